/*
 * Tests the station settings screen for SKY1001 against the device repository created after
 * logging in as anna. Each check reads the station back from that repository, so it proves a
 * backend change and not only a screen change. The package-private click and confirm helpers are
 * also used by UserSettingBoxDeviceActivityTest. One test checks that a rename is not reported as
 * saved once the server is stopped. The other walks every action in order, then reseeds the
 * backend for removing the storm and deleting the station.
 */
package com.welbetec.android.activities.settings;

import static testsupport.Wait.settle;
import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.kyleduo.switchbutton.SwitchButton;
import com.welbetec.android.activities.deviceSetup.SetupMainActivity_;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.devices.ConfigStoreFactory;
import app.devices.DeviceSettings;
import app.network.DeviceRepository;
import app.network.LocalizedDeviceRepository;
import app.session.AppPreferences;
import backend.BackendServer;
import testsupport.OpenScreens;
import testsupport.LaterLaunch;

/** Each action of the station settings changes the station in the backend stand-in as the screen says. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingDeviceActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every freshBackend call; station() and the assertions always go through the
     * latest one.
     */
    private DeviceRepository backend;

    /**
     * Runs once after the class; the location property and login token set by these tests would
     * otherwise carry into later classes.
     */
    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        AppPreferences.setLoginToken("");
    }

    /** A fresh backend from its seed, with anna (owner of SKY1001 and BOX3001) logged in. */
    private void freshBackend() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
        backend = LocalizedDeviceRepository.create(app);
    }

    /**
     * The DeviceInfo passed to the screen is fetched at the moment of the call, so the screen
     * shows whatever the current seed holds.
     */
    private UserSettingDeviceActivity_ open(String deviceId) throws Exception {
        Intent intent = new Intent(app, UserSettingDeviceActivity_.class).putExtra(DeviceInfo.KEY, backend.getDeviceInfo(deviceId));
        return OpenScreens.open(UserSettingDeviceActivity_.class, intent);
    }

    /**
     * Package-private and static so that UserSettingBoxDeviceActivityTest can import it.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Acts on whichever dialog is latest, so it must be called right after the click that shows
     * the dialog.
     */
    static void confirm(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /**
     * Re-fetches on every call so waitFor conditions see fresh data. Checked exceptions become
     * AssertionError so the method works inside lambdas.
     */
    private DeviceInfo station(String id) {
        try {
            return backend.getDeviceInfo(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRenameTheBackendDidNotTakeIsNotReportedAsSaved() throws Exception {
        freshBackend();
        UserSettingDeviceActivity_ screen = open("SKY1001");
        // Settling first lets the screen finish loading while the server is still up; only the
        // rename then meets a stopped server.
        settle();
        BackendServer.stop();
        EditText name = screen.findViewById(R.id.setting_current_device_name_edittext);
        name.setText("Front garden");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The success toast must not have been shown at all, since the rename request could not
        // reach the backend.
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.settings_yourcevice_save_devicename_succ)));
    }

    @Test
    public void eachActionChangesTheStation() throws Exception {
        // Set before LaterLaunch.start, as latitude then longitude; the 39.7621 is checked against
        // the stored LAT after recalibrating.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "39.7621,-105.0110");
        LaterLaunch.start();
        freshBackend();
        UserSettingDeviceActivity_ screen = open("SKY1001");
        SwitchButton storm = screen.findViewById(R.id.user_setting_device_storm_maintenance_button);
        // Waiting until the storm switch is loaded checked ensures the click below turns the storm
        // off.
        waitFor(storm::isChecked);

        // Rename, the three switches (all on in the seed) and the storm switch.
        EditText name = screen.findViewById(R.id.setting_current_device_name_edittext);
        name.setText("Front garden");
        // The DONE editor action is what submits the rename.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(screen, R.id.user_setting_device_public_button);
        click(screen, R.id.user_setting_device_rain_button);
        click(screen, R.id.user_setting_device_battery_button);
        storm.performClick();
        // One combined wait, since the five requests may finish in any order; each switch was on
        // in the seed, so one click each turns it off.
        waitFor(() -> "Front garden".equals(station("SKY1001").getDeviceName()) && !station("SKY1001").isSearchable()
                && !station("SKY1001").isRainNotification() && !station("SKY1001").isBatteryNotification()
                && !backend.isOnline("STM2001"));

        // Recalibrate: the phone has been in Denver since the app started.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled just before, so the recalibration can use the position set at app start.
        click(screen, R.id.setting_current_location_name_recalibrate_textview);
        confirm(R.id.dialog_common_yes_view);
        TextView address = screen.findViewById(R.id.setting_current_location_name_textview);
        waitFor(() -> address.getText().toString().equals("Tejon St Highland Denver US"));
        assertEquals(39.7621, station("SKY1001").getLAT(), 1e-6);

        // Remove the indoor sensor.
        click(screen, R.id.deleteIndoorDeviceButton);
        confirm(R.id.dialog_common_yes_view);
        // The hidden delete button shows the screen has handled the removal, and the following
        // assertion confirms it in the backend.
        waitFor(() -> screen.findViewById(R.id.deleteIndoorDeviceButton).getVisibility() == View.GONE);
        assertFalse(station("SKY1001").hasIndoor());

        // Router reset opens the setup at its hard reset step for this station.
        click(screen, R.id.routerConnectionRestButton);
        // Running pending main-looper work ensures the setup activity start is recorded before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(SetupMainActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        DeviceSettings setup = ConfigStoreFactory.getInstance(app);
        assertTrue(setup.isHardResetMode());
        assertEquals("SKY1001", setup.getCurrentDevice().getDeviceID());
        // The shared setup settings are reset so later steps and tests do not inherit hard reset
        // mode.
        setup.reset();

        // Move the storm to the other owned station; the screen closes.
        click(screen, R.id.rebindStormButton);
        RadioGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_rebind_sky_radiogroup);
        // Radio buttons are tagged with device IDs, so BOX3001 is picked by tag.
        targets.findViewWithTag("BOX3001").performClick();
        confirm(R.id.dialog_common_save_view);
        waitFor(screen::isFinishing);
        assertEquals("STM2001", station("BOX3001").getBoundedStorm());

        // On a fresh seed: remove the storm, then delete the station.
        freshBackend();
        UserSettingDeviceActivity_ again = open("SKY1001");
        click(again, R.id.deleteStormDeviceButton);
        confirm(R.id.dialog_common_yes_view);
        waitFor(() -> again.findViewById(R.id.storm_layout).getVisibility() == View.GONE);
        assertFalse(station("SKY1001").hasStorm());
        click(again, R.id.deleteDeviceButton);
        // Deleting the station confirms through the common yes button, unlike the box screen's
        // core confirm dialog.
        confirm(R.id.dialog_common_yes_view);
        waitFor(again::isFinishing);
        assertTrue(backend.getUserDevices().getRetObject().getOwned().stream().noneMatch(d -> d.getDeviceID().equals("SKY1001")));
    }
}
