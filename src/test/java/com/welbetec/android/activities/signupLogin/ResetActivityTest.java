/*
 * Tests the reset-password page against the backend that the WithBackend base class supplies. The
 * reset helper opens a fresh page, types the email and taps submit without waiting. Each test then
 * checks one outcome: a success toast and a closed page, a not-found dialog, or an empty-field
 * error.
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

import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The reset-password page (opened by the login screen's forgot-password view) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResetActivityTest extends WithBackend {

    /**
     * Returns right after the tap, so the request may still be running.
     */
    private static ResetActivity_ reset(String email) {
        ResetActivity_ activity = OpenScreens.open(ResetActivity_.class, null);
        type(activity, R.id.reset_pwd_popup_edt, email);
        activity.findViewById(R.id.reset_pwd_popup_submit).performClick();
        return activity;
    }

    @Test
    public void knownEmailGetsTheResetMailAndThePageCloses() throws Exception {
        ResetActivity_ activity = reset("chen@example.com");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.reset_password_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownEmailShowsNotFound() throws Exception {
        // An unknown address gives a dialog message instead, and the page stays open for another
        // try.
        ResetActivity_ activity = reset("nobody@example.com");
        assertEquals(activity.getString(R.string.reset_password_email_not_found), nextDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyEmailIsMarked() {
        // An email made only of spaces is marked empty and the page stays open, so the empty check
        // ignores whitespace.
        ResetActivity_ activity = reset("  ");
        assertEquals(activity.getString(R.string.validation_error_empty), errorOf(activity, R.id.reset_pwd_popup_edt).toString());
        assertFalse(activity.isFinishing());
    }
}
