/*
 * Carries the state of a QR scan over the event bus.
 */
package app.events;

/**
 * The state of a QR scan; the storm setup posts one with no state once its bind request is over.
 */
public class ScanStateEvent {

    private final String state;

    public ScanStateEvent(String state) {
        this.state = state;
    }
}
