/*
 * Lets the user enter a new nickname, rejects text whose trimmed length is under 3, then shows a
 * loading indicator and sends the nickname through the user API. If the call returns, the nickname
 * is stored in AppPreferences and the screen closes. If it throws, the error is shown and the
 * loading indicator is hidden. pendingNickname carries the entered text from onSaveClick to
 * onSaveSucceeded, so it must be set before saveNickname runs.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.network.UserApi;
import app.base.BaseActivity;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;
import app.session.AppPreferences;

public class ChangeNicknameActivity extends BaseActivity {
	UserApi apiService;

	TextView nicknameView;
    EditText nicknameInput;
    TextView errorText;
    String nicknameWarning;

    /**
     * Holds the untrimmed input captured by onSaveClick. onSaveSucceeded stores this value, not
     * the argument passed to the API.
     */
    String pendingNickname = "";

    public void onBackClick() {
        this.finish();
    }

    public void showCurrentNickname() {
        this.nicknameView.setText(AppPreferences.getNickname());
    }

    /**
     * The API call runs on the calling thread. Returning normally counts as success, and any
     * exception goes to onSaveError.
     */
    public void saveNickname(String nickname) {
        try {
        	this.apiService.updateNickname(nickname);
            ChangeNicknameActivity.this.onSaveSucceeded();
        }
        catch (Exception e) {
            e.printStackTrace();
            ChangeNicknameActivity.this.onSaveError(e);
        }
    }

    protected void onSaveError(Exception exception) {
        this.showError(exception);
        this.dismissLoading();
    }

    protected void onSaveSucceeded() {
        AppPreferences.setNickname(this.pendingNickname);
        this.dismissLoading();
        this.finish();
    }

    public void onSaveClick() {
        this.errorText.setText("");
        this.pendingNickname = this.nicknameInput.getText().toString();
        // Only the check trims, not the saved value. For example, "  ab  " is rejected (trimmed
        // length 2), while " abc " passes and is saved with its spaces.
        if (this.pendingNickname.trim().length() < 3) {
            ToastUtils.showToast(this.nicknameWarning);
            this.nicknameInput.requestFocus();
            return;
        }
        this.showLoading(this.getString(R.string.common_saving));
        this.saveNickname(this.pendingNickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_setting_profile_change_nickname);
    }

    public void onInputChanged() {
    }
}
