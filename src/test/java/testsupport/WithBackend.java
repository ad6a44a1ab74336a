/*
 * Subclasses get the OpenScreens rule for each test and one backend server per class, started
 * before the first test and stopped after the last.
 */
package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;

import backend.BackendServer;

/** A test class whose screens talk to the backend stand-in, fresh from its seed, on the app's port. */
public abstract class WithBackend {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }
}
