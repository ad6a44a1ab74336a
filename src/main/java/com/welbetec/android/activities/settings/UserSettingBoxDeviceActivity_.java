/*
 * Runs the device settings screen so that resource strings and helper objects are filled in before
 * the superclass's onCreate runs, and views and click listeners are bound once a layout is set.
 * Overridden actions that touch views or dialogs hand the superclass body to the UI thread, while
 * the other overridden actions run it on a background executor. The chain is: onCreate makes this
 * instance's notifier current, initResources registers the activity with it, setContentView fires
 * the notifier, and onViewChanged binds views and calls setupViews.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Every override here delegates to the superclass body through the qualified super call, so the
 * wrapper adds only thread placement and view binding. Calling the plain method name inside an
 * override's runnable would recurse into the wrapper instead.
 */
public final class UserSettingBoxDeviceActivity_ extends DeviceSettingsActivity implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this instance. It becomes the current one during onCreate so the listener
     * registration in initResources lands on it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();

    /**
     * Must run while injector is the current notifier. It fills fields the superclass reads, so it
     * runs ahead of super.onCreate. The savedInstanceState argument is not read here.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources = this.getResources();
        // Registers this activity with whatever notifier is current, which onCreate has just set
        // to injector. Without this, notifyViewChanged would reach no listener and onViewChanged
        // would never bind the views.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.deviceStorm = resources.getString(R.string.settings_yourdevice_storm_device);
        this.deviceHint = resources.getString(R.string.device_setup_deviceid);
        this.rebindMessage = resources.getString(R.string.settings_yourdevice_no_sky_can_rebind);
        // The literal is the standard input-method service name, so the cast to InputMethodManager
        // holds.
        this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        this.setupFlow = ConfigStoreFactory.getInstance(this);
        this.deviceApi = LocalizedDeviceRepository.createWithExtra(this, null);
        this.deviceHelper = LocationEnvironmentInfo.create(this, null);
    }

    /**
     * Posts the superclass body to the UI thread with no delay, so this method may be called from
     * a background task.
     */
    @Override
    public void startPairingSetup() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.startPairingSetup();
            }
        }, 0);
    }

    @Override
    protected void updateLocation() {
        // Runs the superclass body on the background executor and returns at once, so the caller
        // gets no result and no exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateLocation();
                } catch (Throwable exception) {
                    // A throwable from the background body is passed to the current thread's
                    // default uncaught-exception handler, so a failure is reported the way an
                    // uncaught crash would be rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void rebindStorm(final String id) {
        // id is final so the anonymous task can capture it; the superclass sees the value passed
        // at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.rebindStorm(id);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    protected void finishActivity() {
        // Finishing the activity is moved to the UI thread, so background tasks can end the screen
        // through this method.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.finishActivity();
            }
        }, 0);
    }

    @Override
    protected void fetchAddressForLocation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.fetchAddressForLocation();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void updateBatteryNotification() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateBatteryNotification();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    protected void showSaveSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.showSaveSuccess();
            }
        }, 0);
    }

    @Override
    public void updateSearchable() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateSearchable();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void updateRainNotification() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateRainNotification();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void updateStormBinding() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateStormBinding();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    protected void showAddress(final String address) {
        // The address string is captured and handed to the superclass on the UI thread, so a
        // lookup running in a background task can display its result through this method.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.showAddress(address);
            }
        }, 0);
    }

    @Override
    public void setStormSwitchChecked(final boolean checked) {
        // The switch state change goes through the UI thread because the switch is a view bound in
        // onViewChanged.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.setStormSwitchChecked(checked);
            }
        }, 0);
    }

    /**
     * Unlike the other UI-thread wrappers, this one waits 1000 ms before running, so the keyboard
     * is shown or hidden a second after the call, not at once.
     */
    @Override
    protected void toggleKeyboard(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.toggleKeyboard(show);
            }
        }, 1000);
    }

    @Override
    protected void showAlreadyPairedError() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.showAlreadyPairedError();
            }
        }, 0);
    }

    /**
     * Called by injector each time a content view is set. It looks up every view field the
     * superclass uses and wires the click handlers, and only then calls setupViews, so setupViews
     * can rely on the fields being assigned. A lookup that finds no view leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        // The casts assume the layout declares each id with a matching view type; a mismatch
        // throws ClassCastException here.
        this.backButton = (TextView) finder.internalFindViewById(R.id.titleBarBack);
        this.titleText = (TextView) finder.internalFindViewById(R.id.titleBarFunctionName);
        this.searchableSwitch = (SwitchButton) finder.internalFindViewById(R.id.user_setting_device_public_button);
        this.rainSwitch = (SwitchButton) finder.internalFindViewById(R.id.user_setting_device_rain_button);
        this.batterySwitch = (SwitchButton) finder.internalFindViewById(R.id.user_setting_device_battery_button);
        this.deviceNameEdit = (EditText) finder.internalFindViewById(R.id.setting_current_device_name_edittext);
        this.deviceIdText = (TextView) finder.internalFindViewById(R.id.user_setting_device_box_deviceid);
        this.gatecTypeText = (TextView) finder.internalFindViewById(R.id.user_setting_device_box_gatectype);
        this.signalStrengthText = (TextView) finder.internalFindViewById(R.id.user_setting_device_box_rssi);
        this.signalLayout = (RelativeLayout) finder.internalFindViewById(R.id.user_setting_rssi_rl);
        this.signalDivider = finder.internalFindViewById(R.id.user_setting_rssi_separator);
        this.deviceId2Text = (TextView) finder.internalFindViewById(R.id.user_setting_device_sky_deviceid);
        this.replaceButton = (TextView) finder.internalFindViewById(R.id.skyReplaceButton);
        this.stormIdText = (TextView) finder.internalFindViewById(R.id.user_setting_device_storm_deviceid);
        this.addressText = (TextView) finder.internalFindViewById(R.id.setting_current_location_name_textview);
        this.batteryIconText = (TextView) finder.internalFindViewById(R.id.device_battery_icon);
        this.stormSection = (LinearLayout) finder.internalFindViewById(R.id.storm_layout);
        this.stormTitle = (TextView) finder.internalFindViewById(R.id.stormDeviceTitle);
        this.stormRowLayout = (RelativeLayout) finder.internalFindViewById(R.id.stormDeviceMaintainLayout);
        this.stormSwitch = (SwitchButton) finder.internalFindViewById(R.id.user_setting_device_storm_maintenance_button);
        this.stormBindActionText = (TextView) finder.internalFindViewById(R.id.rebindStormButton);
        this.stormRemoveText = (TextView) finder.internalFindViewById(R.id.deleteStormDeviceButton);
        // These three views are needed only to attach click handlers, so they are kept as locals,
        // not fields.
        final View location = finder.internalFindViewById(R.id.setting_current_location_name_recalibrate_textview);
        final View deleteDeviceButton = finder.internalFindViewById(R.id.deleteDeviceButton);
        final View getRouterRest = finder.internalFindViewById(R.id.routerConnectionRestButton);
        // Each listener is attached only when the lookup succeeded, so a layout lacking one of
        // these ids skips that handler instead of failing with a NullPointerException.
        if (location != null) {
            location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    recalibrateLocation();
                }

            });
        }

        if (this.searchableSwitch != null) {
            this.searchableSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onSearchableClick();
                }

            });
        }

        if (this.rainSwitch != null) {
            this.rainSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRainClick();
                }

            });
        }

        if (this.batterySwitch != null) {
            this.batterySwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBatteryClick();
                }

            });
        }

        if (deleteDeviceButton != null) {
            deleteDeviceButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    confirmRemoveDtu();
                }

            });
        }

        if (getRouterRest != null) {
            getRouterRest.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRelocateClick();
                }

            });
        }

        // Tapping the replace button goes to onPairClick.
        if (this.replaceButton != null) {
            this.replaceButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPairClick();
                }

            });
        }


        if (this.stormSwitch != null) {
            this.stormSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onStormSwitchClick();
                }

            });
        }

        if (this.stormBindActionText != null) {
            this.stormBindActionText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showRebindDialog();
                }

            });
        }

        if (this.stormRemoveText != null) {
            this.stormRemoveText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    confirmRemoveStorm();
                }

            });
        }

        // Runs last so every field and listener above is in place before the superclass configures
        // the screen.
        setupViews();
    }

    /**
     * Satisfies HasViews by delegating to the activity's own findViewById, so onViewChanged
     * searches this activity's current content view.
     */
    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void removeDtuDevice() {
        // Removing the device runs on the background executor and the call returns before that
        // work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.removeDtuDevice();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    protected void finishAfterRemove(final String name) {
        // name is captured by the runnable and handed to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.finishAfterRemove(name);
            }
        }, 0);
    }

    @Override
    public void unbindStorm() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.unbindStorm();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    /**
     * Order matters here. The notifier swap must come before initResources so registration lands
     * on injector, and super.onCreate must follow initResources so the superclass sees the filled
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current while resources are initialised, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        this.initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout goes through the setContentView override below, which fires injector
        // and binds the views as soon as the layout is inflated.
        this.setContentView(R.layout.user_setting_box_device);
    }

    @Override
    protected void hideStormSection() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.hideStormSection();
            }
        }, 0);
    }

    @Override
    protected void dismissDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.dismissDialog();
            }
        }, 0);
    }

    @Override
    public void handleError(final Exception exception) {
        // The exception is handed to the superclass on the UI thread, so a background task may
        // report a failure here and the error display runs where views can be touched.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.handleError(exception);
            }
        }, 0);
    }

    /**
     * Each setContentView overload calls the superclass first so the new views exist, then
     * notifies injector. Reversing the order would make onViewChanged search the previous content
     * or none and leave fields unset or stale.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void updateDeviceName(final String name) {
        // The new name is captured and handed to the superclass off the UI thread; the call
        // returns before that work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateDeviceName(name);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    protected void loadOwnedDevices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.loadOwnedDevices();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void updateStormSwitch(final String id) {
        // Same background pattern as rebindStorm, with id captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    UserSettingBoxDeviceActivity_.super.updateStormSwitch(id);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    /**
     * Runs the superclass body on the UI thread with no delay.
     */
    @Override
    public void startRelocationSetup() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UserSettingBoxDeviceActivity_.super.startRelocationSetup();
            }
        }, 0);
    }

    /**
     * Same notify-after-set rule as the layout-id overload, here for a view with explicit layout
     * parameters.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    /**
     * Same rule again, for a bare view.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
