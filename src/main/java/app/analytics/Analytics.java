/*
 * Static event-logging entry points that all funnel into trackEventWithParams, except trackScreen,
 * which calls nothing else.
 */
package app.analytics;

public class Analytics {
    public static void trackScreen(String screen) {
    }

    public static void trackEvent(String category, String action) {
        // Two-argument events are sent with an empty-string label.
        trackEventWithParams(category, action, "");
    }

    public static void trackEventWithParams(String category, String action, String label) {
    }

    public static void logEvent(String category, String action) {
        trackEvent(category, action);
    }

    public static void logEvent(String category, String action, String label) {
        trackEventWithParams(category, action, label);
    }

    /**
     * The value is passed through in the label position.
     */
    public static void logEventValue(String category, String action, String value) {
        trackEventWithParams(category, action, value);
    }
}
