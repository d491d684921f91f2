package com.zenlanor.privacysecurity;

/**
 * Closes the splash after the guide has been started.
 */
final class SplashActivity$7 implements Runnable {
	final SplashActivity activity;

	SplashActivity$7(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
