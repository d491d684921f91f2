// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): hands out
// trackers that keep their hits on the device. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public final Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
