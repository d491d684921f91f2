/*
 * Walks the secret directory and reads the encrypted header of each regular file. After calling
 * SecretDataManager.init, it adds one record per readable header, built by SecretManager.toInfo
 * from the file's absolute path and that header.
 */
package com.zenlanor.privacysecurity.secret.scan;

import android.content.Context;

import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;

import java.io.File;

/** Finds the vault files on storage, e.g. after a reinstall, and records them again. */
public final class SecretScanner {

	public void scan(Context context) {
		File[] files = SecretInfoFactory.getSecretDir().listFiles();
		// listFiles returns null when the directory is missing or unreadable, and returning here
		// also skips SecretDataManager.init.
		if (files == null) {
			return;
		}
		SecretDataManager.init();
		for (File file : files) {
			EncryptedHeader header = file.isFile() ? HeaderReader.read(file) : null;
			if (header != null) {
				SecretDataManager.add(SecretManager.toInfo(file.getAbsolutePath(), header));
			}
		}
	}
}
