package app.analytics;

public class Analytics {
    public static void trackScreen(String screen) {
    }

    public static void trackEvent(String category, String action) {
        // Delegates with an empty label so both entry points share one reporting path.
        trackEventWithParams(category, action, "");
    }

    public static void trackEventWithParams(String category, String action, String label) {
    }
}
