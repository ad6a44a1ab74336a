/*
 * Lists up to 50 devices from DeviceIdCache that lie within a fixed distance of the city device
 * passed in the launching Intent. setupViews builds the adapter over the shared nearbyDevices list
 * and reads the DeviceInfo extra. It then keeps the cached devices whose GeoUtil.distance from
 * that device's coordinates is under the limit, and showDevices refills the list and sets
 * stateView to CONTENT or EMPTY. onDeviceChosen opens the detail screen for a picked device behind
 * the canSelect guard. onCreate only sets the layout, so setupViews has to be called once the view
 * fields are assigned.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import app.base.BaseActivity;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;

import app.weather.DateUtils;
import app.weather.GeoUtil;

import navigation.Navigator;

import app.network.UserApi;

import app.analytics.CityDetailPresenter;

import app.devices.DeviceIdCache;

import java.util.ArrayList;
import java.util.List;

public class CityNearbyActivity extends BaseActivity {
    /**
     * Starts as a blank DeviceInfo so it is never null, and is replaced by the Intent's device
     * when one is supplied.
     */
    private DeviceInfo currentDevice = new DeviceInfo();

    MultiStateView stateView;

    TextView titleView;

    ListView nearbyListView;

    UserApi imageLoader;

    CityDetailPresenter dataHelper;

    String titlePrefix;

    /**
     * Guard for onDeviceChosen; while true, a choice is acted on.
     */
    boolean canSelect = true;
    private List<DeviceInfo> nearbyDevices = new ArrayList<DeviceInfo>();
    private CommonAdapter<DeviceInfo> deviceAdapter;

    public void setupViews() {
        // The adapter must exist before loading, because showDevices notifies deviceAdapter.
        initAdapter();
        loadDeviceFromIntent();
    }

    private void loadDeviceFromIntent() {
        DeviceInfo device = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (device != null) {
            currentDevice = device;
            titleView.setText(titlePrefix + device.getCityName());
            // A missing latitude or longitude falls back to 0.0, so the search is then centred on
            // that coordinate rather than skipped.
            double latitude = 0.0;
            if (device.getLAT() != null) {
                latitude = device.getLAT().doubleValue();
            }
            double longitude = 0.0;
            if (device.getLON() != null) {
                longitude = device.getLON().doubleValue();
            }

            loadNearbyDevices(latitude, longitude);
        } else {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    public void loadNearbyDevices(double latitude, double longitude) {
        List<DeviceInfo> devices = DeviceIdCache.getDevices();
        List<DeviceInfo> nearbys = new ArrayList<DeviceInfo>();
        // A null or empty cache skips the scan, and the empty result list becomes the EMPTY state
        // through showDevices.
        if (DateUtils.isListNotEmpty(devices)) {
            int count = 0;
            for (DeviceInfo deviceInfo : devices) {
                double distance = GeoUtil.distance(latitude, longitude, deviceInfo.getLAT(), deviceInfo.getLON());
                if (distance < 8046) { // 5 miles
                    nearbys.add(deviceInfo);
                    count++;
                }

                // count only grows on a match, so the scan stops as soon as the 50th in-range
                // device is added, and out-of-range devices never use up the limit. For example,
                // with 200 cached devices of which 60 are in range, the loop stops at the device
                // that makes 50.
                if (count >= 50) {
                    break;
                }
            }
        }

        showDevices(nearbys);
    }

    public void onDeviceChosen(DeviceInfo chosenDevice) {
        if (canSelect) {
            // canSelect is cleared before navigation starts and restored right after, so a second
            // call arriving while openDeviceDetail is still running is ignored. A null choice
            // still passes through the guard and resets it.
            canSelect = false;
            if (chosenDevice != null) {
                Navigator.from(this).openDeviceDetail(chosenDevice);
            }

            resetClickGuard();
        }
    }

    public void showDevices(List<DeviceInfo> devices) {
        // Refills in place because deviceAdapter holds this same list reference.
        if (DateUtils.isListNotEmpty(devices)) {
            nearbyDevices.clear();
            nearbyDevices.addAll(devices);
            deviceAdapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    public void resetClickGuard() {
        canSelect = true;
    }

    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_detail_nearby);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initAdapter() {
        deviceAdapter = new CommonAdapter<DeviceInfo>(this, nearbyDevices, R.layout.common_device_small_picture_list_item) {

            @Override
            public void convert(ViewHolder helper, final DeviceInfo device) {
                // A null entry leaves the row's views as they were.
                if (device == null) {
                    return;
                }

                // Devices without data show a waiting placeholder instead of loading getImageUrl.
                if (device.hasData()) {
                    helper.setImageUrl(R.id.common_device_camera_picture, device.getImageUrl());
                } else {
                    helper.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
                }

                helper.setText(R.id.common_device_temperature, device.getTemperatureWithDegree());
                helper.setText(R.id.common_device_temperature_time, device.getUpdateTimeString());
                helper.setText(R.id.common_device_locationname, device.getFullAddressNoComma());
                String name = device.getDeviceName();
                helper.setText(R.id.common_device_devicename, name);
                helper.setText(R.id.common_device_follownum, device.getNumOfFollowerString());

                // The forecast minimum and maximum fields are hidden for every row in this list.
                helper.getView(R.id.common_device_forecast_today_min).setVisibility(View.GONE);
                helper.getView(R.id.common_device_forecast_today_max).setVisibility(View.GONE);

            }
        };

        nearbyListView.setAdapter(deviceAdapter);
    }

}
