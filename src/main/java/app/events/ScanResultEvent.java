/*
 * Carries a QR scan's text over the event bus to the screen waiting for it.
 */
package app.events;

/** The text a QR scan returned. */
public class ScanResultEvent {

    private final String result;

    public ScanResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
