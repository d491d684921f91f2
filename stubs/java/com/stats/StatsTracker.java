// Stand-in for the tracker of the maker's stats SDK (what com.stats.StatsAgent hands out): keeps
// the session state and writes each event to the log while the agent runs.
package com.stats;

import android.content.Context;
import android.util.Log;

public final class StatsTracker {
    private final String trackId;
    private final String channel;
    private long sessionStart;

    StatsTracker(String trackId, String channel) {
        this.trackId = trackId;
        this.channel = channel;
    }

    public final void trackEvent(String category, String action, String label, int value) {
        if (StatsAgent.isStarted()) {
            Log.d("StatsAgent", trackId + "/" + channel + ": " + category + " | " + action + " | "
                    + label + " | " + value);
        }
    }

    public final synchronized void startSession() {
        sessionStart = System.currentTimeMillis();
    }

    public final synchronized void stopSession(Context context) {
        if (sessionStart != 0) {
            Log.d("StatsAgent", trackId + ": session " + (System.currentTimeMillis() - sessionStart) + " ms");
        }
        sessionStart = 0;
    }

    public final synchronized void refreshSession(Context context) {
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }
}
