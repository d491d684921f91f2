package com.zenlanor.privacysecurity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dolphin.locx.R;

/**
 * Welcome-path step posted 1000 ms after onCreate.
 */
final class SplashActivity$3 implements Runnable {
	final SplashActivity activity;

	SplashActivity$3(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.animator.zoomout);
		// The guide activity is launched from the animation listener as the zoom begins.
		anim.setAnimationListener(new SplashActivity$6(activity));
		activity.findViewById(R.id.rl_splash).startAnimation(anim);
		// Finishing is delayed so the splash stays under the guide while the transition runs.
		activity.handler.postDelayed(new SplashActivity$7(activity), 1400);
	}
}
