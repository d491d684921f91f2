package com.zenlanor.privacysecurity.GalleryWidget;

import android.app.Activity;
import android.support.v4.view.bi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;

import java.util.List;

/**
 * One image view per theme, showing its first preview URL. Every view shares the same click
 * listener.
 */
public final class ThemeGalleryAdapter extends bi {

    private Activity activity;
    private List<Theme> themes;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    public ThemeGalleryAdapter(Activity activity, List<Theme> themes, ImageLoader imageLoader, View.OnClickListener listener) {
        this.activity = activity;
        this.themes = themes;
        this.imageLoader = imageLoader;
        this.clickListener = listener;
    }

	@Override
	public final Object a(ViewGroup container, int position) {
        RecyclingImageView imageView = new RecyclingImageView(activity);
        // Each theme must have at least one preview URL. An empty array throws here.
        String previewUrl = themes.get(position).getPreviewUrls()[0];
        imageLoader.loadImage(previewUrl, (ImageView) imageView);
        imageView.setOnClickListener(clickListener);

        // The view is added at index 0 of the container.
        container.addView(imageView, 0);
        return imageView;
	}

	@Override
	public final void a(ViewGroup container, Object object) {
        container.removeView((View) object);
	}

	@Override
	public final int b() {
		// A null list counts as zero items.
		return themes == null ? 0 : themes.size();
	}
	
	@Override
	public final boolean a(View view, Object object) {
		// The object returned for a page is the view itself, so an identity comparison is enough.
		return view == object;
	}
}
