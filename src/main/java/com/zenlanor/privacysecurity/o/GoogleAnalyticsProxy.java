/*
 * Static wrapper around a single Google Analytics tracker. init must run first; if it was skipped
 * or threw, defaultTracker stays null and every track method does nothing. trackAppOpen fires at
 * most once per process, guarded by the static sessionStarted flag.
 */
package com.zenlanor.privacysecurity.o;

import android.content.Context;
import android.util.Log;

/***
 * Google Analytics
 *
 */
public final class GoogleAnalyticsProxy {
  private static com.google.android.gms.analytics.GoogleAnalytics analytics;
  private static com.google.android.gms.analytics.Tracker defaultTracker;

  private static boolean sessionStarted = false;

  /**
   * Initialzes Google Analytics.
   */
  public static void init(Context context) {
    try {
      analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
      // Exception reporting is turned on, so uncaught exceptions are sent through this tracker.
      defaultTracker = analytics.newTracker("UA-00000000-0");
      defaultTracker.enableExceptionReporting(true);
    } catch (Exception e) {
      Log.w("GoogleAnalyticsProxy", "init Google Analytics failed", e);
    }
  }

  public static void trackAppOpen() {
    if (sessionStarted || defaultTracker == null) {
      return;
    }

    // Set before sending and never reset, so later calls return even if this send fails.
    sessionStarted = true;

    defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("user", "Open app")
    .setLabel("Open")
    .build());
  }

  /**
   * Tracks application screen.
   * 
   */
  public static void trackScreen(String screenName) {
    if (defaultTracker != null) {
      // The screen name is set on the tracker itself, so it also goes with hits sent after this
      // one.
      defaultTracker.setScreenName(screenName);
      defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
  }

  /**
   * Tracks events.
   * 
   */
  public static void trackEvent(String category, String action, String label) {
    if (defaultTracker != null) {
      defaultTracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category)).setAction(action).setLabel(label).build());
    }
  }
}
