package analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: the tracker logs each event's name.
 */
public class Analytics {
    /**
     * Built when the class loads; every caller of getInstance() shares this one tracker.
     */
    private static final Analytics instance = new Analytics();
    private final Tracker tracker = new Tracker();

    public static Analytics getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public static class Tracker {
        public void logEvent(AnalyticsEvent event) {
            Log.i("Analytics", event.name());
        }
    }
}
