/*
 * Class that cannot be instantiated and serves only to hold an empty marker interface.
 */
package notifier;

/**
 * Holds the listener type that app.stubs' no-op classes implement; it asks nothing of them.
 */
public final class Notifier {

    private Notifier() {
    }

    public interface Listener {
    }
}
