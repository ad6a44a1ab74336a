/*
 * Completes SetupBaseActivity by assigning its dialog texts and collaborators, and by wiring view
 * binding. onCreate makes this activity's own ViewInjector current, fills the fields, runs the
 * base onCreate and then restores the previous injector. Because of that order, device and the
 * strings are already set when the base onCreate sets the layout and asks for location permission.
 * Each setContentView overload binds views through the injector, and the bindViews callback calls
 * init to show the first fragment. startSetupFlow is deferred by five seconds.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import app.devices.ConfigStoreFactory;
import app.tasks.BackgroundPoster;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;
import app.wifisetup.DelayedWifiSetup;
import app.wifisetup.PresenterFactory;

import java.util.HashMap;
import java.util.Map;

public final class SetupMainActivity_
    extends SetupBaseActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector injector = new ViewInjector();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    /**
     * Must run before super.onCreate, because the base onCreate sets the layout and starts the
     * checks that read these fields.
     */
    private void initFields(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        exitTitle = resources_.getString(R.string.device_setup_exit_setup_title);
        exitMessage = resources_.getString(R.string.device_setup_exit_setup_message);
        yesText = resources_.getString(R.string.dialog_yes);
        noText = resources_.getString(R.string.dialog_no);
        locationTitle = resources_.getString(R.string.device_setup_enable_location_title);
        locationMessage = resources_.getString(R.string.device_setup_enable_location_message);
        bleTitle = resources_.getString(R.string.device_setup_enable_ble_title);
        bleMessage = resources_.getString(R.string.device_setup_enable_ble_message);
        wifiTitle = resources_.getString(R.string.device_setup_enable_wifi_title);
        wifiMessage = resources_.getString(R.string.device_setup_enable_wifi_message);
        enableText = resources_.getString(R.string.dialog_enable);
        cancelText = resources_.getString(R.string.common_cancel);
        noLocationProviderText = resources_.getString(R.string.device_setup_no_location_provider);
        okText = resources_.getString(R.string.button_ok);
        bleDisconnectText = resources_.getString(R.string.device_setup_ble_disconnect);
        // "wifi" is the value of Context.WIFI_SERVICE; the application context is used for the
        // lookup.
        wifiManager = ((WifiManager) getApplicationContext().getSystemService("wifi"));
        deviceConnector = (PresenterFactory.create(this, null));
        bluetoothHelper = (DelayedWifiSetup.create(this, null));
        device = (ConfigStoreFactory.getInstance(this));
        ViewInjector.inject(this);
    }

    // Runs the base setup flow on the UI thread after a 5 second delay
    @Override
    public void startSetupFlow() {
        BackgroundPoster.postDelayed("", new Runnable() {

            @Override
            public void run() {
                // Calls the base version directly, so this override is not re-entered and no
                // second delay is queued.
                SetupMainActivity_.super.startSetupFlow();
            }

        }, 5000L);
    }

    @Override
    public void bindViews(ViewFinder holder) {
        // Showing the first fragment waits until the views are bound.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewInjector previous = ViewInjector.setCurrent(injector);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.setCurrent(previous);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload binds after the layout is in place, so the views being bound already
        // exist.
        injector.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.bind(this);
    }

}
