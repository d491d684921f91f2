package com.zenlanor.privacysecurity;

import android.os.AsyncTask;

import com.zenlanor.privacysecurity.o.AnalyticsManager;
import com.zenlanor.privacysecurity.o.StatsDispatcher;

final class PrivacySecurityApplication$5 extends AsyncTask {

	final PrivacySecurityApplication application;
	
	PrivacySecurityApplication$5(PrivacySecurityApplication privacysecurityapplication) {
		
        super();
        application = privacysecurityapplication;
    }

    /**
     * Runs off the main thread. Pending stats are flushed before the new session starts. It
     * returns nothing, and there is no onPostExecute.
     */
    protected final Object doInBackground(Object aobj[]) {
        AnalyticsManager.init(application.getApplicationContext());
        StatsDispatcher.flushPending();
        StatsDispatcher.startSession(application.getApplicationContext());
        return null;
    }
}
