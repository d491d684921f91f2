/*
 * Forwards SetPatternView events to PassWordGuideActivity by writing its fields directly: tips go
 * to tipView, the stored seed to patternSeed, and confirming turns true only after a verified
 * pattern, then false after any save result, success or failure.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.dolphin.locx.R;

final class PassWordGuidePatternCallback implements SetPatternView.OnPatternListener {
	final PassWordGuideActivity activity;

	PassWordGuidePatternCallback(PassWordGuideActivity passwordGuideActivity) {
		this.activity = passwordGuideActivity;
	}

	@Override
	public final void onFingerReleased() {
		activity.showTip(activity.tipView, new int[]{R.string.pattern_release_finger});
	}

	@Override
	public final void onPatternVerified(boolean verifiedSucceed) {
		if (verifiedSucceed) {
			activity.showTip(activity.tipView,
					new int[]{R.string.pattern_confirm});
			activity.confirming = true;
		} else {
			activity.showTip(activity.tipView,
					new int[]{R.string.pattern_error_tip});
		}
	}

	@Override
	public final void onPatternSaved(boolean saveSucceed) {
		if (saveSucceed) {

			activity.showTip(activity.tipView,
					new int[]{R.string.pattern_continue, R.string.continue_tip});

			
			// Work after a successful save is left to the activity's handler, which receives what
			// 0 after 200 ms.
			activity.handler.sendEmptyMessageDelayed(0, 200);

		} else {
			activity.showTip(activity.tipView,
					new int[]{R.string.pattern_error});
			// A failed save clears the drawn pattern only when patternView exists.
			if (activity.patternView != null) {
				activity.patternView.clearPattern();
			}
		}
		activity.confirming = false;
	}

	@Override
	public final void onPatternStored(String seedString) {
		activity.patternSeed = seedString;
	}

}
