package app.events;

/** Asks the main screen to finish. */
public class FinishEvent {
}
