package com.zenlanor.privacysecurity.o;

import android.content.Context;
import android.util.Log;

/***
 * Google Analytics
 *
 */
public final class GoogleAnalyticsProxy {
  private static com.google.android.gms.analytics.GoogleAnalytics tracker;
  private static com.google.android.gms.analytics.Tracker defaultTracker;

  private static boolean sessionStarted = false;

  /**
   * Initialzes Google Analytics.
   */
  public static void init(Context context) {
    try {
      tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
      defaultTracker = tracker.newTracker("UA-00000000-0");
      defaultTracker.a(true);
    } catch (Exception e) {
      Log.w("GoogleAnalyticsProxy", "init Google Analytics failed", e);
    }
  }

  public static void trackAppOpen() {
    if (sessionStarted || defaultTracker == null) {
      return;
    }

    sessionStarted = true;

    defaultTracker.send(new com.google.android.gms.analytics.c("user", "Open app")
    .c("Open")
    .a());
  }

  /**
   * Tracks application screen.
   * 
   */
  public static void trackScreen(String screenName) {
    if (defaultTracker != null) {
      defaultTracker.a(screenName);
      defaultTracker.send(new com.google.android.gms.analytics.e().a());
    }
  }

  /**
   * Tracks events.
   * 
   */
  public static void trackEvent(String category, String action, String label) {
    if (defaultTracker != null) {
      defaultTracker.send((new com.google.android.gms.analytics.c().a(category)).b(action).c(label).a());
    }
  }
}
