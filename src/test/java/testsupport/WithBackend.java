package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.BackendServer;

/** A test class whose screens talk to the backend stand-in, fresh from its seed, on the app's port. */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }
}
