package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.flurry.android.FlurryAgent;

final class PrivacySecurityApplication$2 extends Thread {
	
	final PrivacySecurityApplication application; 

	PrivacySecurityApplication$2(PrivacySecurityApplication privacysecurityapplication) {
        super();
        application = privacysecurityapplication;
    }

    public final void run() {
        // Opens a session, logs one event carrying the channel id, then waits one second before
        // ending the session. An interrupt only cuts the wait short.
        FlurryAgent.onStartSession(
                PrivacySecurityApplication.getAppContext(),
                "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("New users: "
                + ChannelUtils.getChannelId(PrivacySecurityApplication.getAppContext()));
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FlurryAgent.onEndSession(PrivacySecurityApplication.getAppContext());
    }
}
