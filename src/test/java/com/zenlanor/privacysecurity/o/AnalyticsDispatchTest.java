/*
 * Checks that tracked events reach Google Analytics at once while the stats backend holds them
 * until AnalyticsManager is initialised, and that a screen-on broadcast to PrivacyService reports
 * an active user. Results are read only from ShadowLog: GA hits under GAv4, StatsTracker lines
 * under StatsAgent, Flurry events under FlurryAgent. Hits appear in the log only after idling, so
 * awaitEarlierHits sends a sentinel and waits for it before anything is counted.
 */
package com.zenlanor.privacysecurity.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.service.PrivacyService;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Events reach Google Analytics and, once the stats SDK is ready, the stats backend in order.
 * A plain Application, so that the app's own start-up events and stats init stay out of the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsDispatchTest {

    /** Google Analytics logs each hit it is handed when GAv4 is loggable at debug level. */
    @Before
    public void logAnalyticsHits() {
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
    }

    @Test
    public void trackEvent_goesToAnalytics_andStatsEventsWaitForInitThenFlushInOrder() throws Exception {
        // The singleton lives in a static field that keeps its value across tests in the same JVM,
        // so it is cleared here to make the init below start fresh.
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();

        EventTracker.init(context);
        EventTracker.trackEvent("About", "Rate", "first");
        EventTracker.trackEvent("About", "Share", "second");
        awaitEarlierHits();
        // ec is a GA hit's event-category parameter, so this counts the two About events.
        assertEquals(2, gaHits("ec=About").size());
        assertTrue(log("StatsAgent", "", "About").isEmpty());

        AnalyticsManager.init(context);
        // After the flush StatsTracker writes one line per held event, ending in category | action
        // | label | value, in the order they were tracked.
        StatsDispatcher.flushPending();
        List<String> stats = log("StatsAgent", "", "About");
        assertEquals(2, stats.size());
        assertTrue(stats.get(0), stats.get(0).endsWith("About | Rate | first | 1"));
        assertTrue(stats.get(1), stats.get(1).endsWith("About | Share | second | 1"));
    }

    @Test
    public void screenOn_onANewDay_reportsTheActiveUserToFlurryAndAnalytics() throws Exception {
        ConfigStore.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        EventTracker.init(context);
        Robolectric.buildService(PrivacyService.class).create();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        StubServerHelper.idleUntil(() -> !log("FlurryAgent").isEmpty());
        assertTrue(log("FlurryAgent").get(0), log("FlurryAgent").get(0).contains("Active users"));
        awaitEarlierHits();
        assertEquals(1, gaHits("Active users").size());
        // 86400000 ms is one day, so this is the day count since the epoch; 172800000 ms, for
        // instance, gives day 2.
        assertEquals(System.currentTimeMillis() / 86400000L, ConfigStore.getInstance(context).getMoboLastDay());
    }

    /** Google Analytics hands hits on in order, so once a last one is logged the earlier ones are too. */
    private static void awaitEarlierHits() throws Exception {
        GoogleAnalyticsProxy.trackEvent("Test", "Sentinel", "end");
        StubServerHelper.idleUntil(() -> !gaHits("ea=Sentinel").isEmpty());
    }

    private static List<String> gaHits(String containing) {
        // Only GAv4 lines that start with Hit delivery requested count, so other GA log lines with
        // the same text are skipped.
        return log("GAv4", "Hit delivery requested", containing);
    }

    private static List<String> log(String tag) {
        // Empty strings match every message, so this returns the tag's whole log.
        return log(tag, "", "");
    }

    private static List<String> log(String tag, String start, String containing) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start) && item.msg.contains(containing)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
