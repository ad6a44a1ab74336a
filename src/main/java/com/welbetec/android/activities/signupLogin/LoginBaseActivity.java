/*
 * Holds the login form's fields and the login flow. validateAndLogin checks the network and both
 * inputs, shows a loading indicator and calls performLogin. performLogin reports through
 * onLoginSucceeded or onLoginFailed, and both of them dismiss the indicator. The views, strings
 * and authService are assigned by LoginActivity_, not here.
 */
package com.welbetec.android.activities.signupLogin;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.UserApi;
import app.weather.DateUtils;
import app.weather.NetworkUtils;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import app.base.BaseActivity;
import navigation.Navigator;

public class LoginBaseActivity
        extends BaseActivity {

    EditText emailEdit;

    EditText passwordEdit;

    RelativeLayout rootLayout;

    TextView scrollToView;

    UserApi authService;

    String debugMessage;
    String networkErrorTitle;
    String networkErrorMessage;

    public void init() {

    }

    public void onFormClick() {
    }

    void onForgotPasswordClick() {
        // Routed through logoutAndClose, so in LoginActivity_ this also goes through
        // BackgroundPoster.
        logoutAndClose();
    }

    public void logoutAndClose() {
        Navigator.from(this).goBack();
        finish();
    }

    /**
     * Without a network, only the error dialog is shown, and no loading indicator or login call
     * follows.
     */
    void validateAndLogin() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorDialog(networkErrorTitle, networkErrorMessage, null);
            return;
        }

        // Every space is removed, not just the outer ones: " a b " becomes "ab". The trim() checks
        // below still reject input made only of other whitespace such as tabs.
        String newEmail = emailEdit.getText().toString().replace(" ", "");
        String newPassword = passwordEdit.getText().toString().replace(" ", "");
        // 邮箱或密码为空
        if (newEmail.trim().length() == 0) {
            emailEdit.setError(getResources().getString(R.string.validation_error_empty));
            emailEdit.requestFocus();
            return;
        }
        if (newPassword.trim().length() == 0) {
            passwordEdit.setError(getResources().getString(R.string.validation_error_empty));
            passwordEdit.requestFocus();
            return;
        }

        showLoading(getString(R.string.login_loading));

        performLogin();
    }

    /**
     * Reads both fields again with the same space stripping. Success needs both isSuccess() and a
     * non-blank returned object; anything else becomes a RuntimeException carrying getErrorMsg().
     */
    protected void performLogin() {
        String newEmail = emailEdit.getText().toString().replace(" ", "");
        String newPassword = passwordEdit.getText().toString().replace(" ", "");

        HttpResult<String> result = authService.login(newEmail, newPassword, "b");
        if (result.isSuccess() && DateUtils.isNotBlank(result.getRetObject())) {
            onLoginSucceeded();
        } else {
            onLoginFailed(new RuntimeException(result.getErrorMsg()));
        }
    }

    protected void onLoginFailed(final Exception e) {
        dismissLoading();
        showError(e);
    }

    protected void onLoginSucceeded() {

        // Set before finish so the launching screen receives RESULT_OK.
        setResult(RESULT_OK);

        dismissLoading();

        finish();
    }
}
