/*
 * Parses the layout that EncryptedHeader.build writes, rejects anything that does not match it,
 * and turns every failure into null.
 */
package com.zenlanor.privacysecurity.secret;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/** Reads the EncryptedHeader of a vault file. */
public final class HeaderReader {

	/** The header, or null when the file is missing, unreadable or not a vault file. */
	public static EncryptedHeader read(File file) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			// A wrong magic or version ends the read before any other field is used.
			if (in.readInt() != EncryptedHeader.MAGIC || in.readInt() != EncryptedHeader.VERSION)
				return null;
			EncryptedHeader header = new EncryptedHeader();
			header.startIndex = in.readInt();
			header.arithmetic = in.readInt();
			header.format = in.readInt();
			header.originalLength = in.readLong();
			int length = in.readInt();
			// The path length must lie in 0..4096 and agree with startIndex (32 plus that length),
			// so a damaged length cannot allocate a huge array. A file shorter than the header
			// throws EOFException, which the catch turns into null.
			if (length < 0 || length > 4096 || header.startIndex != 4 * 5 + 8 + 4 + length)
				return null;
			byte[] path = new byte[length];
			in.readFully(path);
			header.sourcePath = new String(path, "UTF-8");
			return header;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
