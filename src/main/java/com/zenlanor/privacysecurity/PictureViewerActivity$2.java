package com.zenlanor.privacysecurity;

import com.afollestad.materialdialogs.MaterialDialog;

/** Confirms moving the current item out of the vault; it then leaves the list and the pager. */
final class PictureViewerActivity$2 extends MaterialDialog.ButtonCallback {
	final PictureViewerActivity activity;

	PictureViewerActivity$2(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		activity.moveCurrentPictureOut();
		removeCurrent(activity);
	}

	/** Drops the current item; with none left the viewer hands the list back and closes. */
	static void removeCurrent(PictureViewerActivity activity) {
		activity.mediaList.remove(activity.viewPager.getCurrentItem());
		activity.adapter.notifyDataSetChanged();
		if (activity.mediaList.isEmpty()) {
			((PrivacySecurityApplication) activity.getApplicationContext()).mediaList = activity.mediaList;
			activity.setResult(200);
			activity.finish();
		}
	}
}
