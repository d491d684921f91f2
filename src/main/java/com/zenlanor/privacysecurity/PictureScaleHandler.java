/*
 * Listens to the viewer's zoom. Any zoom above 1 hides the controls through
 * PictureTapHandler.showControls, and zooming back to 1 never shows them again.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.TouchView.TouchImageView;

/** Zooming into a picture hides the bars, so the picture has the whole screen. */
final class PictureScaleHandler implements TouchImageView.OnScaleListener {
	final PictureViewerActivity activity;

	PictureScaleHandler(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScaleChanged(float zoom) {
		if (zoom > 1f)
			PictureTapHandler.showControls(activity, false);
	}
}
