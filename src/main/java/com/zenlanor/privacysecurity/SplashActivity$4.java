package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.OnPinCheckListener;

/**
 * PIN results for the splash lock.
 */
final class SplashActivity$4 implements OnPinCheckListener {
	final SplashActivity activity;

	SplashActivity$4(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPinCorrect() {
		activity.authenticated = true;
		GoogleAnalyticsProxy.trackEvent("Lock screen", "Authenticated", "isAuthenticated");
		// The hand-off to MainActivity runs 100 ms later, not inline.
		activity.handler.postDelayed(new SplashActivity$4$1(this), 100);
	}

	@Override
	public final void onPinWrong() {
		activity.failedAttempts++;
		// Every third consecutive miss since onStart sets lockedOut and restarts the count.
		if (activity.failedAttempts == 3) {
			activity.failedAttempts = 0;
			activity.lockedOut = true;
		}
		activity.totalFailures++;
	}
}
