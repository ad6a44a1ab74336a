/*
 * Test helper that starts the local backend and logs a seeded user in through ContextUserApi, and
 * then reads back that user's profile from the backend.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertTrue;

import com.welbetec.android.model.UserProfile;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import app.network.ContextUserApi;
import app.session.AppPreferences;
import backend.BackendServer;

/** Test support: a fresh backend stand-in with a seeded user logged in through the app's UserApi. */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static void as(String email, String password) throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
        // Starts the server first, because the login is sent to it; fails the test at once if the
        // login does not succeed.
        assertTrue(ContextUserApi.create(RuntimeEnvironment.getApplication(), null).login(email, password, "b").isSuccess());
    }

    /** The user's profile as the backend now holds it. */
    public static UserProfile profile() {
        // Fetches the profile fresh from the backend for the user ID in preferences, so it shows
        // what was saved there.
        return ContextUserApi.create(RuntimeEnvironment.getApplication(), null)
                .fetchUserProfile(AppPreferences.getUserId()).getRetObject();
    }

}
