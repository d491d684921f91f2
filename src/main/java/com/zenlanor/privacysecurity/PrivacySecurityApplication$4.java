package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.flurry.android.FlurryAgent;

/** A later launch of the main process: one Flurry session with an "Old users" event. */
final class PrivacySecurityApplication$4 extends Thread {

	final PrivacySecurityApplication application;

	PrivacySecurityApplication$4(PrivacySecurityApplication privacysecurityapplication) {
        super();
        application = privacysecurityapplication;
    }

    public final void run() {
        FlurryAgent.onStartSession(application, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Old users: " + ChannelUtils.getChannelId(application));
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FlurryAgent.onEndSession(application);
    }
}
