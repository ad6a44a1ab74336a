/*
 * Drives the units and notification settings screens while logged in as anna, with BackendServer
 * stopped after each test. The units test keeps the main tabs screen alive while two units screens
 * are opened and destroyed in turn, so the first row of the follow list can be re-read after each
 * change and compared with the matching reading of the first followed device. Each setting is
 * checked in two places: the local AppPreferences or DeviceIdCache flags, and the profile that
 * LoggedIn.profile() returns, which shows the change also reached the backend.
 */
package com.welbetec.android.activities.settings;

import static testsupport.Wait.settle;
import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.devices.DeviceIdCache;
import app.session.AppPreferences;
import backend.BackendServer;

/** Units and notifications: saved locally and to the backend; the favourites follow a unit change. */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndNotificationsTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Before
    public void logIn() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
    }

    /**
     * Runs after every test, so each test's LoggedIn.as call in logIn starts against a server that
     * no earlier test has left running.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void fahrenheitSwitchesEveryUnitThenRainAloneAndTheFavouritesFollowBothWays() {
        ActivityController<MainTabActivity_> tabs = Robolectric.buildActivity(MainTabActivity_.class).setup();
        settle();
        RecyclerView list = tabs.get().findViewById(R.id.follow_listview);
        // The DeviceData of adapter item 0 is read once and reused, so every later assertion
        // compares the row with the same device's Celsius or Fahrenheit getter.
        DeviceData garden = ((DeviceInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0)).getData();
        // Before any unit change the row shows getTemperature rounded, so a reading of 21.6 is
        // expected as "22".
        assertEquals(String.valueOf(Math.round(garden.getTemperature())), firstTemperature(list));

        ActivityController<UserSettingUnitsActivity_> units = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup();
        TextView summary = units.get().findViewById(R.id.user_setting_units_desc);
        units.get().findViewById(R.id.units_fahrenheit).performClick();
        // The summary lists all four chosen units; waiting for that text ensures the click has
        // been handled before the preference flags are read.
        waitFor(() -> "°F  /  in  /  inHg  /  mph".equals(summary.getText().toString()));
        assertFalse(AppPreferences.isCelsius());
        assertFalse(AppPreferences.isMetric());
        assertFalse(AppPreferences.getUnitMps());
        // The profile flag is read back from the backend, so this proves the choice was sent and
        // not only stored locally.
        assertFalse(LoggedIn.profile().isC_or_f());

        // Switching rain alone to mm must leave wind speed on its imperial unit, which the next
        // assertions check.
        units.get().findViewById(R.id.units_rain_mm).performClick();
        waitFor(AppPreferences::getUnitMm);
        assertFalse(AppPreferences.getUnitMps());
        // Destroying the units screen and settling lets the still-running tabs screen redraw, and
        // the row must then show getTemperature_f rounded.
        units.pause().stop().destroy();
        settle();
        assertEquals(String.valueOf(Math.round(garden.getTemperature_f())), firstTemperature(list));

        // A second units screen switches back to Celsius, and the same row must follow back to
        // getTemperature.
        units = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup();
        units.get().findViewById(R.id.units_celsius).performClick();
        waitFor(AppPreferences::isCelsius);
        units.pause().stop().destroy();
        settle();
        assertEquals(String.valueOf(Math.round(garden.getTemperature())), firstTemperature(list));
        tabs.pause().stop().destroy();
    }

    /**
     * Reads child 0 of the RecyclerView, which is the row for adapter item 0 only while the list
     * has not been scrolled.
     */
    private static String firstTemperature(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.common_device_temperature)).getText().toString();
    }

    @Test
    public void turningNotificationsOffIsSaved() {
        UserSettingNotificationActivity_ page = OpenScreens.open(UserSettingNotificationActivity_.class, null);
        // The cached flag starts enabled; the waitFor after the click then needs it off, and the
        // profile flag shows the change reached the backend.
        assertTrue(DeviceIdCache.isFollowedNotificationEnabled());
        page.findViewById(R.id.notification_off).performClick();
        waitFor(() -> !DeviceIdCache.isFollowedNotificationEnabled());
        assertFalse(LoggedIn.profile().isTl_notify());
    }
}
