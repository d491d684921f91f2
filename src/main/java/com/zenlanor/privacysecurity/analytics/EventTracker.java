/*
 * Sends each event to two backends: init readies the Google Analytics proxy from a Context, and
 * trackEvent hands the same category, action and label first to GoogleAnalyticsProxy and then to
 * StatsDispatcher. sendEvent is another name for trackEvent.
 */
package com.zenlanor.privacysecurity.analytics;

import android.content.Context;

import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.o.StatsDispatcher;

/**
 * One place to report an event: it goes to Google Analytics and to the stats backend.
 */
public final class EventTracker {

    /**
     * No instances; every member is static.
     */
    private EventTracker() {
    }

    public static void init(Context context) {
        GoogleAnalyticsProxy.init(context);
    }

    public static void trackEvent(String category, String action, String label) {
        GoogleAnalyticsProxy.trackEvent(category, action, label);
        StatsDispatcher.trackEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }
}
