/*
 * Gives the device-name step its threads. submitDeviceName and both error hooks run on the main
 * thread through UiThreadExecutor, while checkLocationAndSave and saveDeviceInfo run on
 * BackgroundExecutor. A submit goes from the Done key to the main thread (spinner and patch), then
 * to a background check of location. From there it either goes back to the main thread to show the
 * location error, or on to a second background task that sends the patch. That task ends in a
 * posted success step or a main-thread save error. onCreate, onViewCreated and onViewChanged bind
 * the dependencies and views that the base class needs, in that order.
 */
package app.devicesetup2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import app.network.LocalizedDeviceRepository;
import app.weather.LocationEnvironmentInfo;
import app.devices.ConfigStoreFactory;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceNameFragment extends DeviceNameBaseFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> componentCache = new HashMap<>();

  private View rootView;


  /**
   * Runs inside onCreate while injector is current, so the listener registration lands on this
   * fragment's notifier. It also fills every dependency the base flow reads.
   */
  private void loadDependencies(Bundle savedInstanceState) {
    Resources resources=getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    deviceIdLabel=resources.getString(R.string.device_setup_deviceid);
    deviceManager = ConfigStoreFactory.getInstance(getActivity());
    connectionHelper=LocalizedDeviceRepository.createWithExtra(getActivity(), this);
    timeZoneHelper= LocationEnvironmentInfo.create(getActivity(), this);
  }

  @Override
  public void onViewChanged(final HasViews viewFinder) {
    // Both fields are set before setupEditor below, which writes to deviceIdText and attaches the
    // Done listener to deviceNameEdit.
    deviceIdText = (TextView)viewFinder.internalFindViewById(R.id.edittext_deviceid);
    deviceNameEdit = (EditText)viewFinder.internalFindViewById(R.id.edittext_device_name);
    View exitView=viewFinder.internalFindViewById(R.id.exit_setup);
    if(exitView!=null) {
      exitView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitSetup();
        }
      });
    }
    // Binds the Done key only once the views exist, so a submit can never reach a null edit field.
    setupEditor();
  }


  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(viewId);
  }

  @Override
  protected void submitDeviceName(final String deviceName) {
    // Hands the base submit to the main thread with no delay, because it shows the spinner and
    // reads the edit text.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeviceNameFragment.super.submitDeviceName(deviceName);
      }
    },0l);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    loadDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.ds_fragment_devicename, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    deviceIdText = null;
    deviceNameEdit = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  protected void showSaveError(final Exception e) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeviceNameFragment.super.showSaveError(e);
      }
    },0l);
  }

  @Override
  protected void checkLocationAndSave() {
    // The location check and the work it starts happen off the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("",0l,"") {
      @Override
      public void execute() {
        try {
          DeviceNameFragment.super.checkLocationAndSave();
        } catch (Throwable t) {
          // Any throwable is passed to the default uncaught exception handler, so failures in the
          // background task are reported rather than lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }
    });
  }

  @Override
  protected void showLocationError(final Exception e) {
    // Called from the background check, so the base version, which hides the spinner and shows an
    // error, is moved back to the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DeviceNameFragment.super.showLocationError(e);
      }
    },0l);
  }

  @Override
  protected void saveDeviceInfo() {
    // Reached from inside the checkLocationAndSave task, so the blocking patch call runs as a
    // further background task, and its own catch then routes through showSaveError.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("",0l,"") {
      @Override
      public void execute() {
        try {
          DeviceNameFragment.super.saveDeviceInfo();
        } catch (Throwable t) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }
    });
  }
}
