package com.zenlanor.privacysecurity.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenlanor.privacysecurity.analytics.EventTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 5: events reach Google Analytics and, once the stats SDK is ready, the stats backend in order.
 * A plain Application, so that the app's own start-up events and stats init stay out of the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsDispatchTest {

    @Test
    public void trackEvent_goesToAnalytics_andStatsEventsWaitForInitThenFlushInOrder() throws Exception {
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();

        EventTracker.init(context);
        EventTracker.trackEvent("About", "Rate", "first");
        EventTracker.trackEvent("About", "Share", "second");
        assertTrue(log("GAv4").get(0).contains("About"));
        assertEquals(2, log("GAv4").size());
        assertTrue(log("StatsAgent").isEmpty());

        AnalyticsManager.init(context);
        StatsDispatcher.flushPending();
        List<String> stats = log("StatsAgent");
        assertEquals(2, stats.size());
        assertTrue(stats.get(0), stats.get(0).endsWith("About | Rate | first | 1"));
        assertTrue(stats.get(1), stats.get(1).endsWith("About | Share | second | 1"));
    }

    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
