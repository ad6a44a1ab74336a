/*
 * Shows weather devices as temperature markers on a Baidu map, with a slide-in detail window for
 * the tapped device. Device lists arrive through updateAllDevices, either from the global cache on
 * the first visible load or from DeviceListResult events, and refreshMapStatus then re-applies the
 * current camera. Marker passes run from the map's status-change finish handler via onMapSettled.
 * Above zoom 12.8 every device in view gets a marker; at or below it the view is cut into an 8 by
 * 12 grid, with at most one marker per cell and none within 100 pixels of recently placed ones.
 * The on-screen lists and marker maps are shared state that each pass swaps into the previous
 * ones, and the updatingMarkers flag keeps a new pass from starting while one is marked running.
 */
package app.ui.tabs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.weather.DateUtils;
import app.devices.DeviceIdCache;
import app.marker.MarkerStyle;
import app.marker.TextBubble;
import app.marker.WeatherColors;
import app.model.request.DeviceListResult;
import app.network.DeviceRepository;
import app.network.UserApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.welbetec.core.util.ViewAnimations;
import app.base.BaseActivity;
import app.base.BaseFragment;
import listener.SafeClickListener;
import navigation.Navigator;
import app.location.MapSdkSetup;
import permission.PermissionNames;

public class DiscoverMapFragment extends BaseFragment {

  TextView deviceNameView;

  TextView locationName;

  TextView temperatureTime;

  ImageView devicePicture;

  TextView gobackButton;

  TextView followNum;

  RelativeLayout deviceWindowLayout;

  MultiStateView multiStateView;

  UserApi devicePresenter;

  DeviceRepository deviceLoader;

  private View rootView;

  /**
   * Set once initMap has run in onViewsReady; lazyLoad does nothing until it is true.
   */
  private boolean viewsReady;

  /**
   * Makes lazyLoad act once per fragment instance, so the location request and first device load
   * happen a single time even if visibility changes again.
   */
  private boolean lazyLoaded;

  MapView mapView;

  BaiduMap baiduMap;

  MapStatus mapStatus;

  Marker selectedMarker;

  Projection projection;

  /**
   * Zoom from the last finished camera change, compared with 12.8 to choose between the full and
   * the thinned pass; it stays 0 until the first change finishes, so an early pass is thinned.
   */
  private float currentZoom;

  final float maxZoomLevel = 21f;

  final float minZoomLevel = 3f;

  final float defaultZoomLevel = 12f;

  /**
   * Grid size for the thinned pass: 8 columns by 12 rows gives 96 cells, so at most 96 markers at
   * low zoom. Columns plus one also sets how many recent markers overlapsNearby compares against.
   */
  int gridColumns = 8;

  int gridRows = 12;

  /**
   * Minimum pixel distance between marker centres in the thinned pass; a pair exactly 100 apart
   * counts as not overlapping because the test is strictly less.
   */
  private int overlapDistance = 100; // 100px

  List<DeviceInfo> allDevices = new ArrayList<>(); // latest all

  List<DeviceInfo> visibleDevices = new ArrayList<>(); // map bounds all

  /**
   * Devices given a marker in the current pass, in placement order; overlapsNearby relies on that
   * order to compare a candidate with the latest ones.
   */
  List<DeviceInfo> onScreenDevices = new ArrayList<>();

  /**
   * Snapshot of onScreenDevices taken at the start of a pass. Entries are removed as they are
   * reused or dropped, and whatever is left has its marker removed at the end.
   */
  List<DeviceInfo> previousOnScreenDevices = new ArrayList<>();

  /**
   * Markers by device id. createMarker fills this map, and deselectMarker and both passes look
   * markers up here.
   */
  Map<String, Marker> onScreenMarkers = new HashMap<>();

  Map<String, Marker> previousOnScreenMarkers = new HashMap<>();

  private boolean mapLoaded = false;

  /**
   * True while a marker pass runs; onMapSettled starts no new pass while it is set.
   */
  private boolean updatingMarkers = false;

