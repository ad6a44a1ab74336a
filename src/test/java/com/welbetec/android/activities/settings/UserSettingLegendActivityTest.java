package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.AppPreferences;
import app.weather.UnitConverter;

/** J21: the map legend reads its labels in the units the user chose. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingLegendActivityTest {

    private static String text(UserSettingLegendActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsFollowTheUnits() {
        AppPreferences.setTemperatureUnit(true);
        AppPreferences.setPressureUnit(true);
        UserSettingLegendActivity_ metric = Robolectric.buildActivity(UserSettingLegendActivity_.class).setup().get();
        assertEquals("43" + UnitConverter.unitDegree, text(metric, R.id.temperature_unit_text_ten));
        assertEquals(UnitConverter.unitHpa, text(metric, R.id.pressure_unit_text_one));

        AppPreferences.setTemperatureUnit(false);
        AppPreferences.setPressureUnit(false);
        UserSettingLegendActivity_ imperial = Robolectric.buildActivity(UserSettingLegendActivity_.class).setup().get();
        assertEquals("110" + UnitConverter.unitDegree, text(imperial, R.id.temperature_unit_text_ten));
        assertEquals(UnitConverter.unitInHg, text(imperial, R.id.pressure_unit_text_one));
    }
}
