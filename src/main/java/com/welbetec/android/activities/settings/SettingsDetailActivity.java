/*
 * Detail screen holding header, value, note and action text views, with a closePage action that
 * finishes the activity.
 */
package com.welbetec.android.activities.settings;

import android.widget.TextView;

import app.base.BaseActivity;

public class SettingsDetailActivity extends BaseActivity {

    TextView headerText;

    TextView valueText;

    TextView noteText;

    TextView actionText;

    public void initView() {
    }

    public void closePage() {
        finish();
    }


}
