/*
 * Simulates a tapped push notification. The test logs in against the backend for a real token and
 * marks intro and consent as done. It then opens each screen with the intent the previous one
 * started: the push screen, then the splash, then the main tabs. Finally it checks that the push's
 * device id reaches the detail screen; follow does the looper stepping and intent scanning between
 * screens.
 */
package com.welbetec.android.notifications;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.model.DeviceInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.RetrofitSingleton;
import app.session.AppPreferences;

/** A tapped push goes through the splash and the main tabs to its station's detail. */
@RunWith(RobolectricTestRunner.class)
public class MipushActivityTest extends WithBackend {

    @Test
    public void pushTapOpensTheStationDetail() throws Exception {
        // Marks intro and consent as done, as LaterLaunch does, but without calling the
        // application's initialize.
        AppPreferences.setFirstLaunch(false);
        AppPreferences.setPrivacyAgreed(true);
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("ben@example.com", "secret2").execute().body().getString("auth_token"));
        // The payload is JSON carried as a string in the body extra; its extra.deviceID is the
        // value that must arrive at the detail screen.
        Intent push = new Intent().putExtra("body",
                "{\"body\":{\"title\":\"Rain\"},\"extra\":{\"deviceID\":\"SKY1001\",\"msgType\":\"rain\"}}");

        Intent splash = follow(OpenScreens.open(MipushActivity.class, push), SplashIntroActivity_.class);
        Intent tabs = follow(OpenScreens.open(SplashIntroActivity_.class, splash), MainTabActivity_.class);
        Intent detail = follow(OpenScreens.open(MainTabActivity_.class, tabs), DeviceDetailActivity_.class);
        assertEquals("SKY1001", ((DeviceInfo) detail.getSerializableExtra(DeviceInfo.KEY)).getDeviceID());
    }

    /** The screen this one opens within the next seconds, which must be of the given kind. */
    private static Intent follow(Activity activity, Class<?> screen) {
        // Up to 50 steps of 100 ms of looper time, about five seconds in all. Each step drains
        // every intent started so far, and intents of other classes are discarded.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (screen.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }
}
