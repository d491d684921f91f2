// Stand-in for the maker's stats SDK (com.stats.StatsAgent): set up in the order setConfig,
// prepare, configure, init, start; hands out one tracker per track id. Nothing is sent anywhere.
package com.stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class StatsAgent {
    private static AgentConfig config;
    private static boolean started;
    private static final Map<String, StatsTracker> trackers = new HashMap<String, StatsTracker>();

    private StatsAgent() {
    }

    public static synchronized void setConfig(AgentConfig agentConfig) {
        config = agentConfig;
    }

    public static void prepare() {
        if (config == null) {
            throw new IllegalStateException("setConfig must come first");
        }
    }

    public static void configure() {
        prepare();
    }

    public static void init(Context context) {
        prepare();
    }

    public static synchronized void start() {
        prepare();
        started = true;
    }

    public static StatsTracker getDefaultTracker() {
        return getTracker(config == null ? "" : config.appKey);
    }

    public static synchronized StatsTracker getTracker(String trackId) {
        StatsTracker tracker = trackers.get(trackId);
        if (tracker == null) {
            tracker = new StatsTracker(trackId, config == null ? null : config.channel);
            trackers.put(trackId, tracker);
        }
        return tracker;
    }

    static synchronized boolean isStarted() {
        return started;
    }
}
