/*
 * Builds a video thumbnail by giving MediaMetadataRetriever a MediaDataSource that assembles the
 * plain video on the fly from the vault file and the hidden body. Any failure, from a bad header
 * to a frame that cannot be decoded, yields null, and the retriever is always released.
 */
package com.zenlanor.privacysecurity.secret.core.media;

import android.graphics.Bitmap;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Thumbnails of vault videos, read through the plain bytes without writing any file. */
public final class VideoThumbnails {

	/** The first frame of the vault video at path, or null. */
	public static Bitmap createThumbnail(String path) {
		EncryptedHeader header = HeaderReader.read(new File(path));
		if (header == null) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(new SecretVideoSource(path, header));
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** The plain video: the secret payload XOR 0x6E, then the body from there on. */
	static final class SecretVideoSource extends MediaDataSource {
		private final RandomAccessFile secret;
		private final RandomAccessFile body;
		private final long start;
		private final long headerSize;

		SecretVideoSource(String path, EncryptedHeader header) throws IOException {
			File secretFile = new File(path);
			secret = new RandomAccessFile(secretFile, "r");
			body = new RandomAccessFile(VideoSecretCodec.buildHiddenFile(path, header.sourcePath), "r");
			start = header.startIndex;
			// headerSize counts the payload bytes after the vault header, that is, how much of the
			// video's start lives in the vault file.
			headerSize = secretFile.length() - start;
		}

		@Override
		public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
			if (position >= getSize()) {
				return -1;
			}
			if (position < headerSize) {
				// Reads are clamped at that boundary, so one call never mixes both files. With
				// startIndex 45 and a 1069-byte vault file, headerSize is 1024, and readAt(1000,
				// buf, 0, 100) returns 24 bytes read from vault offset 1045.
				size = (int) Math.min(size, headerSize - position);
				secret.seek(start + position);
				int read = secret.read(buffer, offset, size);
				for (int i = offset; i < offset + read; i++) {
					buffer[i] ^= 0x6E;
				}
				return read;
			}
			// Past the boundary the body is read at the same position, because body positions
			// match video positions.
			body.seek(position);
			return body.read(buffer, offset, size);
		}

		@Override
		public long getSize() throws IOException {
			return body.length();
		}

		@Override
		public void close() throws IOException {
			secret.close();
			body.close();
		}
	}
}
