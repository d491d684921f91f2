/*
 * Serializes the vault-file header with DataOutputStream, which writes ints and longs big-endian.
 * HeaderReader parses the same layout, and SecretManager writes the payload right after these
 * bytes.
 */
package com.zenlanor.privacysecurity.secret;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The header at the start of each vault file: magic, version, startIndex, arithmetic, format,
 * original length and original path, big-endian. The encrypted payload starts at startIndex.
 */
public final class EncryptedHeader {
	static final int MAGIC = 0x5A4C5631;
	static final int VERSION = 0;

	public long startIndex;
	public int arithmetic;
	public int format;
	public long originalLength;
	public String sourcePath;

	/** The header bytes for a file of the given length; startIndex is their count. */
	public static byte[] build(SecretInfo info, long originalLength) throws IOException {
		byte[] path = info.sourcePath.getBytes("UTF-8");
		// The header holds five ints (20 bytes), the long length (8 bytes), the path-length int (4
		// bytes) and then the UTF-8 path. A 13-byte path such as "/sdcard/a.jpg" gives 32 + 13 =
		// 45.
		int startIndex = 4 * 5 + 8 + 4 + path.length;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(startIndex);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(MAGIC);
		out.writeInt(VERSION);
		out.writeInt(startIndex);
		out.writeInt(info.arithmetic);
		out.writeInt(info.format);
		out.writeLong(originalLength);
		out.writeInt(path.length);
		out.write(path);
		out.flush();
		return bytes.toByteArray();
	}
}
