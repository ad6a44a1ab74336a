/*
 * Tests the box settings screen against the device repository created after logging in as anna,
 * with storm STM2001 first moved from SKY1001 onto BOX3001. The click and confirm helpers are
 * shared with UserSettingDeviceActivityTest. The single test walks every action of the screen:
 * rename, the switches, recalibration, the two setup launches, moving the storm back, and finally
 * removing storm and box on a second fresh seed. Cleanup runs once per class and clears the
 * location property and the login token that later classes would otherwise inherit.
 */
package com.welbetec.android.activities.settings;

import static com.welbetec.android.activities.settings.UserSettingDeviceActivityTest.click;
import static com.welbetec.android.activities.settings.UserSettingDeviceActivityTest.confirm;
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

import app.devices.ConfigStoreFactory;
import app.devices.DeviceSettings;
import app.network.DeviceRepository;
import app.network.LocalizedDeviceRepository;
import app.session.AppPreferences;
import backend.BackendServer;
import testsupport.OpenScreens;
import testsupport.LaterLaunch;

/** The box settings show the box and change it in the backend stand-in as the screen says. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingBoxDeviceActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each openBoxWithStorm call, so box() and the assertions always read the seed the
     * latest screen was opened with.
     */
    private DeviceRepository backend;

    /**
     * Static and run once after the whole class; setting the token to "" keeps classes that run
     * later from starting out logged in.
     */
    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        AppPreferences.setLoginToken("");
    }

    /** A fresh seed with anna logged in and her storm moved onto her box, then the box's screen. */
    private UserSettingBoxDeviceActivity_ openBoxWithStorm() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
        // The transfer gives the box a storm, so the storm row, the storm switch and the storm
        // actions on this screen have something to act on.
        backend = LocalizedDeviceRepository.create(app);
        backend.transferStorm("SKY1001", "BOX3001", "STM2001");
        // The DeviceInfo passed under DeviceInfo.KEY is fetched after the transfer, so the screen
        // opens already showing STM2001.
        Intent intent = new Intent(app, UserSettingBoxDeviceActivity_.class).putExtra(DeviceInfo.KEY, backend.getDeviceInfo("BOX3001"));
        return OpenScreens.open(UserSettingBoxDeviceActivity_.class, intent);
    }

    /**
     * Re-fetches on every call so waitFor conditions see the latest backend state. Checked
     * exceptions become AssertionError so the method can be used inside lambdas.
     */
    private DeviceInfo box() {
        try {
            return backend.getDeviceInfo("BOX3001");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The setup screen the last click started, and the mode it was given. */
    private DeviceSettings startedSetup(Activity screen) {
        // Running the pending main-looper work first ensures the setup activity has been started
        // before the shadow is asked for it.
        ShadowLooper.idleMainLooper();
        assertEquals(SetupMainActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The DeviceSettings from ConfigStoreFactory holds the mode the screen chose; the callers
        // reset it after checking, so the next action's mode is not mixed with the previous one.
        DeviceSettings setup = ConfigStoreFactory.getInstance(app);
        assertEquals("BOX3001", setup.getCurrentDevice().getDeviceID());
        return setup;
    }

    @Test
    public void showsTheBoxAndEachActionChangesIt() throws Exception {
        // Set before LaterLaunch.start, so the location is in place from app start; it is read as
        // latitude then longitude, and the 52.5008 is checked against the stored LAT after
        // recalibrating.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "52.5008,13.4190");
        LaterLaunch.start();
        UserSettingBoxDeviceActivity_ screen = openBoxWithStorm();
        assertEquals("BOX3001", text(screen, R.id.user_setting_device_box_deviceid));
        assertEquals("SKY1005", text(screen, R.id.user_setting_device_sky_deviceid));
        assertEquals("STM2001", text(screen, R.id.user_setting_device_storm_deviceid));
        assertEquals("Ethernet", text(screen, R.id.user_setting_device_box_gatectype));
        // With the box reported on Ethernet, the screen is expected to hide the rssi row.
        assertEquals(View.GONE, screen.findViewById(R.id.user_setting_rssi_rl).getVisibility());
        SwitchButton storm = screen.findViewById(R.id.user_setting_device_storm_maintenance_button);
        // The storm switch is loaded checked. Waiting for that before the click below ensures the
        // click turns the storm off rather than on.
        waitFor(storm::isChecked);

        EditText name = screen.findViewById(R.id.setting_current_device_name_edittext);
        name.setText("Lake box");
        // The DONE editor action is what submits the new name; setText alone is not expected to
        // save anything.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(screen, R.id.user_setting_device_public_button);
        click(screen, R.id.user_setting_device_rain_button);
        click(screen, R.id.user_setting_device_battery_button);
        storm.performClick();
        // One combined wait covers all five saves, since the requests may finish in any order.
        waitFor(() -> "Lake box".equals(box().getDeviceName()) && !box().isSearchable() && !box().isRainNotification()
                && !box().isBatteryNotification() && !backend.isOnline("STM2001"));

        // Recalibrate: the phone has been in Berlin since the app started.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled just before, so recalibrating can take the position set at app start and
        // send it as the box's new location.
        click(screen, R.id.setting_current_location_name_recalibrate_textview);
        confirm(R.id.dialog_common_yes_view);
        waitFor(() -> text(screen, R.id.setting_current_location_name_textview).equals("Oranienstrasse Kreuzberg Berlin DE"));
        // The tolerance of 1e-6 lets the stored double differ slightly from the literal while
        // still requiring the exact position.
        assertEquals(52.5008, box().getLAT(), 1e-6);

        // Sky replacement and router reset open the setup in pairing and in relocation mode.
        click(screen, R.id.skyReplaceButton);
        // Sky replacement must start the setup for BOX3001 with both scope search and device
        // replacement set.
        DeviceSettings setup = startedSetup(screen);
        assertTrue(setup.isScopeSearch() && setup.isReplaceDevice());
        setup.reset();
        click(screen, R.id.routerConnectionRestButton);
        setup = startedSetup(screen);
        // Router reset uses hard reset mode, with the box itself as the setup's current device.
        assertTrue(setup.isHardResetMode() && setup.getCurrentDevice().isBox());
        setup.reset();

        // Move the storm back to the sky; the screen closes.
        click(screen, R.id.rebindStormButton);
        RadioGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_rebind_sky_radiogroup);
        // The target radio buttons are tagged with device IDs, so the choice of SKY1001 is made by
        // tag and not by position.
        targets.findViewWithTag("SKY1001").performClick();
        confirm(R.id.dialog_common_save_view);
        waitFor(screen::isFinishing);
        // After the screen closes, the backend shows the storm bound to SKY1001 again.
        assertEquals("STM2001", backend.getDeviceInfo("SKY1001").getBoundedStorm());

        // On a fresh seed: remove the storm, then the box (ConfirmDialog).
        UserSettingBoxDeviceActivity_ again = openBoxWithStorm();
        click(again, R.id.deleteStormDeviceButton);
        confirm(R.id.dialog_common_yes_view);
        waitFor(() -> again.findViewById(R.id.storm_layout).getVisibility() == View.GONE);
        assertFalse(box().hasStorm());
        click(again, R.id.deleteDeviceButton);
        // Deleting the box confirms through the core library's confirm dialog, unlike the storm
        // removal above, which uses the common yes button.
        confirm(com.welbetec.core.R.id.core_dialog_confirm);
        waitFor(again::isFinishing);
        // Success means BOX3001 no longer appears among anna's owned devices.
        assertTrue(backend.getUserDevices().getRetObject().getOwned().stream().noneMatch(d -> d.getDeviceID().equals("BOX3001")));
    }
}
