/*
 * Each test fills the form through signUp and then checks one outcome: a finished screen with a
 * stored login, a dialog for an existing email, a toast for an unticked box, or a field error for
 * a short password. One backend server runs for the whole class through WithBackend.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.session.AppPreferences;

/** The sign-up form against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends WithBackend {

    /**
     * This returns right after the click. Validation failures are checked at once by the callers,
     * while a backend answer needs waitFor or nextDialogMessage.
     */
    private static SignupActivity_ signUp(String email, String password, boolean acceptPrivacy) {
        SignupActivity_ activity = OpenScreens.open(SignupActivity_.class, null);
        type(activity, R.id.signup_popup_email_edt, email);
        type(activity, R.id.signup_popup_password_edt, password);
        ((CheckBox) activity.findViewById(R.id.privacy_policy_checkbox)).setChecked(acceptPrivacy);
        activity.findViewById(R.id.signup_btn).performClick();
        return activity;
    }

    @Test
    public void newAccountIsMadeAndLoggedIn() throws Exception {
        AppPreferences.setLoginToken("");
        SignupActivity_ activity = signUp("dana@example.com", "secret4", true);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppPreferences.isLoggedIn());
        assertEquals("dana@example.com", AppPreferences.getEmail());
    }

    @Test
    public void takenEmailShowsItsError() throws Exception {
        SignupActivity_ activity = signUp("ben@example.com", "secret9", true);
        assertEquals(activity.getString(R.string.signup_account_already_exist), nextDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyBoxMustBeTicked() {
        SignupActivity_ activity = signUp("erin@example.com", "secret5", false);
        // The missing consent is reported by a toast, not by a field error or a dialog.
        assertEquals(activity.getString(R.string.signup_accept_privacy_policy_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordNeedsSixCharacters() {
        // "12 345" is six characters long counting the space, and the test still expects it to be
        // rejected as short.
        SignupActivity_ activity = signUp("erin@example.com", "12 345", true);
        assertEquals(activity.getString(R.string.signup_password_short), errorOf(activity, R.id.signup_popup_password_edt).toString());
        assertFalse(activity.isFinishing());
    }
}
