/*
 * Answers whether the device runs API 11 or newer.
 */
package com.zenlanor.image;

import android.os.Build;

public final class SdkVersion {
	/** Honeycomb (API 11) or newer. */
	public static boolean hasNewApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
