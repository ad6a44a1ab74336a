/*
 * Carries one setup step's result over the event bus as an action code and a message.
 */
package app.events;

/**
 * A setup step reported by the Bluetooth/Wi-Fi setup code: the action code and its message.
 */
public class ActionEvent {

    /**
     * A code from the posting setup code; its meaning is set there.
     */
    private final int action;
    private final String message;

    public ActionEvent(int action, String message) {
        this.action = action;
        this.message = message;
    }

    public int getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
