/*
 * Checks the three account pages opened from the profile screen against a local backend with a
 * logged-in user. Before each test, LoggedIn starts the backend and logs the user in, and the
 * profile screen is opened; after each test the backend is stopped. The open helper clicks a
 * profile row, checks which page its intent targets and opens that page with the same intent.
 * Saving the nickname and checking the password are asynchronous, so those tests poll with waitFor
 * instead of asserting straight away.
 */
package com.welbetec.android.activities.settings;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.AppPreferences;
import backend.BackendServer;

/** Nickname, password and closing the account: each opened from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    private UserProfileActivity_ profile;

    @Before
    public void openProfile() throws Exception {
        // Starts the backend and logs in as the seeded user; stopBackend stops it after every
        // test.
        LoggedIn.as("anna@example.com", "secret1");
        profile = OpenScreens.open(UserProfileActivity_.class, null);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Fails at once if the row starts a different page than expected, before the page is opened
     * with the recorded intent.
     */
    private <A extends Activity> A open(int row, Class<A> page) {
        profile.findViewById(row).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return OpenScreens.open(page, intent);
    }

    @Test
    public void nicknameNeedsThreeCharactersThenIsSaved() {
        UserProfileModifyNicknameActivity_ page = open(R.id.profile_nickname_layout, UserProfileModifyNicknameActivity_.class);
        assertEquals("anna", ((TextView) page.findViewById(R.id.profile_currentnickname_edittext)).getText().toString());
        EditText input = page.findViewById(R.id.profile_newnickname_edittext);

        // The input is four characters with its spaces but is still rejected, so surrounding
        // whitespace does not count towards the three-character minimum.
        input.setText(" ab ");
        page.findViewById(R.id.profile_change_nickname_button).performClick();
        assertEquals(page.getString(R.string.settings_profile_change_nickname_atleast3), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        input.setText("annie");
        page.findViewById(R.id.profile_change_nickname_button).performClick();
        // Saving is asynchronous; the page finishes only once the save has succeeded.
        waitFor(page::isFinishing);
        assertEquals("annie", AppPreferences.getNickname());
        // The new nickname must be both in local preferences and on the backend, which
        // LoggedIn.profile reads again.
        assertEquals("annie", LoggedIn.profile().getNickname());
    }

    @Test
    public void wrongCurrentPasswordShowsTheAlert() {
        UserProfileModifyPasswordActivity_ page = open(R.id.profile_password_layout, UserProfileModifyPasswordActivity_.class);
        ((EditText) page.findViewById(R.id.profile_currentpassword_edittext)).setText("wrong1");
        ((EditText) page.findViewById(R.id.profile_newpassword_edittext)).setText("newpass1");
        ((EditText) page.findViewById(R.id.profile_confirmpassword_edittext)).setText("newpass1");
        page.findViewById(R.id.profile_change_password_button).performClick();

        String expected = page.getString(R.string.settings_profile_change_password_current_not_correct);
        // Polls until the latest dialog is showing and holds the wrong-password text, since the
        // check is answered asynchronously.
        waitFor(() -> {
            Dialog alert = ShadowDialog.getLatestDialog();
            return alert != null && alert.isShowing()
                    && expected.equals(((TextView) alert.findViewById(R.id.core_dialog_content)).getText().toString());
        });
        assertFalse(page.isFinishing());
    }

    @Test
    public void closeAccountPageExplainsAndCloses() {
        UserProfileCloseAccountActivity_ page = open(R.id.close_account_button, UserProfileCloseAccountActivity_.class);
        String text = ((TextView) page.findViewById(R.id.profile_userinfo_close_account_desc)).getText().toString();
        // The description must contain the support address and no literal "<b>", so its markup is
        // rendered rather than shown as text.
        assertTrue(text.contains("support@") && !text.contains("<b>"));
        page.findViewById(R.id.profile_close_account_understood_button).performClick();
        assertTrue(page.isFinishing());
    }
}
