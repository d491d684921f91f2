// Stand-in for Google Analytics v4's Tracker, under the obfuscated names the app calls:
// a(boolean) = enableExceptionReporting, a(String) = setScreenName, send(Map) = send. Each hit is
// logged with the tracker's id and screen name; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public final void a(boolean enabled) {
        // No crash reports leave the device, so there is nothing to switch.
    }

    public final void a(String screenName) {
        this.screenName = screenName;
    }

    public final void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        Log.d("GAv4", "hit " + hit);
    }
}
