/*
 * Shows and saves the user's measurement-unit choices. Each set…On/Off method flips one left/right
 * label pair, shows a saving indicator and calls the matching save method. That method writes
 * AppPreferences (for pressure and for all units, after a settingsService call) and then dismisses
 * the indicator through onSaveDone or showSaveError. setupViews needs the label fields already
 * filled: it attaches the close handler and draws the temperature pair and summary from
 * AppPreferences.isUnitsEnabled(). onDestroy posts a RefreshEvent on the default EventBus each
 * time the screen is destroyed.
 */
package com.welbetec.android.activities.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;
import app.network.UserApi;
import app.base.BaseActivity;
import app.session.AppPreferences;
import app.events.RefreshEvent;
import org.greenrobot.eventbus.EventBus;

public class UnitsSettingsActivity extends BaseActivity {

    TextView summaryLabel;

    TextView hintLabel;

    TextView temperatureLeftLabel;

    TextView temperatureRightLabel;

    TextView rainLeftLabel;

    TextView rainRightLabel;

    TextView windLeftLabel;

    TextView windRightLabel;

    TextView pressureLeftLabel;

    TextView pressureRightLabel;

    TextView distanceLeftLabel;

    TextView distanceRightLabel;

    TextView closeButton;

    /**
     * Unit names for summaryLabel: the on* strings are shown when units are enabled, the off*
     * strings otherwise.
     */
    String onTemperatureUnit;
    String offTemperatureUnit;
    String onDistanceUnit;
    String offDistanceUnit;
    String onPressureUnit;
    String offPressureUnit;
    String onRainUnit;
    String offRainUnit;

    UserApi settingsService;

    /**
     * Placed between the four unit names in the summary, with two spaces on each side of the
     * slash.
     */
    String separator = "  /  ";

    void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Draws from the stored flag, so the screen opens matching what was last saved rather than
        // a default.
        updateUnitDisplay(AppPreferences.isUnitsEnabled());
    }

    void enableAllUnits() {
        showLoading(getResources().getString(R.string.common_saving));
        saveAllUnits(true);
    }

    void disableAllUnits() {
        showLoading(getResources().getString(R.string.common_saving));
        saveAllUnits(false);
    }

    /**
     * The pair is highlighted before the save runs, and the highlight is not reverted if the save
     * throws.
     */
    void setDistanceOn() {
        highlightLeftOn(distanceLeftLabel, distanceRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        saveDistanceUnit(true);
    }

    void setDistanceOff() {
        highlightRightOn(distanceLeftLabel, distanceRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        saveDistanceUnit(false);
    }

    void setPressureOn() {
        highlightLeftOn(pressureLeftLabel, pressureRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        savePressureUnit(true);
    }

    void setPressureOff() {
        highlightRightOn(pressureLeftLabel, pressureRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        savePressureUnit(false);
    }

    void setRainOn() {
        highlightLeftOn(rainLeftLabel, rainRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        saveRainUnit(true);
    }

    void setRainOff() {
        highlightRightOn(rainLeftLabel, rainRightLabel);
        showLoading(getResources().getString(R.string.common_saving));
        saveRainUnit(false);
    }

    @Override
    protected void onCreate(Bundle dataToSet) {
        super.onCreate(dataToSet);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posted on every destroy, whether or not anything was saved while the screen was open.
        EventBus.getDefault().post(new RefreshEvent(0));
    }

    /**
     * settingsService.updateCOrF is called first, so if it throws, none of the four preferences
     * change and the display is not redrawn. On success, all four are written with the same flag
     * and the summary is redrawn. Everything runs in the calling thread.
     */
    protected void saveAllUnits(boolean setOn) {

        try {
            settingsService.updateCOrF(setOn);
            AppPreferences.setTemperatureUnit(setOn);
            AppPreferences.setPressureUnit(setOn);
            AppPreferences.setRainUnit(setOn);
            AppPreferences.setDistanceUnit(setOn);

            updateUnitDisplay(setOn);

            onSaveDone();

        } catch (final Exception e) {
            e.printStackTrace();
            showSaveError(e);
        }
    }

    /**
     * The choice goes through settingsService.updateBOrH before it is stored locally. The summary
     * text is not redrawn here.
     */
    protected void savePressureUnit(boolean setOn) {
        try {
            settingsService.updateBOrH(setOn);
            AppPreferences.setPressureUnit(setOn);

            onSaveDone();

        } catch (final Exception e) {
            e.printStackTrace();
            showSaveError(e);
        }
    }

    /**
     * Only the local preference is written. No settingsService call is made for distance.
     */
    protected void saveDistanceUnit(boolean setOn) {
        try {

            AppPreferences.setDistanceUnit(setOn);

            onSaveDone();

        } catch (final Exception e) {
            e.printStackTrace();
            showSaveError(e);
        }
    }

    protected void saveRainUnit(boolean setOn) {
        try {

            AppPreferences.setRainUnit(setOn);

            onSaveDone();

        } catch (final Exception e) {
            e.printStackTrace();
            showSaveError(e);
        }
    }


    /**
     * Every failure path in the save methods ends here, so the loading indicator is dismissed
     * before the error is shown.
     */
    protected void showSaveError(Exception e) {
        dismissLoading();

        showError(e);

    }

    protected void onSaveDone() {
        dismissLoading();
    }

    /**
     * Redraws only the temperature pair and the summary; the rain, pressure and distance pairs
     * keep their current highlight. For isOn true with unit strings A, B, C, D (temperature, rain,
     * pressure, distance), the summary reads "A  /  B  /  C  /  D".
     */
    public void updateUnitDisplay(boolean isOn) {
        if (isOn) {
            highlightLeftOn(temperatureLeftLabel, temperatureRightLabel);
            summaryLabel.setText(onTemperatureUnit + separator + onRainUnit + separator + onPressureUnit + separator + onDistanceUnit);
        } else {
            highlightRightOn(temperatureLeftLabel, temperatureRightLabel);
            summaryLabel.setText(offTemperatureUnit + separator + offRainUnit + separator + offPressureUnit + separator + offDistanceUnit);
        }
    }

    /**
     * Marks the left label as chosen: it gets the left "on" drawable and fontguide5, while the
     * right label goes transparent with fontguide13. highlightRightOn is the exact mirror, so
     * after either call a pair shows exactly one chosen side.
     */
    public void highlightLeftOn(TextView leftLabel, TextView rightLabel) {
        leftLabel.setBackgroundResource(R.drawable.units_switcher_left_on);
        leftLabel.setTextAppearance(this, R.style.fontguide5);
        rightLabel.setBackgroundColor(Color.TRANSPARENT);
        rightLabel.setTextAppearance(this, R.style.fontguide13);
    }

    public void highlightRightOn(TextView leftLabel, TextView rightLabel) {
        leftLabel.setBackgroundColor(Color.TRANSPARENT);
        leftLabel.setTextAppearance(this, R.style.fontguide13);
        rightLabel.setBackgroundResource(R.drawable.units_switcher_right_on);
        rightLabel.setTextAppearance(this, R.style.fontguide5);
    }
}
