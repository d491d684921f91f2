/*
 * Full-screen viewer for a single item. It inflates a layout holding a TouchImageView and a play
 * button, sized to the display. showImage fills it either with a video thumbnail and a visible
 * play button, or with a bitmap loaded at screen size and the button hidden. Taps on the play
 * button go to the listener set through setListener, if one is set.
 */
package com.zenlanor.privacysecurity.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.secret.core.media.VideoThumbnails;
import com.dolphin.locx.R;

public final class EncryptImageView extends RelativeLayout {
	private int screenHeight;
	private int screenWidth;
	protected TouchImageView imageView;
	protected ImageView playButton;
	/**
	 * May be null; the play button's click handler checks before calling it.
	 */
	OnPlayClickListener listener;

	public final void setListener(OnPlayClickListener listener) {
		this.listener = listener;
	}

	public EncryptImageView(Context context) {
		super(context);
		this.screenWidth = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		this.screenHeight = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		View v = inflate(getContext(), R.layout.activity_encrypt_imageview,
				null);
		this.imageView = (TouchImageView) v.findViewById(R.id.iv_encrypt_view);
		this.playButton = (ImageView) v.findViewById(R.id.iv_vid_play);
		this.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onPlayClick();
			}
		});
		this.imageView.setVisibility(View.VISIBLE);
		// The MATRIX scale type draws the image through the view's image matrix, so zoom and pan
		// depend on that matrix.
		this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// The inflated layout is pinned to the display size read above, and showImage requests
		// each bitmap at that same size.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.screenHeight);
		v.setLayoutParams(layoutParams);
		addView(v);
	}

	public final TouchImageView getImageView() {
		return this.imageView;
	}

	public final void showImage(String path,
			BitmapLoader bitmapLoader, boolean isVideo) {
		if (isVideo) {
			// The video thumbnail is created synchronously on the calling thread, while pictures
			// are handed to the bitmap loader.
			Bitmap bitmap = VideoThumbnails.createThumbnail(path);
			this.imageView.setImageBitmap(bitmap);
			this.playButton.setVisibility(View.VISIBLE);
		} else {
			bitmapLoader.loadImage(path, this.imageView, this.screenWidth,
					this.screenHeight,true);
			this.playButton.setVisibility(View.GONE);
		}
		invalidate();
	}

}
