package app.events;

/** The user saved a new order of the favourite stations. */
public class DeviceOrderChangedEvent {
}
