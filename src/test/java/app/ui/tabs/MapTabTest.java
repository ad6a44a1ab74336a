/*
 * Robolectric tests of ThreadSafeMapFragment hosted in a bare BaseActivity. Before each test, the
 * location property is set to LAT/LON, LaterLaunch.start() runs, the host activity is built and
 * the fragment is added synchronously and marked visible. Each test then feeds station lists by
 * posting a DeviceListResult on the default EventBus and checks the fragment's own fields:
 * onScreenMarkers, keyed by device ID, the card views and baiduMap. Settling after every post, tap
 * or camera move lets the fragment redraw before anything is asserted. closeMapTab tears the
 * activity down and removes the location property.
 */
package app.ui.tabs;

import static testsupport.Wait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.base.BaseActivity;
import app.model.request.DeviceListResult;
import testsupport.LaterLaunch;

/**
 * For a user who agreed on an earlier launch, the map tab opens at the phone's location and
 * shows the public stations as markers, a tap opens the card, the card the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    /**
     * These coordinates act as the phone's position, and every station below is placed relative to
     * them.
     */
    private static final double LAT = -36.85;
    private static final double LON = 174.76;

    /** A plain screen to host the tab, as the main tabs' pager hosts it. */
    public static class HostActivity extends BaseActivity {
    }

    private ActivityController<HostActivity> controller;
    private ThreadSafeMapFragment map;

    @Before
    public void openMapTab() {
        // The property is set before the screen is built and cleared in closeMapTab, so no other
        // test sees this location.
        System.setProperty(LocationClient.LOCATION_PROPERTY, LAT + "," + LON);
        LaterLaunch.start();
        // setup() takes the host through create, start and resume, so the fragment joins an
        // activity that is already resumed.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        map = new ThreadSafeMapFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, map).commitNow();
        // Marks the tab as the one in view, as a pager does when its page is selected.
        map.setUserVisibleHint(true);
        settle();
    }

    @After
    public void closeMapTab() {
        // Finishes the host's lifecycle so the fragment is torn down before the next test builds a
        // new one.
        controller.pause().stop().destroy();
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void stationsInViewGetMarkersAndATapLeadsThroughTheCardToTheDetail() {
        // The map has gone to the phone's location; the fourth station lies outside the view.
        assertEquals(LAT, map.baiduMap.getMapStatus().target.latitude, 1e-9);
        // A and B lie 0.04 degrees of latitude and 0.03 of longitude off the centre, C sits at the
        // centre and D is a full degree away; only B has wind readings.
        post(station("A", "Ponsonby", LAT + 0.04, LON - 0.03, null),
                station("B", "Remuera", LAT - 0.04, LON + 0.03, 5),
                station("C", "Grafton", LAT, LON, null),
                station("D", "Hamilton", LAT - 1.0, LON + 0.5, null));
        // A set comparison ignores marker order and proves that D got no marker.
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C")), map.onScreenMarkers.keySet());

        // The tap goes through touch events at the marker's screen point, so the map's own hit
        // test must find the marker.
        tap(map.onScreenMarkers.get("A"));
        assertEquals(View.VISIBLE, map.deviceWindowLayout.getVisibility());
        assertEquals("Station A", map.deviceNameView.getText().toString());

        map.deviceWindowLayout.performClick();
        // Clicking the card starts the detail screen, which Robolectric records instead of
        // launching.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DeviceDetailActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("A", ((DeviceInfo) started.getSerializableExtra(DeviceInfo.KEY)).getDeviceID());

        // Panned away, the recenter button brings the map back to the phone's location.
        map.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT + 2, LON)));
        // The camera was moved by code, so only the recenter button can bring it back to LAT.
        map.gobackButton.performClick();
        settle();
        assertEquals(LAT, map.baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void zoomedOutCloseStationsAreThinnedToOneMarker() {
        // The two stations are 0.004 degrees apart on each axis, close enough to share a spot at
        // the opening zoom.
        post(station("A", "Ponsonby", LAT, LON, null),
                station("B", "Remuera", LAT + 0.004, LON + 0.004, null));
        // At the opening zoom the two stations are thinned to a single marker.
        assertEquals(1, map.onScreenMarkers.size());

        // At zoom 14 the stations are far enough apart on screen that both get a marker again.
        map.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14f).build()));
        settle();
        assertEquals(new HashSet<>(Arrays.asList("A", "B")), map.onScreenMarkers.keySet());
    }

    /**
     * Wraps the stations in a successful HttpResult, posts it and settles, so markers are drawn
     * before the caller asserts.
     */
    private void post(DeviceInfo... stations) {
        HttpResult<List<DeviceInfo>> result = new HttpResult<>();
        result.setSuccess(true);
        // Copies into an ArrayList, because Arrays.asList gives a fixed-size list that cannot grow
        // or shrink.
        result.setRetObject(new ArrayList<>(Arrays.asList(stations)));
        EventBus.getDefault().post(new DeviceListResult(result));
        settle();
    }

    private void tap(Marker marker) {
        // The projection depends on the current camera, so the point is worked out only after the
        // previous settle.
        Point p = map.baiduMap.getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap, not a drag.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        settle();
    }

    /**
     * Builds a station whose ID, name and district come from the arguments, with a fixed
     * temperature of 18.5.
     */
    private static DeviceInfo station(String id, String district, double lat, double lon, Integer windLevel) {
        DeviceData data = new DeviceData();
        data.setTemperature(18.5f);
        // Integer division turns milliseconds into whole seconds, for example 12345678 ms into
        // 12345 s, so the reading is current.
        data.setTS(System.currentTimeMillis() / 1000);
        // Wind fields are set only when a level is given, so stations built with null carry no
        // wind data at all.
        if (windLevel != null) {
            data.setWindSpeed_level(windLevel);
            data.setWindDirection(90);
            data.setStormIsOffline(false);
        }
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(id);
        device.setDeviceName("Station " + id);
        device.setDistrict(district);
        device.setLAT(lat);
        device.setLON(lon);
        device.setData(data);
        return device;
    }

}
