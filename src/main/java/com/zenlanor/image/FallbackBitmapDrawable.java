/*
 * A plain BitmapDrawable subclass that only passes the resources and the bitmap on to its parent.
 */
package com.zenlanor.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable used before API 11, where a BitmapDrawable needs no other handling here. */
public class FallbackBitmapDrawable extends BitmapDrawable {
	public FallbackBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
