package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.view.animation.Animation;

import com.dolphin.locx.R;

/**
 * Listener for the welcome zoom-out; only the start event does work.
 */
final class SplashActivity$6 implements Animation.AnimationListener {
	final SplashActivity activity;

	SplashActivity$6(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
		Intent intent = new Intent();
		intent.setClass(activity, PassWordGuideActivity.class);
		// getTop is relative to the parent view. It is passed as splashLogoY so the guide can
		// start from the logo's position.
		intent.putExtra("splashLogoY", activity.findViewById(R.id.iconview2).getTop());
		intent.putExtra("open_pager", activity.openPager);
		activity.startActivity(intent);
		// Replaces the default transition with the zoom pair.
		activity.overridePendingTransition(R.animator.zoomin, R.animator.zoomout);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
	}
}
