package com.zenlanor.privacysecurity;

import android.support.v4.view.ViewPager;

/** Keeps the viewer's position on the page shown. */
final class PictureViewerActivity$1 implements ViewPager.OnPageChangeListener {
	final PictureViewerActivity activity;

	PictureViewerActivity$1(PictureViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
