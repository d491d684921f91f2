/*
 * An ImageView that center-crops and clears its drawable when detached, letting go of the bitmap.
 */
package com.zenlanor.privacysecurity.GalleryWidget;

import android.content.Context;
import android.widget.ImageView;

/**
 * A full-page picture of a gallery pager; it lets go of its picture when the page leaves.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super, so the view holds no picture once it is off screen.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
