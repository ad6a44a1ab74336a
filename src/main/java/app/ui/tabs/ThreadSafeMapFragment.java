/*
 * Binds the detail window and control views of DiscoverMapFragment through AndroidAnnotations view
 * notifications, and runs its map methods on fixed threads. Marker passes and icon rendering run
 * as background tasks, while map, camera and window calls are posted to the UI thread;
 * onMapSettled is posted with a 500 ms delay. A background pass therefore queues its removeMarker
 * and createMarker calls. onScreenMarkers is filled only when those UI tasks run, which may be
 * after the pass has cleared updatingMarkers. Views are bound after onViewCreated, then
 * onViewsReady starts the map, and onDestroyView drops the view references.
 */
package app.ui.tabs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;

import java.util.HashMap;
import java.util.Map;

import app.network.ContextUserApi;
import app.network.LocalizedDeviceRepository;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThreadSafeMapFragment extends DiscoverMapFragment implements HasViews, OnViewChangedListener {

  /**
   * Notifier that this fragment registers with during onCreate and that onViewCreated fires.
   */
  private final OnViewChangedNotifier viewInjector;
  private final Map<Class<?>, Object> componentCache;
  /**
   * Root view from onCreateView; internalFindViewById searches it and returns null while it is
   * unset.
   */
  private View contentView;

  public ThreadSafeMapFragment() {
    this.viewInjector = new OnViewChangedNotifier();
    this.componentCache = new HashMap<>();
  }

  /**
   * Registers this fragment for view-change calls on the current notifier, which onCreate has set
   * to viewInjector. It also creates the user API and device repository with the activity and this
   * fragment.
   */
  private void initPresenters(final Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.devicePresenter = ContextUserApi.create(getActivity(), this);
    this.deviceLoader = LocalizedDeviceRepository.createWithExtra(getActivity(), this);
  }

  @Override
  public void refreshMarkers(
      final LatLngBounds bounds) {
    // Background tasks catch any throwable and pass it to the default uncaught exception handler
    // instead of losing it on the executor thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ThreadSafeMapFragment.super.refreshMarkers(bounds);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

      }
    });
  }

  @Override
  public void goToMyLocation(
      final boolean booleanExtra) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.goToMyLocation(booleanExtra);
      }
    }, 0L);
  }

  @Override
  public void onMapSettled(
      final LatLngBounds bounds) {
    // Runs the settle handler on the UI thread 500 ms later; the updatingMarkers check happens
    // then, not at the moment the camera stopped.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.onMapSettled(bounds);
      }
    }, 500L);
  }

  @Override
  public void refreshMapStatus() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.refreshMapStatus();
      }
    }, 0L);
  }

  @Override
  public void removeMarker(final Marker mCurrentMarker) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.removeMarker(mCurrentMarker);
      }
    }, 0L);
  }

  @Override
  public void showDeviceWindow(final DeviceInfo info) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.showDeviceWindow(info);
      }
    }, 0L);
  }

  /**
   * Binds the window, text, picture, back button and state views from the content view, and makes
   * the back button recentre on the user's location with animation. It then starts the map, since
   * onViewsReady needs these fields set.
   */
  @Override
  public void onViewChanged(
      final HasViews finder) {
    ThreadSafeMapFragment.super.deviceWindowLayout = ((RelativeLayout) finder
        .internalFindViewById(R.id.map_device_window_layout));
    ThreadSafeMapFragment.super.devicePicture = ((ImageView) finder.internalFindViewById(R.id.map_device_picture));

    ThreadSafeMapFragment.super.temperatureTime = ((TextView) finder
        .internalFindViewById(R.id.map_device_temperature_time));

    ThreadSafeMapFragment.super.locationName = ((TextView) finder.internalFindViewById(R.id.map_device_locationname));


    ThreadSafeMapFragment.super.deviceNameView = ((TextView) finder.internalFindViewById(R.id.map_device_devicename));

    ThreadSafeMapFragment.super.followNum = ((TextView) finder.internalFindViewById(R.id.map_device_follownum));

    ThreadSafeMapFragment.super.gobackButton = ((TextView) finder.internalFindViewById(
        R.id.discover_goback_button));

    ThreadSafeMapFragment.super.multiStateView = ((MultiStateView) finder
        .internalFindViewById(R.id.discover_multistateview));
    View gobackView = ThreadSafeMapFragment.super.gobackButton;
    if (gobackView != null) {
      gobackView.setOnClickListener(new android.view.View.OnClickListener() {
        public void onClick(
            final View view) {
          ThreadSafeMapFragment.this.recenterOnMyLocation();
        }
      });
    }

    ThreadSafeMapFragment.super.onViewsReady();
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    return contentView == null ? null : contentView.findViewById(id);
  }

  /**
   * Swaps in this fragment's notifier so that initPresenters registers with it, runs the base
   * onCreate, then restores the previous notifier.
   */
  public void onCreate(final Bundle savedInstanceState) {
    final OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    this.initPresenters(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // Keeps the inflated root so views can be found once onViewCreated fires.
    return this.contentView = super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Drops the view references once the view is destroyed; the map and presenter fields are left as
   * they are.
   */
  public void onDestroyView() {
    super.onDestroyView();
    this.contentView = null;
    super.deviceWindowLayout = null;
    super.devicePicture = null;
    super.temperatureTime = null;
    super.locationName = null;
    super.deviceNameView = null;
    super.followNum = null;
    super.gobackButton = null;
    super.multiStateView = null;
  }

  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which binds the fields and starts the map.
    this.viewInjector.notifyViewChanged(this);
  }

  /**
   * Marker overlays are added on the UI thread; the onScreenMarkers entry appears only when this
   * task runs.
   */
  @Override
  public void createMarker(final DeviceInfo info, final Bitmap devicePicBmp) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ThreadSafeMapFragment.super.createMarker(info, devicePicBmp);
      }
    }, 0L);
  }

  /**
   * Icon rendering runs as its own background task, so when called from a pass it finishes
   * independently of that pass.
   */
  @Override
  public void buildMarkerIcon(final DeviceInfo info, final boolean highlighted) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ThreadSafeMapFragment.super.buildMarkerIcon(info, highlighted);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

      }
    });
  }

  @Override
  public void updateMarkersForVisibleRegion(
      final LatLngBounds bounds) {
    // Each settled camera change starts a separate background pass; the updatingMarkers flag is
    // set only once the task runs.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ThreadSafeMapFragment.super.updateMarkersForVisibleRegion(bounds);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

      }
    });
  }
}
