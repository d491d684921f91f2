package com.zenlanor.image;

/** Settings of the image loader's cache. */
public final class ImageSettings {
	/** Bytes of decoded pictures kept in memory: an eighth of the heap. */
	public int memoryCacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
}
