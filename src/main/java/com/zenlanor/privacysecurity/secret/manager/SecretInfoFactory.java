/*
 * Builds the SecretInfo for hiding a file in place. The source is the file's own path, and the
 * vault path is its hash inside the vault directory.
 */
package com.zenlanor.privacysecurity.secret.manager;

import com.zenlanor.privacysecurity.secret.FileNameHasher;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.util.StorageUtils;

import java.io.File;

/** Makes the SecretInfo that hides a file into the vault. */
public final class SecretInfoFactory {
	/** The vault directory, on primary external storage so the video codec can move bodies. */
	public static File getSecretDir() {
		return new File(StorageUtils.getExternalStoragePath(), ".privacysecurity");
	}

	public static SecretInfo create(String filePath, Integer arithmetic, Integer format) {
		SecretInfo info = new SecretInfo();
		info.filePath = filePath;
		info.sourcePath = filePath;
		// Unboxing throws NullPointerException if either Integer is null.
		info.arithmetic = arithmetic.intValue();
		info.format = format.intValue();
		// Hiding the same path twice always names the same vault file.
		info.secretPath = new File(getSecretDir(), FileNameHasher.hash(filePath)).getAbsolutePath();
		return info;
	}
}
