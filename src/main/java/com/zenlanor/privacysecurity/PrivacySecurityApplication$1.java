package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.flurry.android.FlurryAgent;

/** Service process start: one Flurry session with a "Service starts" event and the channel id. */
final class PrivacySecurityApplication$1 extends Thread {

	final PrivacySecurityApplication application;

	PrivacySecurityApplication$1(PrivacySecurityApplication privacysecurityapplication) {
        super();
        application = privacysecurityapplication;
    }

    public final void run() {
        FlurryAgent.onStartSession(application, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Service starts: " + ChannelUtils.getChannelId(application));
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FlurryAgent.onEndSession(application);
    }
}
