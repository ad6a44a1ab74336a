/*
 * Runs the device connection step of setup. In onCreate, while the fragment's notifier is current,
 * it loads every step, dialog and button text from resources and gets the device settings,
 * repository and presenter that the base class reads. Once the view exists, onViewChanged binds
 * the two video views and the status text, wires the exit control, and calls the base startSetup,
 * which plays the videos and begins reading Wi-Fi status. showSetupTimeout is overridden so that
 * the base timeout error appears only after 60 seconds, as a task tagged ScopeSetupTimeout that
 * the base cancelTimeout removes.
 */
package app.devicesetup2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import app.network.LocalizedDeviceRepository;
import app.wifisetup.PresenterFactory;
import app.devices.ConfigStoreFactory;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionFragment extends ScopeSetupBaseFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> componentCache = new HashMap<>();
  private View rootView;

  /**
   * Must run while injector is current (see onCreate), and getActivity must be non-null here
   * because its resources are read at once. Every text the base class shows in the status line and
   * dialogs comes from this method.
   */
  private void loadStrings(Bundle savedInstanceState) {
    Resources resources=getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    stepReadStatus=resources.getString(R.string.device_setup_scope_step_read_status);
    stepConfigureIp=resources.getString(R.string.device_setup_scope_step_configure_ip);
    stepClearSsid=resources.getString(R.string.device_setup_scope_step_clear_ssid);
    stepWriteSsid=resources.getString(R.string.device_setup_scope_step_write_ssid);
    stepFinishSsid=resources.getString(R.string.device_setup_scope_step_finish_ssid);
    stepClearPassword=resources.getString(R.string.device_setup_scope_step_clear_password);
    stepWritePassword=resources.getString(R.string.device_setup_scope_step_write_password);
    stepFinishPassword=resources.getString(R.string.device_setup_scope_step_finish_password);
    stepStartWifiConfig=resources.getString(R.string.device_setup_scope_step_start_wifi_config);
    stepQueryWifiResult=resources.getString(R.string.device_setup_scope_step_query_wifi_result);
    stepReadDeviceId=resources.getString(R.string.device_setup_scope_step_read_deviceid);
    stepExitSetup=resources.getString(R.string.device_setup_scope_step_exit_setup);
    changeWifiSsidText=resources.getString(R.string.device_setup_dialog_change_wifi_ssid_text);
    changeWifiPasswordText=resources.getString(R.string.device_setup_dialog_change_wifi_password_text);
    unplugCableText  =resources.getString(R.string.device_setup_dialog_unplug_cable_text);
    ipFailText=resources.getString(R.string.device_setup_dialog_get_ip_fail_text);
    serverFailText=resources.getString(R.string.device_setup_dialog_connect_to_server_fail_text);
    buttonChangeWifi=resources.getString(R.string.device_setup_dialog_button_change_wifi);
    buttonChangePassword=resources.getString(R.string.device_setup_dialog_button_change_password);
    buttonRetry=resources.getString(R.string.device_setup_dialog_button_retry);
    buttonReconfig=resources.getString(R.string.device_setup_dialog_button_reconfig);
    routerResetSuccess=resources.getString(R.string.device_setup_hardreset_router_reset_succ);
    networkResetSuccess=resources.getString(R.string.device_setup_hardreset_network_reset_succ);
    buttonOk=resources.getString(R.string.common_ok);
    connectingText =resources.getString(R.string.device_setup_connecting);
    deviceNotFoundText=resources.getString( R.string.device_setup_device_not_found);
    connectFailText=resources.getString(R.string.device_setup_connect_fail) ;
    deviceInfoNullText=resources.getString(R.string.device_setup_deviceinfo_is_null);
    bleSetupErrorText= resources.getString(R.string.device_setup_ble_setup_error);
    bleSetupTimeoutText=resources.getString(R.string.device_setup_ble_setup_timeout);
    // These three objects are the ones the base class uses for the device id, SSID, network-reset
    // flag and Wi-Fi status reads.
    deviceManager = ConfigStoreFactory.getInstance(getActivity());
    connectionHelper=LocalizedDeviceRepository.createWithExtra(getActivity(), this);
    presenter=PresenterFactory.create(getActivity(),this);
  }

  @Override
  public void onViewChanged(final HasViews viewFinder) {
      // The casts pass a null through, but would throw ClassCastException if these ids pointed at
      // views of another type.
      videoView = (CustomVideoView)viewFinder.internalFindViewById(R.id.videoview);
    bottomVideoView = (CustomVideoView)viewFinder.internalFindViewById(R.id.bottom_videoview);
    statusText =(TextView)viewFinder.internalFindViewById(R.id.tv_setup_status);
    View exitView=viewFinder.internalFindViewById(R.id.exit_setup);
    if(exitView!=null) {
      exitView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitSetup();
        }
      });
    }
    // Called after the video and status fields are set, because startSetup plays videos on them
    // and later step events write to statusText.
    startSetup();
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
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier for the duration of loadStrings and super.onCreate, then
    // puts the previous one back.
    final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    loadStrings(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to this fragment's own layout only when the superclass returned no view.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.ds_fragment_connection, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the views after super.onDestroyView keeps the old view tree from being held by this
    // fragment.
    rootView = null;
    videoView=null;
    bottomVideoView=null;
    statusText=null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void showSetupTimeout() {
    // Does not show anything now; it posts the base error dialog to the main thread 60000 ms later
    // under the tag ScopeSetupTimeout. cancelTimeout cancels every task with that tag, so the
    // error appears only if no step result, dialog or onStop cancels it within that minute.
    UiThreadExecutor.runTask("ScopeSetupTimeout",new Runnable() {
      @Override
      public void run() {
        // ConnectionFragment.super calls the base version, which shows the timeout error dialog,
        // instead of this override, which would only schedule another task.
        ConnectionFragment.super.showSetupTimeout();
      }
    },60000);
  }
}
