package com.zenlanor.privacysecurity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.file.bean.MediaManager;

import java.util.Collections;

/** Confirms deleting the current item from the vault; it then leaves the list and the pager. */
final class PictureViewerActivity$3 extends MaterialDialog.ButtonCallback {
	final PictureViewerActivity activity;

	PictureViewerActivity$3(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		MediaBean current = activity.mediaList.get(activity.viewPager.getCurrentItem());
		MediaManager.getInstance(activity.getApplicationContext()).delete(Collections.singletonList(current));
		PictureViewerActivity$2.removeCurrent(activity);
	}
}
