/*
 * Legend screen whose labels are filled with fixed scale values in the user's chosen units.
 * bindLegendViews sets the close button and then fills the wind, temperature, dew point and
 * pressure legends, each branching on an AppPreferences unit setting. The views must be bound
 * before bindLegendViews runs.
 */
package com.welbetec.android.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.base.BaseActivity;
import app.session.AppPreferences;
import app.weather.UnitConverter;

public class LegendActivity extends BaseActivity {

    TextView windLevel6Text;

    TextView windLevel5Text;

    TextView windLevel4Text;

    TextView windLevel3Text;

    TextView windLevel2Text;

    TextView windLevel1Text;

    TextView pressureLegend2;

    TextView pressureLegend1;

    TextView pressureLegend4;

    TextView pressureLegend3;

    TextView tempLegend2;

    TextView tempLegend1;

    TextView tempLegend4;

    TextView tempLegend3;

    TextView tempLegend6;

    TextView tempLegend5;

    TextView tempLegend8;

    TextView tempLegend7;

    TextView tempLegend10;

    TextView tempLegend9;

    TextView dewLegend2;

    TextView dewLegend1;

    TextView dewLegend4;

    TextView dewLegend3;

    TextView dewLegend6;

    TextView dewLegend5;

    TextView dewLegend8;

    TextView dewLegend7;

    TextView windLevelLabel;

    TextView windLevel0Text;

    TextView windTitleText;

    TextView windNoteText;

    TextView closeButton;

    void bindLegendViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setWindLegend();
        setTempLegend();
        setDewLegend();
        setPressureLegend();
    }

    private void setPressureLegend() {
        // The inHg values are the hPa ones converted, e.g. 1013 hPa ≈ 29.92 inHg; the fourth label
        // holds the unit name.
        if(AppPreferences.isHpa()) {
            pressureLegend1.setText("1030");
            pressureLegend2.setText("1013");
            pressureLegend3.setText("1000");
            pressureLegend4.setText(UnitConverter.unitHpa);
        } else {
            pressureLegend1.setText("30.42");
            pressureLegend2.setText("29.92");
            pressureLegend3.setText("29.54");
            pressureLegend4.setText(UnitConverter.unitInHg);
        }
    }

    private void setDewLegend() {
        String unit = UnitConverter.unitDegree;
        // Seven numeric labels plus the unit letter in the eighth; Fahrenheit values match the
        // Celsius ones, e.g. 27 °C ≈ 80 °F and 10 °C ≈ 50 °F.
        if(AppPreferences.isCelsius()) {
            dewLegend1.setText("27" + unit);
            dewLegend2.setText("24" + unit);
            dewLegend3.setText("21" + unit);
            dewLegend4.setText("18" + unit);
            dewLegend5.setText("16" + unit);
            dewLegend6.setText("13" + unit);
            dewLegend7.setText("10" + unit);
            dewLegend8.setText(UnitConverter.unitCelsiusChar);
        } else {
            dewLegend1.setText("80" + unit);
            dewLegend2.setText("75" + unit);
            dewLegend3.setText("70" + unit);
            dewLegend4.setText("65" + unit);
            dewLegend5.setText("60" + unit);
            dewLegend6.setText("55" + unit);
            dewLegend7.setText("50" + unit);
            dewLegend8.setText(UnitConverter.unitFahrenheitChar);
        }
    }

    private void setWindLegend() {
        // The note text is set in both modes.
        windNoteText.setText(getString(R.string.settings_Legend_wind_ex));
        if(AppPreferences.isWindLevel()) {
            windLevel1Text.setText("\u9759\u98ce");
            windLevel2Text.setText("1\u7ea7\u98ce");
            windLevel3Text.setText("2\u7ea7\u98ce");
            windLevel4Text.setText("8\u7ea7\u98ce");
            windLevel5Text.setText("\u9759\u98ce");
            windLevel6Text.setText("\u4e1c\u5317\u98ce3\u7ea7");
            windLevelLabel.setText("\u897f\u5357\u98ce7\u7ea7");
            windLevel0Text.setText("\u897f\u98ce10\u7ea7");
        } else {
            // In this branch only six labels are set; windLevelLabel and windLevel0Text keep the
            // text they already have.
            String unit = UnitConverter.unitMph;
            windLevel1Text.setText("5" + unit);
            windLevel2Text.setText("10" + unit);
            windLevel3Text.setText("50" + unit);
            windLevel4Text.setText("15" + unit + " / NE");
            windLevel5Text.setText("40" + unit + " / SW");
            windLevel6Text.setText("65" + unit + " / W");
        }

    }

    private void setTempLegend() {
        String unit = UnitConverter.unitDegree;
        // Nine numeric labels plus the unit letter in the tenth; the Fahrenheit scale is the
        // Celsius one converted, e.g. 43 °C ≈ 110 °F and -23 °C ≈ -10 °F.
        if(AppPreferences.isCelsius()) {
            tempLegend1.setText("43" + unit);
            tempLegend2.setText("35" + unit);
            tempLegend3.setText("27" + unit);
            tempLegend4.setText("18" + unit);
            tempLegend5.setText("10" + unit);
            tempLegend6.setText("2" + unit);
            tempLegend7.setText("-7" + unit);
            tempLegend8.setText("-15" + unit);
            tempLegend9.setText("-23" + unit);
            tempLegend10.setText(UnitConverter.unitCelsiusChar);
        } else {
            tempLegend1.setText("110" + unit);
            tempLegend2.setText("95" + unit);
            tempLegend3.setText("80" + unit);
            tempLegend4.setText("65" + unit);
            tempLegend5.setText("50" + unit);
            tempLegend6.setText("35" + unit);
            tempLegend7.setText("20" + unit);
            tempLegend8.setText("5" + unit);
            tempLegend9.setText("-10" + unit);
            tempLegend10.setText(UnitConverter.unitFahrenheitChar);
        }
    }

}
