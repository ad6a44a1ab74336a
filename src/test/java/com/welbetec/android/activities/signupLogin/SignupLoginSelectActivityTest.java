/*
 * Opens the chooser screen and checks, through Robolectric's record of started intents, that its
 * sign-up and login buttons each start the matching screen. The OpenScreens rule destroys the
 * screen after the test.
 */
package com.welbetec.android.activities.signupLogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welbetec.welbetec.wc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The chooser's buttons open the login and sign-up screens. */
@RunWith(RobolectricTestRunner.class)
public class SignupLoginSelectActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Test
    public void buttonsOpenLoginAndSignup() {
        SignupLoginSelectActivity_ activity = OpenScreens.open(SignupLoginSelectActivity_.class, null);
        ShadowActivity shadow = shadowOf(activity);
        // This drains any intent the screen started while opening, so the next read returns the
        // one from the sign-up click.
        shadow.getNextStartedActivity();

        activity.findViewById(R.id.signup_btn).performClick();
        assertEquals(SignupActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
