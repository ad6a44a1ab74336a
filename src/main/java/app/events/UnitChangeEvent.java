package app.events;

/** The user changed the display units. */
public class UnitChangeEvent {
}
