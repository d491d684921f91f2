/*
 * Passes the path to Md5Utils.md5, and the result becomes the vault file name for that path.
 */
package com.zenlanor.privacysecurity.secret;

import com.zenlanor.privacysecurity.util.Md5Utils;

/** Names vault files after their original path, the same on every install. */
public final class FileNameHasher {

	public static String hash(String path) {
		return Md5Utils.md5(path);
	}
}
