/*
 * Makes a vault video playable by copying the decoded start from the vault file back over the head
 * of the hidden body, and undoes this on release. The loaded map and the ConfigStore redress key
 * record what is currently exposed. Every method that touches them is synchronized, so an open and
 * a release never overlap.
 */
package com.zenlanor.privacysecurity.secret.media.video;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a vault video playable: the plain start is written back into its hidden body, whose path
 * is the source. release() zeroes that start again. The loaded video is kept in ConfigStore's
 * redress key until then, so a crash leaves a trace.
 */
public final class VideoLoader {
	/** secret path to original path of each loaded video */
	private static final Map<String, String> loaded = new HashMap<String, String>();

	public static void load(final String path, final VideoLoadListener listener) {
		new Thread() {
			@Override
			public void run() {
				// The listener runs on this background thread, not the main thread, and gets null
				// on any failure.
				listener.onVideoUrlResolved(open(path));
			}
		}.start();
	}

	static synchronized String open(String path) {
		File secret = new File(path);
		EncryptedHeader header = HeaderReader.read(secret);
		if (header == null) {
			return null;
		}
		File body = VideoSecretCodec.buildHiddenFile(path, header.sourcePath);
		if (!body.isFile()) {
			return null;
		}
		// A path that is already loaded skips the rewrite and returns the same body path.
		if (!loaded.containsKey(path)) {
			try {
				// The whole payload after startIndex is read into memory; its size is the vault
				// file length minus startIndex.
				byte[] start = new byte[(int) (secret.length() - header.startIndex)];
				InputStream in = new FileInputStream(secret);
				try {
					in.skip(header.startIndex);
					new DataInputStream(in).readFully(start);
				} finally {
					in.close();
				}
				// rw mode starts at offset 0 without truncating, so only the body's first bytes
				// are overwritten, with the start passed through xorBytes.
				RandomAccessFile out = new RandomAccessFile(body, "rw");
				try {
					out.write(VideoSecretCodec.xorBytes(start));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			loaded.put(path, header.sourcePath);
			// The key holds a single path, the one loaded last.
			ConfigStore.getInstance(PrivacySecurityApplication.getAppContext()).setSecretVideoRedress(path);
		}
		return body.getAbsolutePath();
	}

	public static synchronized void release(String path) {
		String source = loaded.remove(path);
		if (source != null) {
			// the original is gone, so repairFile zeroes the body's start
			new VideoSecretCodec().repairFile(new File(path), new File(source));
			ConfigStore.getInstance(PrivacySecurityApplication.getAppContext()).setSecretVideoRedress("");
		}
	}

	/** Also hides again a video that a crash left loaded, as the redress key tells. */
	public static synchronized void releaseAll() {
		// The loop iterates over a copy because release removes entries from the map.
		for (String path : new ArrayList<String>(loaded.keySet())) {
			release(path);
		}
		ConfigStore config = ConfigStore.getInstance(PrivacySecurityApplication.getAppContext());
		String left = config.getSecretVideoRedress();
		// A path without a readable vault header is skipped, and the key is cleared either way.
		EncryptedHeader header = HeaderReader.read(new File(left));
		if (header != null) {
			new VideoSecretCodec().repairFile(new File(left), new File(header.sourcePath));
		}
		config.setSecretVideoRedress("");
	}
}
