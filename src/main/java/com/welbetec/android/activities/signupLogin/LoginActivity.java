/*
 * Runs the login step and, once the login or signup screen it opened reports success, moves on to
 * the main tab and closes itself. init opens the login screen for a result. onActivityResult sends
 * either request code that comes back with RESULT_OK to onLoginComplete.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.Intent;
import android.os.Bundle;

import app.network.UserApi;
import app.base.BaseActivity;
import navigation.Navigator;

public class LoginActivity extends BaseActivity {

    private final int loginRequestCode = 100;
    private final int signupRequestCode = 101;
    String pendingEmail;
    String pendingToken;
    UserApi apiService;

    public void onLoginComplete() {
        // Extras this activity was started with are handed on to the main tab, so data passed to
        // login reaches the screen that follows it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            Navigator.from(this).openMainTab(bundle);
        else
            Navigator.from(this).openMainTabDefault();
        // Finishing removes this screen, so going back from the main tab does not land here again.
        finish();
    }

    void openLogin() {
        Navigator.from(this).openLogin(loginRequestCode);
    }

    public void init() {
        openLogin();
    }

    void openSignup() {
        Navigator.from(this).openSignup(signupRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == loginRequestCode || requestCode == signupRequestCode)
                && resultCode == RESULT_OK) {
            onLoginComplete();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
