/*
 * Decodes pictures, plain or from the vault, in two passes. The first pass reads only the size;
 * the second decodes with a power-of-two sample size, so the result is never smaller than the
 * requested size. Decoded drawables live in an LruCache measured in bytes, which makes the
 * ImageSettings limit a byte budget. getBitmap reads that cache but never adds to it; callers fill
 * it through putDrawable.
 */
package com.zenlanor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes plain or vault pictures, scaled down to the requested size, and keeps the shown ones
 * in memory only, so no decrypted picture is written to disk.
 */
final class BitmapCache {
	private final LruCache<String, BitmapDrawable> memory;

	BitmapCache(ImageSettings settings) {
		memory = new LruCache<String, BitmapDrawable>(settings.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// Measured in bytes of pixel data, so eviction starts once the pictures together
				// pass memoryCacheSize bytes.
				return value.getBitmap().getByteCount();
			}
		};
	}

	BitmapDrawable getDrawable(String key) {
		return memory.get(key);
	}

	void putDrawable(String key, BitmapDrawable drawable) {
		memory.put(key, drawable);
	}

	void clear() {
		memory.evictAll();
	}

	/** reqWidth or reqHeight 0 decodes the full size. */
	Bitmap getBitmap(String key, int reqWidth, int reqHeight, boolean useEncryption, boolean useCache) {
		if (useCache) {
			// Uses the same key form as ImageLoader.loadImage: the path followed by the requested
			// width and height.
			BitmapDrawable cached = memory.get(key + reqWidth + reqHeight);
			if (cached != null)
				return cached.getBitmap();
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(key, useEncryption, options);
			options.inSampleSize = 1;
			// Keeps doubling while one more halving still covers both requested sides. Example:
			// 4000x3000 asked at 1000x750 goes 1, 2, 4 and stops before 8 (4000/8 = 500 < 1000),
			// so it decodes to 1000x750.
			if (reqWidth > 0 && reqHeight > 0) {
				while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
						&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
					options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(key, useEncryption, options);
		} catch (Exception e) {
			// Any read or decode failure gives null, so callers must treat null as no picture.
			return null;
		} catch (OutOfMemoryError e) {
			// Running out of memory on a large picture also gives null instead of ending the app.
			return null;
		}
	}

	private static Bitmap decode(String path, boolean useEncryption, BitmapFactory.Options options)
			throws Exception {
		InputStream in;
		if (useEncryption) {
			EncryptedHeader header = HeaderReader.read(new File(path));
			// A vault file whose header can't be read is not opened, and null comes back as no
			// picture.
			if (header == null)
				return null;
			in = SecretManager.openPlain(path, header);
		} else {
			in = new FileInputStream(path);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// Closed after each pass, so the second decode opens a fresh stream from the start of
			// the file.
			in.close();
		}
	}
}
