/*
 * Ties ImageLoader to a BitmapCache with default settings, and makes a new cache after closeCache
 * or reset has dropped the old one.
 */
package com.zenlanor.image;

import android.content.Context;

/** The image loader of the picture screens, with an in-memory cache. */
public class BitmapLoader extends ImageLoader {

	public BitmapLoader(Context context) {
		super(context);
		initialize();
	}

	/** Makes the cache if there is none, e.g. after closeCache. */
	public void initialize() {
		// An existing cache is kept, so calling initialize again does not drop any pictures.
		if (cache == null)
			cache = new BitmapCache(new ImageSettings());
	}

	/** Drops the cached pictures and starts a new cache. */
	public void reset() {
		closeCache();
		initialize();
	}
}
