package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertTrue;

import com.welbetec.android.model.UserProfile;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.network.ContextUserApi;
import app.session.AppPreferences;
import backend.BackendServer;

/** Test support: a fresh backend stand-in with a seeded user logged in through the app's UserApi. */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static void as(String email, String password) throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
        assertTrue(ContextUserApi.create(RuntimeEnvironment.getApplication(), null).login(email, password, "b").isSuccess());
    }

    /** The user's profile as the backend now holds it. */
    public static UserProfile profile() {
        return ContextUserApi.create(RuntimeEnvironment.getApplication(), null)
                .fetchUserProfile(AppPreferences.getUserId()).getRetObject();
    }

    /** Runs the main looper until the condition holds while background tasks finish (5 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
