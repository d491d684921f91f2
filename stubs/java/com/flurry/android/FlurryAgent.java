// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent, the old session API):
// a session is open between onStartSession and onEndSession; events logged inside it are written
// to the log. Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static String apiKey;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static synchronized void logEvent(String event) {
        if (openSessions > 0) {
            Log.d("FlurryAgent", apiKey + ": " + event);
        } else {
            Log.w("FlurryAgent", "event outside a session dropped: " + event);
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
