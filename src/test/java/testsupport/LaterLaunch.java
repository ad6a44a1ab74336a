/*
 * Stores both flags first and then calls the application's initialize so that setup reads them.
 * Call it before opening screens that depend on those flags.
 */
package testsupport;

import org.robolectric.RuntimeEnvironment;

import app.base.AppContextProvider;
import app.session.AppPreferences;

/** A later launch: the intro was seen and consent given before, so the app's setup runs with both stored. */
public final class LaterLaunch {

    private LaterLaunch() {
    }

    public static void start() {
        AppPreferences.setFirstLaunch(false);
        AppPreferences.setPrivacyAgreed(true);
        ((AppContextProvider) RuntimeEnvironment.getApplication()).initialize();
    }
}
