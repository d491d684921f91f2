/*
 * Creates one StatsAgent setup on first init, reading the app key from resources and using the
 * channel "ofw". init must run before getInstance, which throws otherwise. isInitialized lets
 * StatsDispatcher test readiness without throwing.
 */
package com.zenlanor.privacysecurity.o;

import android.content.Context;

import com.dolphin.locx.R;
import com.stats.AgentConfig;
import com.stats.StatsAgent;

public final class AnalyticsManager {
  private static AnalyticsManager instance;

  /**
   * Configures and starts StatsAgent in the sequence setConfig, prepare, configure, init, start.
   */
  private AnalyticsManager(Context context, String appkey, String channel) {
    AgentConfig config = new AgentConfig(appkey, channel);
    StatsAgent.setConfig(config);
    StatsAgent.prepare();
    StatsAgent.configure();
    StatsAgent.init(context);
    StatsAgent.start();
  }

  public synchronized static AnalyticsManager getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Instance should be initialzed first.");
    }
    return instance;
  }

  /**
   * Repeat calls do nothing once an instance exists.
   */
  public static void init(Context context) {
    if (instance == null) {
    String appKey = context.getResources().getString(R.string.beluga_app_key);
      instance = new AnalyticsManager(context, appKey, "ofw");
    }
  }

  public static boolean isInitialized() {
    return instance != null;
  }
}
