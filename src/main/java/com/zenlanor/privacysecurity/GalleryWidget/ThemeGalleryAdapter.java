/*
 * Pager adapter that builds a fresh image view for each page and loads the theme's preview into it
 * through the shared ImageLoader. Pages are removed from the container when the pager destroys
 * them.
 */
package com.zenlanor.privacysecurity.GalleryWidget;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.OnImageLoadFinishedCallback;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;

import java.util.List;

/**
 * One image view per theme, showing its first preview URL. Every view reports to the same
 * callback when its picture has loaded.
 */
public final class ThemeGalleryAdapter extends PagerAdapter {

    private Activity activity;
    private List<Theme> themes;
    private ImageLoader imageLoader;
    private OnImageLoadFinishedCallback loadFinishedCallback;

    public ThemeGalleryAdapter(Activity activity, List<Theme> themes, ImageLoader imageLoader, OnImageLoadFinishedCallback listener) {
        this.activity = activity;
        this.themes = themes;
        this.imageLoader = imageLoader;
        this.loadFinishedCallback = listener;
    }

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
        RecyclingImageView imageView = new RecyclingImageView(activity);
        // Only the first preview URL is used, so each theme needs at least one entry in its
        // preview list.
        String previewUrl = themes.get(position).getPreviewList()[0];
        imageLoader.loadImage(previewUrl, (ImageView) imageView, loadFinishedCallback);

        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(imageView, 0);
        return imageView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		// A null theme list yields an empty pager rather than an error.
		return themes == null ? 0 : themes.size();
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
