/*
 * Tests the login form against the backend that the WithBackend base class supplies. logIn opens a
 * fresh login screen each time, fills both fields and taps the button without waiting, so each
 * test decides what to wait for: finishing, a dialog message or a field error. Typing, field
 * errors and dialog messages go through the Screens helpers of this package.
 */
package com.welbetec.android.activities.signupLogin;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static com.welbetec.android.activities.signupLogin.Screens.errorOf;
import static com.welbetec.android.activities.signupLogin.Screens.nextDialogMessage;
import static com.welbetec.android.activities.signupLogin.Screens.type;
import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.session.AppPreferences;

/** The login form against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithBackend {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns at once after the click; the login request may still be running when the caller gets
     * the activity.
     */
    private static LoginActivity_ logIn(String email, String password) {
        LoginActivity_ activity = OpenScreens.open(LoginActivity_.class, null);
        type(activity, R.id.email_edt, email);
        type(activity, R.id.password_edt, password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void goodCredentialsLogInAndStoreTheTokenTheAppSends() throws Exception {
        // Clearing the token first means both the logged-in state and the stored email can only
        // come from this login.
        AppPreferences.setLoginToken("");
        LoginActivity_ activity = logIn("anna@example.com", "secret1");
        waitFor(activity::isFinishing);

        // The screen finishes with RESULT_OK, so whoever opened it for a result sees a successful
        // login.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppPreferences.isLoggedIn());
        // Stored by the who-am-I call, which passes only with the saved token sent back.
        assertEquals("anna@example.com", AppPreferences.getEmail());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowsLoginFailed() throws Exception {
        // A wrong password and an unknown user must both give the same login-failed message.
        String failed = string(R.string.login_failed);
        LoginActivity_ activity = logIn("anna@example.com", "secret2");
        assertEquals(failed, nextDialogMessage());
        assertFalse(activity.isFinishing());

        logIn("nobody@example.com", "secret1");
        assertEquals(failed, nextDialogMessage());
    }

    @Test
    public void emptyFieldIsMarked() {
        String empty = string(R.string.validation_error_empty);
        // An email of a single space is marked empty, so the check ignores whitespace.
        LoginActivity_ activity = logIn(" ", "secret1");
        assertEquals(empty, errorOf(activity, R.id.email_edt).toString());

        activity = logIn("anna@example.com", "");
        assertEquals(empty, errorOf(activity, R.id.password_edt).toString());
        // This is a new screen, so the email field has no error left over from the first attempt
        // and only the password is marked.
        assertNull(errorOf(activity, R.id.email_edt));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() {
        LoginActivity_ activity = OpenScreens.open(LoginActivity_.class, null);
        activity.findViewById(R.id.forgot_password_view).performClick();
        // Idling the main looper ensures the reset screen's start is recorded before the shadow is
        // asked for it.
        ShadowLooper.idleMainLooper();

        assertEquals(ResetActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
