package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.graphics.Rect;

import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Runs 100 ms after a correct PIN and moves on to MainActivity.
 */
final class SplashActivity$4$1 implements Runnable {
	final SplashActivity$4 owner;

	SplashActivity$4$1(SplashActivity$4 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Rect rect = new Rect();
		owner.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// rect.top is the top edge of the window's visible frame, saved as the decor height.
		ConfigStore.getInstance(owner.activity).setDecorHeight(rect.top);
		Intent intent = new Intent();
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
		// activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("open_pager", owner.activity.openPager);
		intent.setClass(owner.activity, MainActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}
}
