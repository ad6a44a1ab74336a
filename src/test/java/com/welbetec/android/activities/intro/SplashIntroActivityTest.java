/*
 * Checks the launcher's first-run path and its routing. On a first launch it shows the intro pager
 * and the privacy dialog together; agreeing clears both first-launch flags, and the skip button
 * then opens the login chooser. On a later launch no dialog is shown, and after a short delay the
 * launcher routes by whether a login token is stored. Because the preference values outlive a
 * single test, freshInstall resets them before every test.
 */
package com.welbetec.android.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.welbetec.wc.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.session.AppPreferences;
import ui.dialog.PrivacyDialog;

/** The launcher shows the intro and privacy dialog once, then routes by login state. */
@RunWith(RobolectricTestRunner.class)
public class SplashIntroActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    /** A fresh install: the preferences' in-memory copies outlive one test in the sandbox. */
    @Before
    public void freshInstall() {
        AppPreferences.setFirstLaunch(true);
        AppPreferences.setPrivacyAgreed(false);
        AppPreferences.setLoginToken(null);
    }

    private static Intent launch() {
        // Opens the launcher and runs its delayed work for 600 ms, then returns the intent it
        // started, or null if it started none.
        SplashIntroActivity_ activity = OpenScreens.open(SplashIntroActivity_.class, null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroAndPrivacyDialogThenTheChooser() {
        SplashIntroActivity_ activity = OpenScreens.open(SplashIntroActivity_.class, null);
        assertNotNull(activity.findViewById(R.id.app_intro_viewpager));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a first launch the dialog is already showing when open returns, without any looper
        // idling.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.privacy_dialog_agree).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Agreeing alone sets both flags, even though the intro is still on screen.
        assertTrue(AppPreferences.isPrivacyAgreed());
        assertFalse(AppPreferences.isFirstLaunch());
        // While the intro shows, the app waits for skip or done.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.app_intro_button_skip).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // No token is stored, so skipping leads to the chooser and not to the main tabs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupLoginSelectActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        SplashIntroActivity_ activity = OpenScreens.open(SplashIntroActivity_.class, null);
        // Disagreeing finishes the launcher without storing agreement or starting any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_disagree).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.isPrivacyAgreed());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchesSkipIntroAndDialogAndRouteByLogin() {
        AppPreferences.setFirstLaunch(false);
        AppPreferences.setPrivacyAgreed(true);
        assertEquals(SignupLoginSelectActivity_.class.getName(), launch().getComponent().getClassName());
        // Neither the privacy dialog nor any other dialog is created when both flags are already
        // set.
        assertNull(ShadowDialog.getLatestDialog());

        // The second launch in the same test differs only by the stored token, which is enough to
        // route it to the main tabs.
        AppPreferences.setLoginToken("token");
        assertEquals(MainTabActivity_.class.getName(), launch().getComponent().getClassName());
    }
}
