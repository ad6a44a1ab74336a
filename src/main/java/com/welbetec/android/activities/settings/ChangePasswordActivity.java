/*
 * Checks the old, new and confirmation password fields in a fixed order. The first failing rule
 * shows a toast, focuses the field at fault and stops. When every check passes, it shows loading
 * and calls changePassword, which asks the user API to change the password. On success it logs in
 * again with the stored email and the new password, then shows a success toast and closes. On
 * failure the server's error message goes to onChangePasswordError, which picks a dialog or a
 * generic error display. Every outcome ends by dismissing the loading indicator.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.network.UserApi;
import app.base.BaseActivity;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;
import app.session.AppPreferences;

public class ChangePasswordActivity extends BaseActivity {

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView errorText;

    String shortPasswordMessage;
    String samePasswordMessage;
    String confirmMismatchMessage;
    String oldPasswordMessage;

    UserApi apiService;

    public void onBackClick() {
        this.finish();
    }

    public void changePassword(String oldPassword, String newPassword) {
        // The call runs on the calling thread, and its HttpResult is inspected directly. A failed
        // result is reported through its error message rather than an exception.
        HttpResult<JsonWrapper> response = apiService.changePassword(oldPassword, newPassword);
        if (response.isSuccess()) {
        	// Signs in again with the email kept in AppPreferences and the new password. The login
        	// result is not checked before success is reported.
        	apiService.login(AppPreferences.getEmail(), newPassword, "b");
            this.onChangePasswordSucceeded(newPassword);
        } else {
            this.onChangePasswordError(response.getErrorMsg());
        }
    }

    public void onSaveClick() {
        this.errorText.setText("");
        String oldPassword = this.oldPasswordInput.getText().toString();
        String newPassword = this.newPasswordInput.getText().toString();
        String confirmPassword = this.confirmPasswordInput.getText().toString();
        // The order of the checks matters: empty old password, then length of the new one, then
        // old equal to new, then the confirmation match. Only the first failure is reported.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showToast(this.oldPasswordMessage);
            this.oldPasswordInput.requestFocus();
            return;
        }
        // Length is counted on the untrimmed text. "12345" (5 characters) is rejected and "123456"
        // is accepted.
        if (newPassword.length() < 6) {
            ToastUtils.showToast(this.shortPasswordMessage);
            this.newPasswordInput.requestFocus();
            return;
        }
        if (oldPassword.equals(newPassword)) {
            ToastUtils.showToast(this.samePasswordMessage);
            this.newPasswordInput.requestFocus();
            return;
        }
        if (!confirmPassword.equals(newPassword)) {
            ToastUtils.showToast(this.confirmMismatchMessage);
            this.confirmPasswordInput.requestFocus();
            return;
        }
        this.showLoading(this.getString(R.string.common_saving));
        this.changePassword(oldPassword, newPassword);
    }

    protected void onChangePasswordError(String error) {
        // Any server message containing "Invalid password" is shown as a dialog with the
        // old-password prompt. Every other message is wrapped in an Exception for showError.
        if (error.contains("Invalid password")) {
            this.showMessageDialog("", this.oldPasswordMessage, null);
        } else {
            this.showError(new Exception(error));
        }
        this.dismissLoading();
    }

    protected void onChangePasswordSucceeded(String newPassword) {
        this.dismissLoading();
        ToastUtils.showToastResource(R.string.settings_profile_change_password_succefull);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_setting_profile_change_password);
    }

    public void initViews() {
    }

    public void onInputChanged() {
    }
}
