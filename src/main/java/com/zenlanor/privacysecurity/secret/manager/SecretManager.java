/*
 * Runs every hide job on one single-threaded executor, so jobs queue and items go one by one, and
 * posts each step's result to the main thread through SecretCallback. A volatile job counter is
 * the cancel signal: encrypt and stop bump it, and a running loop that sees a newer number returns
 * before its next item, skipping the final onSuccess or onFailure. restore, delete and openPlain
 * run on the caller's thread.
 */
package com.zenlanor.privacysecurity.secret.manager;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.secret.server.SecretCodec;
import com.zenlanor.privacysecurity.secret.server.picture.PictureSecretCodec;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hides files into the vault one job at a time on a worker thread, and moves them out or deletes
 * them again. stop() drops the running job after its current item.
 */
public final class SecretManager {
	private static SecretManager instance;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * volatile lets the worker see increments made on other threads.
	 */
	private volatile int job;

	public static synchronized SecretManager getInstance() {
		if (instance == null) {
			instance = new SecretManager();
		}
		return instance;
	}

	/** The codec that the factory's arithmetic names: 512 video, else picture. */
	public static SecretCodec getCodec(int arithmetic) {
		// Any arithmetic other than the video codec's chunk size, including unknown values, gets
		// the picture codec.
		return arithmetic == new VideoSecretCodec().getChunkSize() ? new VideoSecretCodec()
				: new PictureSecretCodec();
	}

	public void encrypt(final List<SecretInfo> infos, final SecretCallback callback) {
		// Taking a new number also cancels any earlier job still running, after that job's current
		// item.
		final int current = ++job;
		final Handler main = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int success = 0;
				int complete = 0;
				for (final SecretInfo info : infos) {
					if (current != job) {
						return;
					}
					final boolean hidden = hide(info);
					// The counts are captured per item, so each posted runnable reports that
					// moment's values. For three items where the second fails, the calls are
					// success 1, complete 1, complete 2, success 2, complete 3, then onFailure(3).
					final int successCount = hidden ? ++success : success;
					final int allCount = ++complete;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (hidden)
								callback.onItemSuccess(successCount, info);
							callback.onItemComplete(allCount, info);
						}
					});
				}
				// An empty list counts as fully hidden and reports onSuccess.
				final boolean all = success == infos.size();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (all)
							callback.onSuccess();
						else
							callback.onFailure(infos.size());
					}
				});
			}
		});
	}

	public void stop() {
		job++;
	}

	/** Writes header and encrypted part, checks them, hides the original and records the item. */
	boolean hide(SecretInfo info) {
		File original = new File(info.filePath);
		File secret = new File(info.secretPath);
		SecretCodec codec = getCodec(info.arithmetic);
		try {
			if (!original.isFile()) {
				return false;
			}
			secret.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(secret);
			int result;
			try {
				// The header goes first, so the codec's output starts exactly at startIndex.
				out.write(EncryptedHeader.build(info, original.length()));
				result = codec.decryptToStream(info, out);
			} finally {
				out.close();
			}
			// encryptFile touches the original only after the vault copy reports 0 and passes the
			// codec's check. The row and the rescan follow only when all three hold.
			if (result == 0 && codec.isEncryptedCopyValid(original, secret)
					&& codec.encryptFile(info)) {
				SecretDataManager.add(info);
				scan(info.filePath);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure or exception removes the vault file, so no partial copy remains.
		secret.delete();
		return false;
	}

	/** Gives a vault file back to its original path and drops it from the vault. */
	public boolean restore(String secretPath) {
		EncryptedHeader header = HeaderReader.read(new File(secretPath));
		if (header == null) {
			return false;
		}
		SecretInfo info = toInfo(secretPath, header);
		try {
			InputStream in = new FileInputStream(secretPath);
			int result;
			try {
				in.skip(header.startIndex);
				result = getCodec(info.arithmetic).encryptFromStream(info, in);
			} finally {
				in.close();
			}
			// A nonzero codec result leaves the vault file and its row in place.
			if (result != 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		new File(secretPath).delete();
		SecretDataManager.remove(secretPath);
		scan(info.filePath);
		return true;
	}

	/** Deletes a vault file, with a video's hidden body, and drops it from the vault. */
	public boolean delete(String secretPath) {
		EncryptedHeader header = HeaderReader.read(new File(secretPath));
		if (header != null) {
			// The body path is derived and deleted for any readable header. An unreadable header
			// still loses its row, and the result reflects only the deletion of the vault file.
			VideoSecretCodec.buildHiddenFile(secretPath, header.sourcePath).delete();
		}
		SecretDataManager.remove(secretPath);
		return new File(secretPath).delete();
	}

	/** The plain bytes of a vault picture. */
	public static InputStream openPlain(String secretPath, EncryptedHeader header) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(secretPath));
		in.skip(header.startIndex);
		return new FilterInputStream(in) {
			@Override
			public int read() throws IOException {
				int b = super.read();
				// End of stream (-1) passes through unchanged. Every data byte is XORed with 0x6E,
				// the same key SecretVideoSource uses.
				return b < 0 ? b : (b ^ 0x6E);
			}

			@Override
			public int read(byte[] buffer, int offset, int count) throws IOException {
				int read = super.read(buffer, offset, count);
				for (int i = offset; i < offset + read; i++) {
					buffer[i] ^= 0x6E;
				}
				return read;
			}
		};
	}

	public static SecretInfo toInfo(String secretPath, EncryptedHeader header) {
		SecretInfo info = new SecretInfo();
		info.secretPath = secretPath;
		info.sourcePath = header.sourcePath;
		// filePath is the original path, so restore writes the plain file back there.
		info.filePath = header.sourcePath;
		info.arithmetic = header.arithmetic;
		info.format = header.format;
		return info;
	}

	private static void scan(String path) {
		// The rescan lets the media store notice that the file appeared or disappeared.
		MediaScannerConnection.scanFile(PrivacySecurityApplication.getAppContext(),
				new String[] { path }, null, null);
	}
}
