/*
 * Shows the close-account screen. initViews renders the content string resource as HTML and wires
 * the back and close buttons, and both buttons just finish the activity. The view fields must
 * already be assigned when initViews runs, because it dereferences them without null checks.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.network.UserApi;
import app.base.BaseActivity;
import com.welbetec.welbetec.wc.R;

public class UserCloseAccountActivity extends BaseActivity {

	UserApi apiService;
    TextView contentView;
    TextView titleTextView;
    TextView backButton;
    TextView closeButton;

    private void onBackClick(View view) {
        finish();
    }
    
    private void onCloseAccountClick(View view) {
        finish();
    }

    public void initViews() {
    	this.backButton.setOnClickListener(temp -> onBackClick(temp));
    	this.closeButton.setOnClickListener(temp -> onCloseAccountClick(temp));
        // Html.fromHtml turns the markup inside the string resource into styled text for the
        // TextView.
        this.contentView.setText(Html.fromHtml(this.getString(R.string.settings_profile_close_account_content)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_setting_profile_close_account);
    }
}
