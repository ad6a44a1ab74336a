/*
 * Runs the reset-password request. onResetClick checks the network and that the email is not
 * blank, shows loading and calls verifyEmailExists. verifyEmailExists ends in onResetSucceeded or
 * onResetFailed, and both dismiss the loading indicator.
 */
package com.welbetec.android.activities.signupLogin;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.UserApi;
import app.weather.NetworkUtils;
import com.welbetec.welbetec.wc.R;
import app.base.BaseActivity;

public class ResetBaseActivity extends BaseActivity {

    TextView scrollToView;

    EditText emailEdit;

    RelativeLayout rootLayout;

    UserApi authService;

    String networkErrorTitle;
    String networkErrorMessage;

    public void onFormClick() {
    }

    public void dismissScreen() {
        finish();
    }

    public void onResetClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorDialog(networkErrorTitle, networkErrorMessage, null);
            return;
        }

        String newUsername = emailEdit.getText().toString().trim();

        // A blank entry only marks the field with an error and focuses it; no request is made.
        if (newUsername.trim().length() == 0) {
            emailEdit.setError(getString(R.string.validation_error_empty));

            emailEdit.requestFocus();

        } else {
            showLoading();

            verifyEmailExists();

        }
    }

    protected void verifyEmailExists() {
        // The blank check used the trimmed text, but the request strips every space: " a b@x "
        // passes the check as "a b@x" and is sent as "ab@x".
        String newEmail = emailEdit.getText().toString().replace(" ", "");
        // Any unsuccessful result is reported with the email-not-found message, whatever the
        // cause.
        if (authService.resetPassword(newEmail).isSuccess()) {
            onResetSucceeded();
        } else {
            onResetFailed(new RuntimeException(getString(R.string.reset_password_email_not_found)));
        }
    }

    protected void onResetFailed(final Exception e) {
        dismissLoading();
        showError(e);
    }

    /**
     * The success message is shown before the screen finishes.
     */
    protected void onResetSucceeded() {
        showMessage(getString(R.string.reset_password_successful));
        dismissLoading();
        finish();
    }
}
