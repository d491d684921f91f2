/*
 * Toggles the viewer's controls on each tap. showControls is shared with PictureScaleHandler, so
 * both paths keep controlsVisible in step with the bars.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.TouchView.TouchImageView;

/** A tap on the picture shows or hides the action bar and the bottom bar. */
final class PictureTapHandler implements TouchImageView.OnTapListener {
	final PictureViewerActivity activity;

	PictureTapHandler(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTap() {
		showControls(activity, !activity.controlsVisible);
	}

	static void showControls(PictureViewerActivity activity, boolean show) {
		// Returns early when the state already matches, so repeated hide requests from zoom events
		// do not redo the action bar and bottom bar work.
		if (show == activity.controlsVisible)
			return;
		activity.controlsVisible = show;
		if (show) {
			activity.getSupportActionBar().show();
			PictureViewerActivity.showBottomBar(activity);
		} else {
			activity.getSupportActionBar().hide();
			PictureViewerActivity.hideBottomBar(activity);
		}
	}
}
