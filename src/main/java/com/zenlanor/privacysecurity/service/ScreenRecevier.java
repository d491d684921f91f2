/*
 * Drives the monitor from screen on and off broadcasts and reports an active user at most once per
 * day number. register must come before unregister, because Context.unregisterReceiver throws for
 * a receiver that is not registered.
 */
package com.zenlanor.privacysecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.monitor.MonitorImpl;
import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.flurry.android.FlurryAgent;

public class ScreenRecevier extends BroadcastReceiver {

	private boolean registered;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_SCREEN_ON)) {
			// Monitoring resumes on screen on only when the stored switch is on, while screen off
			// always closes it and the UI process.
			if(ConfigStore.getInstance(context).isOpen()) {
				MonitorImpl.getIns().open();
			}
			MonitorImpl.getIns().onScreenOpen();
		} else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
			MonitorImpl.getIns().close();
			MonitorImpl.getIns().closeUiProcess();
			MonitorImpl.getIns().onScreenClose();
		}
		// Day number since the epoch in UTC: 90,000,000 ms gives 1 and 172,800,000 gives 2, so the
		// value changes at UTC midnight, not local midnight.
		long moboLastDay = System.currentTimeMillis()  / (1000 * 60 * 60 * 24);
		
		boolean changeFlag = moboLastDay != ConfigStore.getInstance(context)
				.getMoboLastDay();
		if (changeFlag) {
			ConfigStore.getInstance(context).setMoboLastDay(moboLastDay);
		}
			if (changeFlag) {
				EventTracker.trackEvent("Active users",
						"Background",
						"" + ChannelUtils.getChannelId(context));
				// The session runs on its own thread because it sleeps one second between logging
				// and ending, which would otherwise stall onReceive on the main thread.
				new Thread() {
					@Override
					public void run() {
						FlurryAgent.onStartSession(
								PrivacySecurityApplication.getAppContext(),
								"YOUR_FLURRY_API_KEY");
						FlurryAgent.logEvent(("Active users: " + ChannelUtils
								.getChannelId(PrivacySecurityApplication
										.getAppContext())));
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								FlurryAgent
										.onEndSession(PrivacySecurityApplication
												.getAppContext());
					}
				}.start();
			}
		
	}

	public final void unregister(Context context) {
		if(context!=null){
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	public final void register(Context context) {
		if(context!=null){
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.content.Intent.ACTION_SCREEN_ON);
			filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(this, filter);
			registered = true;
		}
	}
}
