package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.graphics.Rect;

import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.OnPatternListener;
import com.zenlanor.privacysecurity.cmview.PatternCell;
import com.zenlanor.privacysecurity.cmview.PatternDisplayMode;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.List;

/**
 * Pattern results for the splash lock; the pattern is checked once the drawing is complete.
 */
final class SplashActivity$5 implements OnPatternListener {
	final SplashActivity activity;

	SplashActivity$5(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPatternCellAdded(List<PatternCell> pattern) {
	}

	@Override
	public final void onPatternDetected(List<PatternCell> pattern) {
		String chooseLock = LockPatternView.patternToString(pattern);
		// The drawn pattern is turned into its string form and compared by PasswordManager.
		if (PasswordManager.getInstance(activity.getApplicationContext()).checkNinePwd(chooseLock)) {
			activity.authenticated = true;
			GoogleAnalyticsProxy.trackEvent("Lock screen", "Authenticated", "isAuthenticated");
			Rect rect = new Rect();
			// Unlike the PIN path, the decor height is read at once rather than after a delay.
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			ConfigStore.getInstance(activity).setDecorHeight(rect.top);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("open_pager", activity.openPager);
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.failedAttempts++;
			// Same rule as the PIN path: every third consecutive miss sets lockedOut and resets
			// the count.
			if (activity.failedAttempts == 3) {
				activity.failedAttempts = 0;
				activity.lockedOut = true;
			}
			activity.lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
			// The runnable is kept in hideRunnable so onPatternStart can cancel it.
			activity.hideRunnable = new PatternClearRunnable(activity);
			activity.handler.postDelayed(activity.hideRunnable, 1000);
			activity.totalFailures++;
		}
	}

	@Override
	public final void onPatternStart() {
		// A new pattern started within the 1000 ms cancels the pending runnable, so it cannot act
		// on the new drawing.
		if (activity.hideRunnable != null) {
			activity.handler.removeCallbacks(activity.hideRunnable);
		}
	}
}