  /**
   * Inflates the layout and keeps the root view, which initMap searches for the map view.
   */
  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    logger.debug("onCreateView");
    rootView = inflater.inflate(R.layout.maintab_discover_baidu, container, false);
    return rootView;
  }

  /**
   * Called once the view fields are bound; initMap uses gobackButton and multiStateView, so they
   * must be set before this runs.
   */
  public void onViewsReady() {
    logger.debug("afterViews");
    initMap();
    viewsReady = true;
  }

  /**
   * Acts only when the views are ready, the fragment is visible and it has not loaded before. It
   * then asks for location permission and shows the globally cached device list.
   */
  @Override protected void lazyLoad() {
    if (!viewsReady || !isVisibleToUser || lazyLoaded) {
      logger.debug("lazyLoad return");
      return;
    }
    logger.debug("lazyLoad ok");
    lazyLoaded = true;
    requestLocation();
    updateAllDevices(DeviceIdCache.getGlobalDeviceList());
  }

  /**
   * Frees the map view and detaches the status-change listener, so camera changes no longer call
   * back into this fragment.
   */
  @Override public void onDestroy() {
    logger.debug("onDestroy");
    super.onDestroy();
    if (mapView != null) {
      mapView.onDestroy();
    }
    if(baiduMap != null){
      baiduMap.setOnMapStatusChangeListener(null);
    }
  }

  @Override public void onPause() {
    logger.debug("onPause");
    super.onPause();
    if (mapView != null) {
      mapView.onPause();
    }
  }

  @Override public void onResume() {
    logger.debug("onResume");
    super.onResume();
    if (mapView != null) {
      mapView.onResume();
    }
  }

  @Override public void onStart() {
    super.onStart();
    // Device list events are received only while the fragment is started; onStop unregisters, so
    // lists posted while stopped are not seen here.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Posting mode runs this on whatever thread posts the event. Null events, failed results and
   * empty lists are ignored, so the map keeps showing the previous list.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(final DeviceListResult event) {
    logger.debug("GetAllDeviceOnlineEvent");
    if (null == event) {
      return;
    }
    HttpResult<List<DeviceInfo>> result = event.getResult();
    if (!result.isSuccess()) {
      return;
    }
    List<DeviceInfo> deviceList = result.getRetObject();
    if (!DateUtils.isListNotEmpty(deviceList)) {
      return;
    }
    updateAllDevices(deviceList);
  }

  /**
   * Replaces allDevices with the given entries, then re-applies the map status. A list rejected by
   * isListNotEmpty leaves the current devices and markers as they are.
   */
  public void updateAllDevices(List<DeviceInfo> rawResponseList) {
    logger.debug("updateDevicesGlobal");
    if (DateUtils.isListNotEmpty(rawResponseList)) {
      allDevices.clear();
      allDevices.addAll(rawResponseList);
      refreshMapStatus();
    }
  }

  /**
   * Restores the selected device's normal marker and collapses the detail window to zero height.
   * The id is read from the stored marker's extra info, but the marker removed is the one now in
   * onScreenMarkers under that id, because selectMarker replaced the tapped marker with a
   * highlighted one. If the device has left the screen, no normal marker is redrawn. Clearing
   * selectedMarker turns repeated calls, as from every map click and camera change, into no-ops.
   */
  private void deselectMarker() {
    if (selectedMarker != null) {
      String thisDeviceId = selectedMarker.getExtraInfo().getString("deviceId");
      ViewAnimations.slideOut(deviceWindowLayout);
      if (onScreenMarkers.containsKey(thisDeviceId)) {
        removeMarker(onScreenMarkers.get(thisDeviceId));
        addMarker(findDeviceById(thisDeviceId));
      }
      selectedMarker = null;
      ViewGroup.LayoutParams params = deviceWindowLayout.getLayoutParams();
      params.height = 0;
      deviceWindowLayout.setLayoutParams(params);
    }
  }

  private void initMap() {
    logger.debug("initMap");
    mapView = (MapView) rootView.findViewById(R.id.bmapView);
    mapView.showZoomControls(false);
    mapView.showScaleControl(true);
    baiduMap = mapView.getMap();
    gobackButton.setVisibility(View.VISIBLE);
    // Map settings, the location dot, the zoom range and the status listener are set only after
    // the map has loaded; that is also when the projection used for overlap checks is captured.
    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
      @Override public void onMapLoaded() {
        logger.debug("onMapLoaded");
        projection = baiduMap.getProjection();
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setCompassEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setScrollGesturesEnabled(true);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder().latitude(MapSdkSetup.getLatitude())
            .longitude(MapSdkSetup.getLongitude())
            .build();
        baiduMap.setMyLocationData(locData);
        baiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.clear();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

          // Each finished pan or zoom records the zoom, runs a marker pass for the new bounds and
          // closes any open selection.
          @Override public void onMapStatusChangeFinish(MapStatus status) {
            currentZoom = status.zoom;
            logger.debug("++++++onMapStatusChangeFinish>>>>zoom:" + currentZoom);
            LatLngBounds currentBounds = baiduMap.getMapStatus().bound;
            onMapSettled(currentBounds);
            deselectMarker();
          }

          @Override public void onMapStatusChangeStart(MapStatus arg0) {
            logger.debug("++++++onMapStatusChangeStart");
          }

          @Override public void onMapStatusChange(MapStatus arg0) {
          }

          @Override public void onMapStatusChangeStart(MapStatus status, int reason) {
          }
        });
        // Marks the map ready for goToMyLocation; this first centring jumps without animation and
        // keeps the current zoom.
        mapLoaded = true;
        goToMyLocation(false);
      }
    });
    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override public boolean onMarkerClick(Marker marker) {
        selectMarker(marker);
        return false;
      }
    });
    // Tapping empty map closes the detail window; POI taps are ignored.
    baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
      @Override public void onMapClick(LatLng point) {
        deselectMarker();
      }

      @Override public void onMapPoiClick(MapPoi poi) {
      }
    });
    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
  }

  /**
   * Highlights a tapped marker and opens its detail window. A tap on the already selected device,
   * or on a marker whose id is not in allDevices, changes nothing. Otherwise the previous
   * selection is restored first. The tapped marker is then removed and a highlighted icon is built
   * for the same device, which createMarker stores under that id. selectedMarker keeps the removed
   * marker only as the holder of the id. The window height comes from the x102 dimension, and
   * deselectMarker sets it back to 0.
   */
  private void selectMarker(Marker thisMarker) {
    if (thisMarker != null) {
      String thisMarkerId = thisMarker.getExtraInfo().getString("deviceId");
      String selectedMarkerId =
          selectedMarker != null ? selectedMarker.getExtraInfo().getString("deviceId") : "";
      if (!thisMarkerId.equals(selectedMarkerId)) {
        DeviceInfo device = findDeviceById(thisMarkerId);
        if (device != null) {
          deselectMarker();
          removeMarker(thisMarker);
          buildMarkerIcon(device, true);
          selectedMarker = thisMarker;
          ViewAnimations.slideIn(deviceWindowLayout);
          showDeviceWindow(device);
          ViewGroup.LayoutParams params = deviceWindowLayout.getLayoutParams();
          params.height = getResources().getDimensionPixelSize(R.dimen.x102);
          deviceWindowLayout.setLayoutParams(params);
        }
      }
    }
  }

  public void removeMarker(Marker marker) {
    if (marker != null) {
      marker.remove();
    }
  }

  /**
   * Fills the window from the device: a center-cropped picture loaded by Glide, the update time,
   * address and name, with the follower count hidden. Tapping the window opens the detail screen
   * for this device.
   */
  public void showDeviceWindow(final DeviceInfo info) {
    ((RequestBuilder) Glide.with(this).load(info.getImageUrl()).centerCrop()).into(devicePicture);
    temperatureTime.setText(info.getUpdateTimeString());
    locationName.setText(info.getFullAddressNoComma());
    deviceNameView.setText(info.getDeviceName());
    followNum.setVisibility(View.GONE);
    deviceWindowLayout.setVisibility(View.VISIBLE);
    deviceWindowLayout.setOnClickListener(new SafeClickListener() {
      @Override protected void onSafeClick(View v) {
        Navigator.from(getActivity()).openDeviceDetail(info);
      }
    });
  }

  /**
   * Re-applies the current centre and zoom as an animated status update, so the camera stays where
   * it is. It places no markers itself; those come from the status-change finish handler. Does
   * nothing before initMap sets baiduMap.
   */
  public void refreshMapStatus() {
    if (baiduMap != null) {
      MapStatus ms = new MapStatus.Builder().target(baiduMap.getMapStatus().target)
          .zoom(baiduMap.getMapStatus().zoom)
          .build();
      mapStatus = ms;
      baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }
  }

  /**
   * Does nothing unless a location is known and the map has loaded. The smooth form animates to
   * the location at zoom 12; the other jumps there and keeps the current zoom.
   */
  public void goToMyLocation(boolean smooth) {
    logger.debug("goToMyLocation");
    if (MapSdkSetup.hasLocation() && mapLoaded) {
      LatLng latLng = new LatLng(MapSdkSetup.getLatitude(), MapSdkSetup.getLongitude());
      if (smooth) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, defaultZoomLevel));
      } else {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
      }
    }
  }

  public void recenterOnMyLocation() {
    goToMyLocation(true);
  }

  /**
   * Starts the location SDK only after location permission is granted; a denial leaves the map
   * without a location.
   */
  private void requestLocation() {
    getBaseActivity().requestPermission(new BaseActivity.PermissionCallback() {
      @Override public void onGranted() {
        MapSdkSetup.init();
      }

      @Override public void onDenied() {

      }
    }, PermissionNames.Group.LOCATION);
  }

  /**
   * The bounds argument is not used; the current bounds are read again from the map. A call made
   * while updatingMarkers is true is dropped, not queued.
   */
  public void onMapSettled(LatLngBounds currentBounds) {
    logger.debug("onMapSettleForAllDevice");
    LatLngBounds mapBounds = baiduMap.getMapStatus().bound;
    if (!updatingMarkers) {
      updateMarkersForVisibleRegion(mapBounds);
    }
  }

  /**
   * Returns a new list of the source devices whose position lies in the bounds, in source order.
   * Null devices and devices without latitude or longitude are skipped.
   */
  public List<DeviceInfo> filterDevicesInBounds(LatLngBounds newBounds, List<DeviceInfo> sources) {
    List<DeviceInfo> outList = new ArrayList<>();
    for (DeviceInfo deviceInfo : sources) {
      if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
        continue;
      }
      LatLng deviceLocation = new LatLng(deviceInfo.getLAT(), deviceInfo.getLON());
      if (newBounds.contains(deviceLocation)) {
        outList.add(deviceInfo);
      }
    }
    return outList;
  }

  /**
   * Unthinned pass. Every device inside the bounds is shown. Markers of devices still in view are
   * redrawn with current data, new devices get a marker, and markers of devices that left the view
   * are removed.
   */
  public void refreshMarkers(final LatLngBounds bounds) {

    // The current lists become the previous ones, so markers can be matched by device id and then
    // reused or removed.
    updatingMarkers = true;
    previousOnScreenDevices.clear();
    previousOnScreenDevices.addAll(onScreenDevices);
    onScreenDevices.clear();
    previousOnScreenMarkers.clear();
    previousOnScreenMarkers.putAll(onScreenMarkers);
    onScreenMarkers.clear();

    visibleDevices = filterDevicesInBounds(bounds, allDevices);

    for (DeviceInfo device : visibleDevices) {
      if (device != null) {
        // A device already shown has its old marker removed and is drawn again, so changed
        // readings appear after each pass.
        Marker marker = previousOnScreenMarkers.get(device.getDeviceID());
        if (marker != null) {
          previousOnScreenDevices.remove(device);
          previousOnScreenMarkers.remove(device.getDeviceID());
          removeMarker(marker);
        }
        onScreenDevices.add(device);
        addMarker(device);
      }
    }

    // Only devices that were shown before and are no longer inside the bounds remain here.
    for (DeviceInfo redundanceA : previousOnScreenDevices) {
      if (redundanceA != null) {
        Marker redundanceMarkerA = previousOnScreenMarkers.get(redundanceA.getDeviceID());
        if (redundanceMarkerA != null) {
          removeMarker(redundanceMarkerA);
        }
      }
    }

    updatingMarkers = false;
  }

  /**
   * Thinned pass for zoom 12.8 and below; higher zoom goes to refreshMarkers. Cells are walked
   * from the north-west, row by row, and each gets at most one device. A previously shown device
   * in the cell is kept if it passes the overlap test; otherwise the first device in
   * visibleDevices that lies in the cell and passes the test is added. Example: if two devices in
   * one cell were both shown, only the first that passes the overlap test keeps a marker, and the
   * other's marker is removed.
   */
  public void updateMarkersForVisibleRegion(final LatLngBounds newBounds) {

    logger.debug("addMarkersForVisibleRegion");

    if (currentZoom > 12.8) {
      refreshMarkers(newBounds);
      return;
    }

    updatingMarkers = true;
    previousOnScreenDevices.clear();
    previousOnScreenDevices.addAll(onScreenDevices);
    onScreenDevices.clear();
    previousOnScreenMarkers.clear();
    previousOnScreenMarkers.putAll(onScreenMarkers);
    onScreenMarkers.clear();

    visibleDevices = filterDevicesInBounds(newBounds, allDevices);

    // Counts markers placed in this pass. It grows together with onScreenDevices and sets the
    // window that overlapsNearby checks.
    int onScreenRendered = 0;
    int loops = 0;
    List<LatLngBounds> splitBoundsGrid = splitBoundsIntoGrid(newBounds);

    for (LatLngBounds currentGrid : splitBoundsGrid) {
      loops++;
      boolean inAreaDevicesAdded = false;
      //check existed
      List<DeviceInfo> availableDevices = filterDevicesInBounds(currentGrid, previousOnScreenDevices);
      for (DeviceInfo redundanceA : availableDevices) {
        if (redundanceA != null) {
          Marker redundanceMarkerA = previousOnScreenMarkers.get(redundanceA.getDeviceID());
          if (redundanceMarkerA != null) {
            previousOnScreenDevices.remove(redundanceA);
            previousOnScreenMarkers.remove(redundanceA.getDeviceID());
            if (!inAreaDevicesAdded && isInBoundsAndNotOverlapping(currentGrid,
                onScreenRendered, redundanceA)) {
              inAreaDevicesAdded = true;
              onScreenDevices.add(redundanceA);
              removeMarker(redundanceMarkerA);
              // The kept device is redrawn from allDevices, so its marker shows current readings.
              addMarker(findDeviceById(redundanceA.getDeviceID()));
              onScreenRendered++;
              logger.debug("chunk:" + loops + " reuse(" + redundanceA.getDeviceName() + ") from devicesOnscreen ...");
            } else {
              removeMarker(redundanceMarkerA);
              logger.debug("chunk:" + loops + " remove redundance(" + redundanceA.getDeviceName() + ")" +
                  " from devicesOnscreen and markersOnscreen ...");
            }
          }
        }
      }

      // check new
      if (!inAreaDevicesAdded) {
        for (DeviceInfo newA : visibleDevices) {
          // New devices are tried in visibleDevices order, and the break keeps the cell to one
          // marker.
          if (isInBoundsAndNotOverlapping(currentGrid, onScreenRendered, newA)) {
            inAreaDevicesAdded = true;
            onScreenDevices.add(newA);
            addMarker(newA);
            onScreenRendered++;
            logger.debug("chunk:" + loops +" add(" + newA.getDeviceName() + ") from devicesVisibleRegion ...");
            break;
          }
        }
      }
    }
    logger.debug( "^^^^^^^^^^^^On screen add marker count=" + onScreenRendered);

    // remove out-off bounds redundance
    for (DeviceInfo redundanceA : previousOnScreenDevices) {
      if (redundanceA != null) {
        Marker redundanceMarkerA = previousOnScreenMarkers.get(redundanceA.getDeviceID());
        if (redundanceMarkerA != null) {
          removeMarker(redundanceMarkerA);
          logger.debug( " remove out of visible region redundance" +
              "(" + redundanceA.getDeviceName() + ") from Map ...");
        }
      }
    }
    updatingMarkers = false;
  }

  /**
   * Cuts the bounds into gridRows by gridColumns equal cells measured in degrees, with row 0 at
   * the north edge. Example: bounds from 30,110 to 36,118 give steps of 0.5 in latitude and 1 in
   * longitude. The first cell then spans latitude 35.5 to 36 and longitude 110 to 111, and the
   * last spans 30 to 30.5 and 117 to 118.
   */
  private List<LatLngBounds> splitBoundsIntoGrid(LatLngBounds bounds) {
    LatLng southwest = bounds.southwest;
    LatLng northeast = bounds.northeast;
    LatLng southeast = new LatLng(southwest.latitude, northeast.longitude);
    LatLng northwest = new LatLng(northeast.latitude, southwest.longitude);
    double latitudeStepSize = Math.abs(southwest.latitude - northwest.latitude) / gridRows;
    double longitudeStepSize = Math.abs(southeast.longitude - southwest.longitude) / gridColumns;
    List<LatLngBounds> grid = new ArrayList<>();
    for (int i = 0; i < gridRows; i++) {
      for (int j = 0; j < gridColumns; j++) {
        // inverted upside down
        LatLng subGridSW = new LatLng(northwest.latitude - (i + 1) * latitudeStepSize,
            northwest.longitude + j * longitudeStepSize);
        LatLng subGridNE = new LatLng(northwest.latitude - i * latitudeStepSize,
            northwest.longitude + (j + 1) * longitudeStepSize);
        grid.add(new LatLngBounds.Builder().include(subGridNE).include(subGridSW).build());
      }
    }
    return grid;
  }

  /**
   * True only for a device with coordinates that lies in the cell and is at least overlapDistance
   * pixels from each recently placed marker.
   */
  private boolean isInBoundsAndNotOverlapping(LatLngBounds bounds, int onScreenRendered,
      DeviceInfo newA) {
    if (newA == null || newA.getLAT() == null || newA.getLON() == null) {
      return false;
    }
    LatLng newDeviceLocation = new LatLng(newA.getLAT(), newA.getLON());
    if (bounds.contains(newDeviceLocation) && !overlapsNearby(newA, onScreenRendered)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Compares the candidate's screen position with at most the last gridColumns plus one placed
   * devices, newest first, which is roughly the previous row of cells. Example: with 20 placed,
   * indices 19 down to 11 are checked; with 3 placed, indices 2 down to 0; with none placed,
   * nothing is checked. A device with the same id is not compared with itself. This needs the
   * projection captured in onMapLoaded.
   */
  private boolean overlapsNearby(DeviceInfo newA, int onScreenRendered) {
    boolean isOverlapCheck = false;
    int size = onScreenDevices.size();
    int latestIndex = onScreenRendered - 1;
    if (onScreenRendered > size) {
      latestIndex = onScreenDevices.size() - 1;
    }
    int startIndex = onScreenRendered - gridColumns - 1; // one row
    if (startIndex < 0) {
        startIndex = 0;
    }
    // conflict detect starting from the nearby latest added
    LatLng newDeviceLocation = new LatLng(newA.getLAT(), newA.getLON());
    Point currentPoint = projection.toScreenLocation(newDeviceLocation);
    for (int i = latestIndex; i >= startIndex; i--) {
      DeviceInfo onScreenDevice = onScreenDevices.get(i);
      if (onScreenDevice != null && onScreenDevice.getLAT() != null
          && onScreenDevice.getLON() != null
          && !onScreenDevice.getDeviceID().equals(newA.getDeviceID())) {
        LatLng onScreenDeviceLocation = new LatLng(onScreenDevice.getLAT(), onScreenDevice.getLON());
        Point otherPoint = projection.toScreenLocation(onScreenDeviceLocation);
        double distance = screenDistance(currentPoint, otherPoint);
        if (distance < overlapDistance) {
          logger.debug("===============overlay x:" + otherPoint.x + " y:" + otherPoint.y + " distance:" + distance);
          isOverlapCheck = true;
          break;
        }
      }
    }
    return isOverlapCheck;
  }

  /**
   * Straight-line pixel distance. Points 60 apart horizontally and 80 apart vertically are exactly
   * 100 apart, so they do not count as overlapping.
   */
  private double screenDistance(Point a, Point b) {
    double distance = Math.sqrt(Math.abs(b.x - a.x)*Math.abs(b.x - a.x)
        +Math.abs(b.y - a.y)*Math.abs(b.y - a.y));
    return distance;
  }

  /**
   * Linear search of allDevices by id that returns null when the id is absent; the id must not be
   * null.
   */
  public DeviceInfo findDeviceById(String id) {
    for (DeviceInfo deviceInfo : allDevices) {
      if (id.equals(deviceInfo.getDeviceID())) {
        return deviceInfo;
      }
    }
    return null;
  }

  /**
   * Colours the bubble by temperature. When storm data is valid for the map it switches to a wind
   * style, rotated by the wind direction and carrying the wind level. It then renders the
   * temperature text to a bitmap and hands that to createMarker. Here highlighted is true only
   * when called from selectMarker, and a null device does nothing.
   */
  public void buildMarkerIcon(final DeviceInfo device, boolean highlighted) {
    if (device != null) {
      TextBubble bubble = new TextBubble(getActivity());
      final int color = WeatherColors.temperatureColor(device.getTemperatureC());
      MarkerStyle style;
      if (device.isStormValidForMap()) {
        style = MarkerStyle.windStyle()
            .setFillColor(color)
            .setRotation(device.getWindDirectionAngle())
            .setWindLevel(device.getWindSpeedLevel())
            .setHighlighted(highlighted);
      } else {
        style = MarkerStyle.defaultStyle().setFillColor(color).setHighlighted(highlighted);
      }
      bubble.setStyle(style);
      Bitmap bitmap = bubble.renderText(device.getTemperatureWithDegree());
      createMarker(device, bitmap);
    }
  }

  public void addMarker(DeviceInfo device) {
    buildMarkerIcon(device, false);
  }

  /**
   * Adds a centred marker whose extra info carries the device id, which selection reads back, and
   * records it in onScreenMarkers under that id. Devices without coordinates get no marker.
   */
  public void createMarker(DeviceInfo device, Bitmap bitmap) {
    if (device != null && device.getLAT() != null && device.getLON() != null) {
      LatLng latLng = new LatLng(device.getLAT(), device.getLON());
      Bundle bundle = new Bundle();
      bundle.putString("deviceId", device.getDeviceID());
      OverlayOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
          .perspective(false)
          .anchor(0.50f, 0.50f)
          .position(latLng)
          .extraInfo(bundle);
      Marker marker = (Marker) baiduMap.addOverlay(option);
      if(marker != null){
        onScreenMarkers.put(device.getDeviceID(), marker);
        logger.debug("+++ markersOnscreenNew size=" + onScreenMarkers.size());
      }
    }
  }
}
