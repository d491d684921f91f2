/*
 * Implements the vault contract for pictures by passing whole files through
 * VideoSecretCodec.xorBytes in 64 KiB buffers. decryptToStream copies the stored file into the
 * caller's stream. encryptFromStream writes a stream into a hidden temporary file beside the
 * target, then renames it into place. encryptFile only deletes the source file, and the copy check
 * compares sizes against the header's start index.
 */
package com.zenlanor.privacysecurity.secret.server.picture;

import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.server.SecretCodec;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * XORs a whole picture with the video codec's key: the secret file holds the header and every
 * byte of the picture, and the original is deleted. Reading the payload back gives the picture.
 */
public final class PictureSecretCodec implements SecretCodec {

	private static final int BUFFER_SIZE = 65536;
	private static final int ARITHMATIC_XOR_CHUNK_SIZE = 256;

	@Override
	public int decryptToStream(SecretInfo input, OutputStream output) throws IOException {
		File file = new File(input.filePath);
		// A missing or empty file has length 0 and is reported as 11 before any stream is opened.
		if (file.length() <= 0) {
			return 11;
		}
		InputStream in = new FileInputStream(file);
		try {
			copyXor(in, output);
		} finally {
			in.close();
		}
		output.flush();
		return 0;
	}

	@Override
	public int encryptFromStream(SecretInfo input, InputStream output) throws IOException {
		File target = new File(input.filePath);
		// Copying into a dot-prefixed temporary name first means the target is replaced only after
		// the whole stream was written. If the copy throws, the target stays untouched, and a
		// failed rename returns 11.
		File tmpFile = new File(target.getParentFile(), "." + target.getName() + ".tmp");
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(tmpFile);
		try {
			copyXor(output, out);
		} finally {
			out.close();
		}
		if (target.exists()) {
			target.delete();
		}
		return tmpFile.renameTo(target) ? 0 : 11;
	}

	@Override
	public int getChunkSize() {
		return ARITHMATIC_XOR_CHUNK_SIZE;
	}

	@Override
	public boolean encryptFile(SecretInfo bean) {
		return new File(bean.filePath).delete();
	}

	@Override
	public boolean isEncryptedCopyValid(File tmpFile, File serverFile) {
		EncryptedHeader header = HeaderReader.read(serverFile);
		// The copy is valid only when the server file is exactly startIndex bytes plus the
		// temporary file, e.g. a startIndex of 512 and a 10,000-byte tmpFile need a 10,512-byte
		// server file.
		return header != null && header.startIndex + tmpFile.length() == serverFile.length();
	}

	/** The whole picture is in the secret file, so there is no body to mend. */
	@Override
	public boolean repairFile(File tmpFile, File serverFile) {
		return HeaderReader.read(tmpFile) != null;
	}

	private static void copyXor(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) > 0) {
			VideoSecretCodec.xorBytes(buffer);
			out.write(buffer, 0, len);
		}
	}
}
