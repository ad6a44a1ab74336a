/*
 * Backs the device settings screen by subclassing DeviceSettingActivity. During onCreate it fills
 * the parent's fields with strings, the input method manager and service objects, then inflates
 * the layout; every setContentView overload then runs the view binding. bindViews looks up the
 * screen's widgets, wires their clicks to parent methods and finally calls initPage. Each
 * overridden parent method is rerouted in one of two ways. Refreshing, syncing, toggling, renaming
 * and deleting are wrapped in a BackgroundTasks.SafeTask. Showing text, dialogs, progress, errors
 * and closing are posted as Runnables through BackgroundPoster. Either way, the parent's own
 * implementation is what finally runs.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;
import com.kyleduo.switchbutton.SwitchButton;

import app.devices.ConfigStoreFactory;
import app.weather.LocationEnvironmentInfo;
import app.network.LocalizedDeviceRepository;

import java.util.HashMap;
import java.util.Map;

// Generated subclass: binds views after setContentView and dispatches the parent's
// work either to a background task or to the UI thread.
public final class UserSettingDeviceActivity_
    extends DeviceSettingActivity
    implements app.viewbinding.ViewFinder, app.viewbinding.ViewBinder
{

    /**
     * Injector owned by this activity. It is installed as the current injector only while
     * initResources and the parent's onCreate run, and it is the one every setContentView overload
     * uses to bind views.
     */
    private final app.viewbinding.ViewInjector viewInjector = new app.viewbinding.ViewInjector();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object>();

    /**
     * Order matters here. swap installs this activity's injector and returns the one that was
     * current, so inject and the parent's onCreate see this activity's injector. Restoring
     * preInjector afterwards leaves the previous injector current again. Fields set in
     * initResources are already in place when the parent's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        app.viewbinding.ViewInjector preInjector = app.viewbinding.ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        app.viewbinding.ViewInjector.swap(preInjector);
        // The layout is inflated only after the parent's onCreate, and the overridden
        // setContentView(int) binds right after inflating, so view binding happens only from this
        // point on.
        setContentView(com.welbetec.welbetec.wc.R.layout.user_setting_device);
    }

    /**
     * Runs before the parent's onCreate, so the string, system-service and repository fields it
     * assigns, all inherited from the parent, are set by the time that method executes.
     * savedInstanceState is not read here.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources = this.getResources();
        app.viewbinding.ViewInjector.inject(this);
        // Both strings are read once from the activity's Resources before the parent's onCreate.
        stormFormat = resources.getString(com.welbetec.welbetec.wc.R.string.settings_yourdevice_storm_device);
        dialogMessage = resources.getString(com.welbetec.welbetec.wc.R.string.settings_yourdevice_no_sky_can_rebind);
        // getSystemService returns Object, so the cast on the next line is what gives the parent a
        // typed InputMethodManager.
        Object input_method_service = this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager = ((InputMethodManager) input_method_service);
        deviceApi = ConfigStoreFactory.getInstance(this);
        deviceService = LocalizedDeviceRepository.createWithExtra(this, null);
        locationService = LocationEnvironmentInfo.create(this, null);
    }

    /**
     * Hands the work to BackgroundTasks and returns; the parent's refresh runs inside the
     * SafeTask, so callers should not rely on the device list being refreshed when this returns.
     */
    @Override
    protected void refreshOwnedDevices() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    // The qualified super call reaches DeviceSettingActivity's version. Calling
                    // refreshOwnedDevices() here would re-enter this override and queue another
                    // task each time without ever doing the work.
                    UserSettingDeviceActivity_.super.refreshOwnedDevices();
                } catch (Throwable e) {
                    // Any Throwable from the parent's method, errors included, is handed to the
                    // process-wide default uncaught-exception handler together with the current
                    // thread instead of propagating out of runTask.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * sky is final so the anonymous task can capture it; the parent receives exactly the value
     * passed to this call.
     */
    @Override
    public void syncStormSwitch(final String sky) {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.syncStormSwitch(sky);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Posted through BackgroundPoster with 0 as the last argument, like most posted methods here;
     * the parent's startDeviceSetup runs when the poster runs the Runnable.
     */
    @Override
    public void startDeviceSetup() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.startDeviceSetup();
                }
            }
            , 0);
    }

    @Override
    protected void updateLocation() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.updateLocation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void rebindSky(final String sky) {
        // Same pattern as syncStormSwitch: sky is captured and passed unchanged to the parent's
        // rebindSky inside the task.
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.rebindSky(sky);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void closeAfterRebind() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.closeAfterRebind();
                }
            }
            , 0);
    }

    @Override
    protected void updateLocationAddress() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.updateLocationAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void toggleBatteryNotification() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.toggleBatteryNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void showSaveNameSuccess() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.showSaveNameSuccess();
                }
            }
            , 0);
    }

    @Override
    public void changePublicSwitcher() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.changePublicSwitcher();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void changeRainSwitcher() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.changeRainSwitcher();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void toggleStormBinding() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.toggleStormBinding();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * address is captured as final, so the posted Runnable shows the value given at call time even
     * if further calls follow.
     */
    @Override
    protected void showAddress(final String address) {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.showAddress(address);
                }
            }
            , 0);
    }

    @Override
    public void setStormChecked(final boolean checked) {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.setStormChecked(checked);
                }
            }
            , 0);
    }

    /**
     * The only post in this file whose last argument is 1000 instead of 0; the parent's
     * setKeyboardVisible receives visible unchanged.
     */
    @Override
    protected void setKeyboardVisible(final boolean visible) {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.setKeyboardVisible(visible);
                }
            }
            , 1000);
    }

    @Override
    protected void showAlreadyPairedDialog() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.showAlreadyPairedDialog();
                }
            }
            , 0);
    }

    /**
     * Takes a finder, which for this activity delegates to findViewById, and fills the parent's
     * widget fields. It then wires click handlers and calls initPage last, so initPage sees every
     * field and listener already in place.
     */
    @Override
    public void bindViews(app.viewbinding.ViewFinder paramViewFinder) {
            // Each cast assumes the widget type for that id. findViewById gives null for an id
            // missing from the current layout, and null passes the cast, leaving the field null.
            backButton = ((TextView)paramViewFinder.findView(R.id.titleBarBack));
            titleText = ((TextView)paramViewFinder.findView(R.id.titleBarFunctionName));
            this.publicSwitch = ((SwitchButton)paramViewFinder.findView(R.id.user_setting_device_public_button));
            this.rainSwitch = ((SwitchButton)paramViewFinder.findView(R.id.user_setting_device_rain_button));
            this.batterySwitch = ((SwitchButton)paramViewFinder.findView(R.id.user_setting_device_battery_button));
            this.nameEdit = ((EditText)paramViewFinder.findView(R.id.setting_current_device_name_edittext));
            this.addressText = ((TextView)paramViewFinder.findView(R.id.setting_current_location_name_textview));
            this.batteryText = ((TextView)paramViewFinder.findView(R.id.device_battery_icon));
            // indoorValue and stormValue hold the delete buttons for the indoor and storm devices,
            // and stormLabel holds the rebind button; their click handlers below depend on that
            // pairing.
            this.indoorLabel = ((TextView)paramViewFinder.findView(R.id.indoorDeviceTitle));
            this.indoorValue = ((TextView)paramViewFinder.findView(R.id.deleteIndoorDeviceButton));
            this.stormLayout = ((LinearLayout)paramViewFinder.findView(R.id.storm_layout));
            this.stormText = ((TextView)paramViewFinder.findView(R.id.stormDeviceTitle));
            this.stormContainer = ((RelativeLayout)paramViewFinder.findView(R.id.stormDeviceMaintainLayout));
            this.stormSwitch = ((SwitchButton)paramViewFinder.findView(R.id.user_setting_device_storm_maintenance_button));
            this.stormLabel = ((TextView)paramViewFinder.findView(R.id.rebindStormButton));
            this.stormValue = ((TextView)paramViewFinder.findView(R.id.deleteStormDeviceButton));

        // These three views stay local because they only need click handlers: recalibrating the
        // location, deleting the device and resetting the router connection.
        View localView1 = paramViewFinder.findView(R.id.setting_current_location_name_recalibrate_textview);
        View localView2 = paramViewFinder.findView(R.id.deleteDeviceButton);
        View localView3 = paramViewFinder.findView(R.id.routerConnectionRestButton);

        // Every listener is attached only when its view was found, so a layout lacking one of
        // these ids still binds without a NullPointerException.
        if (localView1 != null){
            localView1.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.recalibrateLocation();
                }
            });
        }

        if (this.publicSwitch != null){
            this.publicSwitch.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.togglePublicSearch();
                }
            });
        }

        if (this.rainSwitch != null){
            this.rainSwitch.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.toggleRainNotification();
                }
            });
        }

        if (this.batterySwitch != null){
            this.batterySwitch.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.onBatterySwitchClicked();
                }
            });
        }

        if (localView2 != null){
            localView2.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.confirmDeleteDevice();
                }
            });
        }

        if (localView3 != null){
            localView3.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.routerReset();
                }
            });
        }

        if (this.indoorValue != null){
            this.indoorValue.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.confirmDeleteIndoor();
                }
            });
        }

        // Clicking the storm maintenance switch calls unbindStorm, while the rebind and delete
        // storm buttons below open a dialog or a confirmation.
        if (this.stormSwitch != null){
            this.stormSwitch.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.unbindStorm();
                }
            });
        }

        if (this.stormLabel != null){
            this.stormLabel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.showRebindDialog();
                }
            });
        }

        if (this.stormValue != null){
            this.stormValue.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDeviceActivity_.this.confirmDeleteStorm();
                }
            });
        }

        // Runs after all fields and listeners are set, so it can read any bound widget.
        initPage();
    }

    /**
     * ViewFinder implementation for binding. It searches this activity's content view, so it finds
     * views only after setContentView has set a layout; T is inferred from the caller's cast.
     */
    @Override
    public <T extends View> T findView(int paramInt)
    {
        return findViewById(paramInt);
    }

    /**
     * The parent's deleteDevice runs inside runTask, and any failure goes to the default
     * uncaught-exception handler.
     */
    @Override
    public void deleteDevice() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.deleteDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void finishAfterDelete(final String success) {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.finishAfterDelete(success);
                }
            }
            , 0);
    }

    @Override
    public void deleteIndoorDevice() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.deleteIndoorDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void hideIndoorInfo() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.hideIndoorInfo();
                }
            }
            , 0);
    }

    @Override
    public void deleteStormDevice() {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.deleteStormDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void hideStormInfo() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.hideStormInfo();
                }
            }
            , 0);
    }

    /**
     * Every setContentView overload binds right after the parent sets the content, so views are
     * bound whichever of the three paths is used. Binding uses this instance's injector, not
     * whichever one swap left current.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.bind(this);
    }

    @Override
    public void dismissProgress() {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.dismissProgress();
                }
            }
            , 0);
    }

    /**
     * e is captured as final so the posted Runnable passes the same exception object to the
     * parent's handleError.
     */
    @Override
    public void handleError(final Exception e) {
        app.tasks.BackgroundPoster.post("",
            new Runnable() {


                @Override
                public void run() {
                    UserSettingDeviceActivity_.super.handleError(e);
                }
            }
            , 0);
    }

    /**
     * currentDeviceName is captured as given and passed to the parent's updateDeviceName inside
     * the SafeTask.
     */
    @Override
    public void updateDeviceName(final String currentDeviceName) {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {


            @Override
            public void runTask() {
                try {
                    UserSettingDeviceActivity_.super.updateDeviceName(currentDeviceName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.bind(this);
    }


}
