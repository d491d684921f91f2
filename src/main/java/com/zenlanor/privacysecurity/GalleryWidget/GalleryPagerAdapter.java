/*
 * Builds one EncryptImageView for each entry of the media list, wiring up the tap and scale
 * listeners and a play click that starts VideoPlayActivity. setPrimaryItem tells the
 * GalleryViewPager which picture is current, so this adapter works only inside a GalleryViewPager.
 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
 */
package com.zenlanor.privacysecurity.GalleryWidget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.TouchView.EncryptImageView;
import com.zenlanor.privacysecurity.TouchView.OnPlayClickListener;
import com.zenlanor.privacysecurity.TouchView.TouchImageView;
import com.zenlanor.privacysecurity.VideoPlayActivity;
import com.zenlanor.privacysecurity.file.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per vault item: the decrypted picture, or a video's thumbnail whose play button plays
 * the list's videos from that one.
 */
public class GalleryPagerAdapter extends PagerAdapter {
	private final Activity activity;
	private final List<MediaBean> mediaList;
	private final BitmapLoader loader;
	private final TouchImageView.OnTapListener tapListener;
	private final TouchImageView.OnScaleListener scaleListener;

	public GalleryPagerAdapter(Activity activity, List<MediaBean> mediaList, BitmapLoader loader,
			TouchImageView.OnTapListener tapListener, TouchImageView.OnScaleListener scaleListener) {
		this.activity = activity;
		this.mediaList = mediaList;
		this.loader = loader;
		this.tapListener = tapListener;
		this.scaleListener = scaleListener;
	}

	/** The player for the videos among mediaList, starting at bean. */
	public static Intent playIntent(Activity activity, List<MediaBean> mediaList, MediaBean bean) {
		// The playlist holds videos only, so the start index counts videos alone. Example: with
		// [picture, video A, picture, video B] and bean B, the playlist is [A, B] and the position
		// is 1. A bean whose path is not among the videos gives -1.
		List<String> videos = new ArrayList<String>();
		for (MediaBean media : mediaList) {
			if (media.isbVideo())
				videos.add(media.getFilePath());
		}
		Intent intent = new Intent(activity, VideoPlayActivity.class);
		intent.putExtra("playlist", videos.toArray(new String[videos.size()]));
		intent.putExtra("playlistPosition", videos.indexOf(bean.getFilePath()));
		return intent;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// bean is final, so the play click keeps this page's item.
		final MediaBean bean = mediaList.get(position);
		EncryptImageView view = new EncryptImageView(activity);
		view.getImageView().setOnTapListener(tapListener);
		view.getImageView().setOnScaleListener(scaleListener);
		view.setListener(new OnPlayClickListener() {
			@Override
			public void onPlayClick() {
				activity.startActivity(playIntent(activity, mediaList, bean));
			}
		});
		view.showImage(bean.getFilePath(), loader, bean.isbVideo());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view itself is the key object, and isViewFromObject compares it by identity.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// object is null once the list is empty
		((GalleryViewPager) container).currentView = object == null ? null
				: ((EncryptImageView) object).getImageView();
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are made again after an item leaves the list. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
