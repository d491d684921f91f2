/*
 * Decrypts a vault picture as a stream and reads its EXIF orientation tag. It reads the file's
 * encrypted header first, then passes the plain stream from SecretManager.openPlain to
 * ExifInterface and closes it afterwards. A missing header, or any exception while reading, turns
 * into -1, which lies outside ExifInterface's orientation codes.
 */
package com.zenlanor.privacysecurity.secret.photo.exif;

import android.media.ExifInterface;

import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Reads the EXIF orientation of a vault picture through its plain bytes. */
public final class ExifReader {
	private final String filepath;

	public ExifReader(String filepath) {
		this.filepath = filepath;
	}

	/** An ExifInterface orientation code, or -1 when the file cannot be read. */
	public int getOrientation() {
		EncryptedHeader header = HeaderReader.read(new File(filepath));
		if (header == null) {
			return -1;
		}
		try {
			InputStream in = SecretManager.openPlain(filepath, header);
			try {
				// A readable picture with no orientation tag yields ORIENTATION_UNDEFINED (0), so
				// 0 means "read but untagged" and -1 means "unreadable".
				return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
