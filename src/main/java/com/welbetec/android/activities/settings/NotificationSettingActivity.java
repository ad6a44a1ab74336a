/*
 * Two-choice screen that turns notifications for followed devices on or off. initView shows the
 * locally cached choice, and the enable and disable handlers change the highlight and then save. A
 * save calls the server first, then writes the local cache, then calls onSettingSaved.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.analytics.Analytics;
import app.base.BaseActivity;
import app.network.UserApi;
import app.devices.DeviceIdCache;

public class NotificationSettingActivity extends BaseActivity {

    UserApi notificationApi;

    TextView enableText;

    TextView disableText;

    TextView backButton;

    TextView titleText;


    void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retrieve status from local
        updateToggle(DeviceIdCache.isFollowedNotificationEnabled());
    }

    private void updateToggle(boolean enable) {
        if(enable) {
            highlightEnabled(enableText, disableText);
        } else {
            highlightDisabled(enableText, disableText);
        }
    }

    private void highlightEnabled(TextView enableText2, TextView disableText2) {
        enableText2.setBackgroundResource(R.drawable.units_switcher_left_on);
        enableText2.setTextAppearance(this, R.style.fontguide5);
        // 0x000000 has a zero alpha byte, so the unselected side gets a fully transparent
        // background.
        disableText2.setBackgroundColor(0x000000);
        disableText2.setTextAppearance(this, R.style.fontguide13);
    }

    private void highlightDisabled(TextView enableText2, TextView disableText2) {
        enableText2.setBackgroundColor(0x000000);
        enableText2.setTextAppearance(this, R.style.fontguide13);
        disableText2.setBackgroundResource(R.drawable.units_switcher_right_on);
        disableText2.setTextAppearance(this, R.style.fontguide5);
    }

    void enableNotification() {
        // The highlight changes before the save, so it updates even if the server call then fails.
        highlightEnabled(enableText, disableText);
        // Enable it
        saveNotification(true);
        Analytics.trackEvent("SettingPage",
                "Enable notification followed device");
    }

    void disableNotification() {
        highlightDisabled(enableText, disableText);
        saveNotification(false);
        Analytics.trackEvent("SettingPage",
                "Disable notification followed device");
    }

    protected void saveNotification(boolean enable) {
        try {
            // The local cache is written only when this call returns without throwing; any
            // exception skips it and onSettingSaved and goes to handleError.
            notificationApi.updateTlNotify(enable);

            // Save to local preferences
            DeviceIdCache.setFollowedNotificationEnabled(enable);

            onSettingSaved();
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    public void handleError(Exception e) {
        showError(e);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Hook called after a successful save; it does nothing here and can be overridden.
     */
    protected void onSettingSaved() {
        // Do nothing
    }

}
