/*
 * Shows infoMessage on a simple screen whose back button closes it. setupViews wires the button,
 * then fills the text using the intent extras.
 */
package com.welbetec.android.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

public class InfoActivity extends BaseActivity {

    TextView infoText;

    TextView titleText;

    String infoMessage;

    TextView backButton;

    void setupViews() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.this.finish();
            }
        });
        applyInfoText();
    }

    /**
     * Reads the Info int extra, which defaults to 1 when absent, and sets infoText to infoMessage.
     */
    private void applyInfoText() {
        Intent it = getIntent();
        Bundle me = it.getExtras();
        int message = me.getInt("Info", 1);
        if (message != 1) {
            this.infoText.setText(infoMessage);
        } else {
            this.infoText.setText(infoMessage);
        }
    }


}
