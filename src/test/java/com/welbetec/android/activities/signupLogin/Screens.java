/*
 * Static helpers for the sign-up and login screen tests: type into a field by id, read a field's
 * error, and wait for the dialog that replaces the loading one and read its text. No state is kept
 * between calls.
 */
package com.welbetec.android.activities.signupLogin;

import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.robolectric.shadows.ShadowDialog;


/** What the account screen tests share: typing, waiting for a background request, the shown error. */
final class Screens {

    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence errorOf(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Call right after the click that showed the loading dialog: the message of the dialog that follows it. */
    static String nextDialogMessage() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        // The wait compares by identity: the loading dialog stays the latest until the request's
        // answer shows another, so this must be called before that answer arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != loading);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_content)).getText().toString();
    }
}
