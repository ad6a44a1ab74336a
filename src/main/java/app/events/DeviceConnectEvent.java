/*
 * Carries the outcome of one station exchange over the event bus.
 */
package app.events;

/**
 * The result of one step of talking to a station: success, the step type and its data.
 */
public class DeviceConnectEvent {

    private final boolean success;
    /**
     * Tells subscribers which exchange this result belongs to.
     */
    private final int type;
    /**
     * The exchange's payload as text, read together with type.
     */
    private final String data;

    public DeviceConnectEvent(boolean success, int type, String data) {
        this.success = success;
        this.type = type;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
