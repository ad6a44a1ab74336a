/*
 * Wraps EventBus's default instance, so events published here reach every subscriber registered on
 * EventBus.getDefault() anywhere.
 */
package app.bus;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus: the default EventBus, also reachable as an instance that publishes. */
public final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void publish(Object event) {
        // A normal post: only subscribers registered at this moment get it; nothing is kept for
        // later ones.
        EventBus.getDefault().post(event);
    }
}
