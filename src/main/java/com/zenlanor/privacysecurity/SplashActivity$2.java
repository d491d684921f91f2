package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.n.b.StatusCallback;
import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Receives the result of the status load started in onCreate.
 */
final class SplashActivity$2 implements StatusCallback {
	final SplashActivity activity;

	SplashActivity$2(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStatusLoaded(Boolean status) {
		// The loaded status is stored as the explore menu flag unchanged.
		ConfigStore.getInstance(activity).setShowMenuExplore(status);
	}
}
