/*
 * Concrete scope connection screen. onCreate loads thirty display strings plus the setup model,
 * Wi-Fi and BLE objects into the base class's fields. onViewCreated then binds three views and
 * calls resetView, which starts the BLE setup sequence. Listener registration relies on a swapped
 * notifier: while onCreate runs, the fragment's own OnViewChangedNotifier is current, so the
 * listener added in initResourcesAndModels is called later from onViewCreated. The showBleTimeout
 * override turns the base class's immediate timeout dialog into a delayed UI-thread task that can
 * be cancelled by its tag.
 */
package app.devicesetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.wifisetup.DelayedWifiSetup;
import com.welbetec.welbetec.wc.R;
import app.network.LocalizedDeviceRepository;
import app.devices.ConfigStoreFactory;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Scope connection step: binds the views, loads the string resources and
 * delays the setup timeout dialog by 60 s.
 */
public final class ScopeConnectionFragment extends ScopeSetupFragmentBase
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while it is the current notifier, and calls them when
     * notifyViewChanged runs in onViewCreated.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();
    /**
     * Set in onCreateView and cleared in onDestroyView; outside that span every view lookup
     * returns null.
     */
    private View rootView;

    // ---- string resources ----
    private void initResourcesAndModels(Bundle b) {
         // Must run while viewInjector is the current notifier, which onCreate arranges, so that
         // this fragment's onViewChanged is called later.
         Resources r=getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All strings load once per onCreate, before any event reaches the base class's handlers.
        // Those handlers read them for the status text and the dialogs.
        stepReadStatus         =r.getString(R.string.device_setup_scope_step_read_status);
        stepConfigureIp        =r.getString(R.string.device_setup_scope_step_configure_ip);
        stepClearSsid          =r.getString(R.string.device_setup_scope_step_clear_ssid);
        stepWriteSsid          =r.getString(R.string.device_setup_scope_step_write_ssid);
        stepFinishSsid         =r.getString(R.string.device_setup_scope_step_finish_ssid);
        stepClearPassword      =r.getString(R.string.device_setup_scope_step_clear_password);
        stepWritePassword      =r.getString(R.string.device_setup_scope_step_write_password);
        stepFinishPassword     =r.getString(R.string.device_setup_scope_step_finish_password);
        stepStartWifiConfig    =r.getString(R.string.device_setup_scope_step_start_wifi_config);
        stepQueryWifiResult    =r.getString(R.string.device_setup_scope_step_query_wifi_result);
        stepReadDeviceId       =r.getString(R.string.device_setup_scope_step_read_deviceid);
        stepExitSetup          =r.getString(R.string.device_setup_scope_step_exit_setup);
        changeWifiSsidText     =r.getString(R.string.device_setup_dialog_change_wifi_ssid_text);
        changeWifiPasswordText =r.getString(R.string.device_setup_dialog_change_wifi_password_text);
        unplugCableText        =r.getString(R.string.device_setup_dialog_unplug_cable_text);
        getIpFailText          =r.getString(R.string.device_setup_dialog_get_ip_fail_text);
        connectServerFailText  =r.getString(R.string.device_setup_dialog_connect_to_server_fail_text);
        changeWifiButton       =r.getString(R.string.device_setup_dialog_button_change_wifi);
        changePasswordButton   =r.getString(R.string.device_setup_dialog_button_change_password);
        retryButton            =r.getString(R.string.device_setup_dialog_button_retry);
        reconfigButton         =r.getString(R.string.device_setup_dialog_button_reconfig);
        routerResetSuccText    =r.getString(R.string.device_setup_hardreset_router_reset_succ);
        networkResetSuccText   =r.getString(R.string.device_setup_hardreset_network_reset_succ);
        okButton               =r.getString(R.string.common_ok);
        connectingText         =r.getString(R.string.device_setup_connecting);
        deviceNotFoundText     =r.getString(R.string.device_setup_device_not_found);
        connectFailText        =r.getString(R.string.device_setup_connect_fail);
        deviceInfoNullText     =r.getString(R.string.device_setup_deviceinfo_is_null);
        bleSetupErrorText      =r.getString(R.string.device_setup_ble_setup_error);
        bleSetupTimeoutText    =r.getString(R.string.device_setup_ble_setup_timeout);
        // These three objects are created before super.onCreate, so advanceSetup can use them as
        // soon as the views bind.
        deviceSetupModel       =ConfigStoreFactory.getInstance(getActivity());
        wifiController         =LocalizedDeviceRepository.createWithExtra(getActivity(), this);
        bleController          =DelayedWifiSetup.create(getActivity(), this);
    }

    // ---- view binding ----
    @Override
    public void onViewChanged(HasViews finder) {
        // The lookups go through internalFindViewById and so read from rootView, which
        // onCreateView has already set by the time onViewCreated sends the notification.
        leftButton  =finder.internalFindViewById(R.id.setup_step_ctrl_panel_left_button);
        rightButton =finder.internalFindViewById(R.id.setup_step_ctrl_panel_right_button);
        statusText  =finder.internalFindViewById(R.id.spot_setup_status);
        // The left button opens WifiPasswordFragment. The right button continues the same way as
        // after a successful device-ID check, to the network-reset dialog or to
        // DeviceNameFragment.
        if (leftButton!=null) leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) { openNextStepFragment(); }
        });
        if (rightButton!=null) rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View v) { proceedToNextStep(); }
        });
        // Runs after the listeners are attached. It starts the BLE setup through advanceSetup and
        // hides both buttons.
        resetView();
    }

    @Override
    public <T extends View> T internalFindViewById(int vid) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView==null ? null : rootView.findViewById(vid);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so only
        // registrations made during this onCreate go to viewInjector.
        OnViewChangedNotifier prev= OnViewChangedNotifier.replaceNotifier(viewInjector);
        initResourcesAndModels(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; the scope connection layout is inflated
        // only when it returns null.
        rootView=super.onCreateView(inflater, container, savedInstanceState);
        if(rootView==null)
            rootView=inflater.inflate(R.layout.ds_fragment_scope_connection, container, false);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Clearing the bound views lets the destroyed view hierarchy be released while the
        // fragment instance itself is kept.
        super.onDestroyView();
        rootView=null;
        leftButton  =null;
        rightButton =null;
        statusText  =null;
    }


    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the base class has handled the new view.
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Shows the timeout dialog after 60 s unless cancelSetupTimeout() cancels
     * the "ScopeSetupTimeout" task first.
     */
    @Override
    public void showBleTimeout() {
        // The delay is in milliseconds, so 60000L is 60 s. When it fires, the base showBleTimeout
        // opens the timeout error dialog, which cancels this tag, hides loading and clears the
        // current device. advanceSetup schedules a new task on each start, retries included.
        UiThreadExecutor.runTask("ScopeSetupTimeout", new Runnable() {
            @Override public void run() { ScopeConnectionFragment.super.showBleTimeout(); }
        }, 60000L);
    }
}
