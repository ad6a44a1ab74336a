package com.welbetec.android.activities.settings;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devices.DeviceIdCache;
import app.session.AppPreferences;
import backend.BackendServer;

/** J18 units and J19 notifications: saved locally and to the backend. */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndNotificationsTest {

    @Before
    public void logIn() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void fahrenheitSwitchesEveryUnitThenRainAlone() {
        UserSettingUnitsActivity_ page = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup().get();
        TextView summary = page.findViewById(R.id.user_setting_units_desc);
        page.findViewById(R.id.units_fahrenheit).performClick();
        waitFor(() -> "°F  /  in  /  inHg  /  mph".equals(summary.getText().toString()));
        assertFalse(AppPreferences.isCelsius());
        assertFalse(AppPreferences.isMetric());
        assertFalse(AppPreferences.getUnitMps());
        assertFalse(LoggedIn.profile().isC_or_f());

        page.findViewById(R.id.units_rain_mm).performClick();
        waitFor(AppPreferences::getUnitMm);
        assertFalse(AppPreferences.getUnitMps());
    }

    @Test
    public void turningNotificationsOffIsSaved() {
        UserSettingNotificationActivity_ page = Robolectric.buildActivity(UserSettingNotificationActivity_.class).setup().get();
        assertTrue(DeviceIdCache.isFollowedNotificationEnabled());
        page.findViewById(R.id.notification_off).performClick();
        waitFor(() -> !DeviceIdCache.isFollowedNotificationEnabled());
        assertFalse(LoggedIn.profile().isTl_notify());
    }
}
