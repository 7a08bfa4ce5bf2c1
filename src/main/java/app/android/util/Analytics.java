/*
 * Records analytics calls by writing each one to Logger under the tag "Analytics", so the calls
 * show up only while Logger is enabled. The first getInstance call creates the one shared
 * instance, under the class lock, and later calls return that instance.
 */
package app.android.util;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it sends nothing and only logs
 * each call through Logger.
 */
public class Analytics {

    private static Analytics instance;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Logger.info("Analytics", "event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        // Same as sendEvent. The four fields are joined by " / ", and a null value prints as
        // "null".
        sendEvent(category, action, label, value);
    }

    public void trackConversion(String name) {
        Logger.info("Analytics", "conversion " + name);
    }

    public void trackPageTransition(String name) {
        Logger.info("Analytics", "page transition " + name);
    }

    public void trackDetailView(String name) {
        Logger.info("Analytics", "detail view " + name);
    }
}
