/*
 * Collects a username and password, checks them locally, registers the account through the user
 * API and reports the outcome. submitSignup checks the network, then the privacy checkbox, then an
 * empty username, an empty password and a password under six characters. It stops at the first
 * failure, and only after all checks pass does it show a loading dialog and call doSignup. Success
 * closes the screen with RESULT_OK.
 */
package com.welbetec.android.activities.signupLogin;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.weather.DateUtils;
import app.weather.NetworkUtils;
import app.network.UserApi;
import app.base.BaseActivity;

import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;

public class SignUpActivity extends BaseActivity {

    EditText usernameField;
    EditText passwordField;
    UserApi accountApi;

    String userExistsMessage;
    String signupFailedMessage;

    TextView linkText;

    String signupSource;

    CheckBox privacyCheckBox;

    RelativeLayout contentLayout;

    TextView headerText;

    String networkErrorTitle;

    String networkErrorMessage;

    public void init() {
        // LinkMovementMethod makes the links inside linkText respond to taps.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        linkText.setMovementMethod(movementMethod);
    }

    public void closeScreen() {
        finish();
    }

    void submitSignup() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessageDialog(networkErrorTitle, networkErrorMessage, null);
            return;
        }

        if (!privacyCheckBox.isChecked()) {
            ToastUtils.show(R.string.signup_accept_privacy_policy_tip);
            return;
        }
        // All spaces are stripped, not only those at the ends: " jo hn " becomes "john", so the
        // trim calls below only remove other whitespace such as tabs.
        String username = usernameField.getText().toString().replace(" ", "");
        String pwd = passwordField.getText().toString().replace(" ", "");

        if (username.trim().length() == 0) {
            usernameField.setError(getString(R.string.validation_error_empty));
            usernameField.requestFocus();
            return;
        }

        if (pwd.trim().length() == 0) {
            passwordField.setError(getString(R.string.validation_error_empty));
            passwordField.requestFocus();
            return;
        }

        // Length is counted after spaces are removed, so "ab cd e" counts as 5 characters and is
        // rejected.
        if (pwd.trim().length() < 6) {
            passwordField.setError(getString(R.string.signup_password_short));
            passwordField.requestFocus();
            return;
        }

        usernameField.clearFocus();
        passwordField.clearFocus();

        showLoading(getString(R.string.signup_loading));
        doSignup();
    }


    protected void doSignup() {
        // The fields are read and stripped again here instead of being passed in, so they must
        // still hold the values that submitSignup checked.
        String username = usernameField.getText().toString().replace(" ", "");
        String pwd = passwordField.getText().toString().replace(" ", "");

        HttpResult<String> signupResult = accountApi.register(username, pwd, "b");
        // Success needs both the success flag and a passing isNotBlank check on the returned
        // value. Otherwise the server's error text is matched against a fixed phrase to choose
        // which of the two messages to show.
        if (signupResult.isSuccess() && DateUtils.isNotBlank(signupResult.getRetObject())) {
            onSignupSuccess();
        } else if (signupResult.getErrorMsg().contains("A user with that username already exists")) {
            showSignupError(userExistsMessage);
        } else {
            showSignupError(signupFailedMessage);
        }
    }

    protected void showSignupError(String error) {
        hideLoadingDialog();
        showMessageDialog("", error, null);
    }

    protected void onSignupSuccess() {
        hideLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }

    public void onReady() {

    }
}
