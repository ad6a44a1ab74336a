/*
 * Checks that the map legend labels follow the temperature and pressure unit preferences. Each
 * preference pair is set before a new legend screen is opened, so each set of assertions reads
 * labels built under that setting.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;

import app.session.AppPreferences;
import app.weather.UnitConverter;

/** The map legend reads its labels in the units the user chose. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingLegendActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    private static String text(UserSettingLegendActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsFollowTheUnits() {
        // Passing true for both units gives the metric labels checked below: "43" with the degree
        // sign, and hPa.
        AppPreferences.setTemperatureUnit(true);
        AppPreferences.setPressureUnit(true);
        UserSettingLegendActivity_ metric = OpenScreens.open(UserSettingLegendActivity_.class, null);
        assertEquals("43" + UnitConverter.unitDegree, text(metric, R.id.temperature_unit_text_ten));
        assertEquals(UnitConverter.unitHpa, text(metric, R.id.pressure_unit_text_one));

        AppPreferences.setTemperatureUnit(false);
        AppPreferences.setPressureUnit(false);
        // A separate screen is opened after switching to false, so its labels are expected as
        // "110" with the degree sign, and inHg.
        UserSettingLegendActivity_ imperial = OpenScreens.open(UserSettingLegendActivity_.class, null);
        assertEquals("110" + UnitConverter.unitDegree, text(imperial, R.id.temperature_unit_text_ten));
        assertEquals(UnitConverter.unitInHg, text(imperial, R.id.pressure_unit_text_one));
    }
}
