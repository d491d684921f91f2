/*
 * Routes events and session calls to StatsAgent, waiting for AnalyticsManager.init when it has not
 * yet run. Events sent too early are queued in pendingEvents and replayed by flushPending, which a
 * caller must invoke after init. Session calls instead retry themselves on the main looper every 8
 * seconds until analytics is ready. All state is static and shared by every caller.
 */
package com.zenlanor.privacysecurity.o;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.stats.StatsAgent;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class forwards analytics events to the stats backend.
 *
 */
public final class StatsDispatcher {

  /**
   * A concurrent queue, so events can be added from any thread while flushPending drains it.
   */
  private static ConcurrentLinkedQueue<PendingEvent> pendingEvents = new ConcurrentLinkedQueue<PendingEvent>();

  /**
   * Bound to the main looper, so delayed session retries always run on the main thread, whatever
   * thread called.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Processes all pending events.
   */
  public static void flushPending() {
    // Before init the queue is left intact, since sending now would only requeue each event.
    if (!AnalyticsManager.isInitialized()) {
      return;
    }

    while (!pendingEvents.isEmpty()) {
      PendingEvent event = pendingEvents.poll();
      // Analytics is initialized at this point, so sendEvent delivers rather than requeues, and
      // the loop ends when the queue is empty.
      sendEvent(event.trackId, event.category, event.action, event.label, event.value, event.level);
    }
  }

  /**
   * Sends event to the stats backend, or queues it until analytics is initialized.
   * @param trackId
   * @param category
   * @param action
   * @param label
   * @param value
   * @param level
   */
  private static void sendEvent(String trackId, String category, String action,
                                String label, int value, int level) {
    if (AnalyticsManager.isInitialized()) {
      AnalyticsManager.getInstance();
//          判断是同步还是异步 默认同步
      if (DispatchMode.SYNC == DispatchMode.SYNC) {
          // The SYNC-equals-SYNC check above is always true, so this branch always runs. An empty
          // or null trackId selects the default tracker; otherwise the named tracker receives the
          // event.
          if(TextUtils.isEmpty(trackId)) {
              StatsAgent.getDefaultTracker().trackEvent(category, action, label, value);
          }else {
              StatsAgent.getTracker(trackId).trackEvent(category, action, label, value);
          }
      }
    } else {
      pendingEvents.add(new PendingEvent(trackId, category, action, label, value, level));
    }
  }

  public static void trackEvent(String category, String action,
                                String label) {
    // Sends to the default tracker with a value of 1 and level LOW.
    sendEvent(null, category, action, label, 1, ReportLevel.LOW);
  }

  /**
   * 统计开始
   * 
   * @param context
   *          上下文对象
   */
  public static void startSession(final Context context){
    if (AnalyticsManager.isInitialized()) {
      AnalyticsManager.getInstance();
      StatsAgent.getDefaultTracker().startSession();
    }else {
    	// Retries every 8000 ms with no limit, so if init never runs, this keeps rescheduling
    	// itself.
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startSession(context);
			}
		}, 8000L);
    }
  }

  /**
   * 统计结束
   * 
   * @param context
   *          上下文对象
   */
  public static void stopSession(final Context context) {
    if (AnalyticsManager.isInitialized()) {
      AnalyticsManager.getInstance();
      StatsAgent.getDefaultTracker().stopSession(context);
    } else {
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopSession(context);
			}
		}, 8000L);
    }
  }

  /**
   * Follows the same send-or-retry pattern as startSession and stopSession.
   */
  public static void refreshSession(final Context context) {
    if (AnalyticsManager.isInitialized()) {
      AnalyticsManager.getInstance();
      StatsAgent.getDefaultTracker().refreshSession(context);
    }else {
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshSession(context);
			}
		}, 8000L);
    }
  }

}
