/*
 * Hides a video and keeps only its leading bytes transformed. encryptFile moves the file to a
 * dot-named ".mp4" in the folder of secretPath and zeroes its first getHeaderSize bytes.
 * encryptFromStream writes a stream's bytes, XORed with one constant, over the start of that
 * hidden file and renames it to filePath. decryptToStream XORs the start of filePath back into an
 * output stream, which works because XOR with the same value undoes itself. isEncryptedCopyValid
 * and repairFile check stored copies against the offset held in an EncryptedHeader.
 */
package com.zenlanor.privacysecurity.secret.server.video;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.FileNameHasher;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.server.SecretCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 
 * 使用XOR算法进行加密，只加密文件的前512KB内容
 */
public final class VideoSecretCodec implements SecretCodec {

	private static final int BUFFER_SIZE = 524288;
	/**
	 * Number of bytes repairFile compares and getChunkSize reports.
	 */
	private static final int ARITHMATIC_XOR_CHUNK_SIZE = 512;
	/**
	 * Cap on the transformed region; getHeaderSize never returns more than this.
	 */
	private static final int ARITHMATIC_HEADER_SIZE_V0 = 524288;
	private static final int ARITHMATIC_XOR_VALUE = 0x6e;

	/**
	 * Returns 11 when filePath is empty or missing, since File.length() is then 0 and so is
	 * headerSize. Otherwise the leading headerSize bytes are XORed back and written to output, and
	 * 0 is returned.
	 */
	@Override
	public int decryptToStream(SecretInfo input, OutputStream output) throws IOException {
		File tmpFile = new File(input.filePath);
		long headerSize = getHeaderSize(tmpFile);
		if (headerSize <= 0) {
			return 11;
		} else {
			byte[] encryptedHeader = new byte[(int) headerSize];
			InputStream inFileStream = new FileInputStream(tmpFile);
			try {
				inFileStream.read(encryptedHeader);
			} finally {
				inFileStream.close();
			}
			encryptedHeader = xorBytes(encryptedHeader);
			output.write(encryptedHeader);
			output.flush();

			return 0;
		}
	}

	@Override
	public int encryptFromStream(SecretInfo input, InputStream output) throws IOException {
		int result = 0;

		// The hidden file must already exist. If it does not, the loss is reported with the paths
		// and flags and 13 is returned.
		File tmpFile = buildHiddenFile(input.secretPath, input.sourcePath);
		if (!tmpFile.exists()) {
			EventTracker.trackEvent("A/B testing",
					"Broken files V2",
					"@@@video_bodypart lost@@@filepath=" + input.filePath + ";encryptedFileSize=" + tmpFile.length() 
					+";secretBeanStartIndex=" +";arithmatic="+input.arithmetic+";format="+input.format
					+";parentIsLive=" + new File(input.secretPath).getParentFile().exists() +"parent`sParentIsAlive"+ new File(input.secretPath).getParentFile().getParentFile().exists()
					);
			return 13;
		}
		RandomAccessFile tmpStream = null;
		int offset = 0;
		byte[] buffer = new byte[BUFFER_SIZE];
		int readSize;
				
		// Mode "rw" starts at position 0 without truncating, so the XORed bytes replace the zeroed
		// start and the rest of the hidden file stays as it was.
		tmpStream = new RandomAccessFile(tmpFile, "rw");
		try {
			while ((readSize = output.read(buffer)) > 0) {
				buffer = xorBytes(buffer);
				tmpStream.write(buffer, offset, readSize);
			}
		} finally {
			tmpStream.close();
		}

		File serverFile = new File(input.filePath);

		// 如果服务器端文件已存在，先删除再rename
		if (serverFile.exists()) {
			serverFile.delete();
		}
		// A failed rename returns 11, leaving the hidden file in place after any existing server
		// file has been deleted.
		if (!tmpFile.renameTo(serverFile)) {
			result = 11;
		}
				
		return result;
	}

	@Override
	public int getChunkSize() {
		return ARITHMATIC_XOR_CHUNK_SIZE;
	}

	/**
	 * The header size is read before the move, because after renameTo the original path no longer
	 * exists and would report length 0. Paths outside the external storage root are copied, and
	 * they count as moved only if their MediaStore row is also deleted; other paths are renamed.
	 * Then the start is zeroed: a 2,000,000-byte video gets 524,288 zero bytes, and a 100,000-byte
	 * one is zeroed whole.
	 */
	@Override
	public boolean encryptFile(SecretInfo bean) {
		File originFile = new File(bean.filePath);
		File dstFile = getHiddenFile(bean);
		long headerSize = getHeaderSize(originFile);

		// copyFile refuses an existing destination, so a stale one is removed first.
		if (dstFile.exists()) {
			dstFile.delete();
		}
		
		boolean moveSucc = false;
		
		String path = originFile.getAbsolutePath();
		String externalFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!path.startsWith(externalFilePath)) {
			moveSucc = copyFile(originFile, dstFile); 
			if (moveSucc) {
				moveSucc = deleteMediaEntry(originFile);
			}
		} else {
			moveSucc = originFile.renameTo(dstFile);
		}

		if (moveSucc) {
			overwriteWithZeros(dstFile, (int) headerSize);
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Valid only when serverFile's length equals its header's startIndex plus tmpFile's header
	 * size; for example, startIndex 1,000 with a 3 MB tmpFile needs exactly 525,288 bytes. No
	 * readable header means false.
	 */
	@Override
	public boolean isEncryptedCopyValid(File tmpFile, File serverFile) {

		EncryptedHeader header = HeaderReader.read(serverFile);
		if (header != null) {
			long headerSize = VideoSecretCodec.getHeaderSize(tmpFile);
			long startIndex = header.startIndex;
			long endIndex = startIndex + headerSize;

			return endIndex == serverFile.length();
		} else {
			return false;
		}
	}
	

	/**
	 * Compares 512 bytes of tmpFile at its header's startIndex with the first 512 bytes of
	 * serverFile, byte by byte after XOR. On a mismatch, the hidden file named from tmpFile's
	 * folder and serverFile's path has its start zeroed, sized by its own length, and false is
	 * returned.
	 */
	@Override
	public boolean repairFile(File tmpFile, File serverFile) {
		boolean result = false;

		EncryptedHeader header = HeaderReader.read(tmpFile);
		if (header != null) {
			long start = header.startIndex;
			byte[] tmpHeader = new byte[VideoSecretCodec.ARITHMATIC_XOR_CHUNK_SIZE];
			byte[] serHeader = new byte[VideoSecretCodec.ARITHMATIC_XOR_CHUNK_SIZE];
			InputStream tmpStream = null;
			InputStream serStream = null;
			try {
				serStream = new FileInputStream(tmpFile);
				tmpStream = new FileInputStream(serverFile);
				serStream.skip(start);
				serStream.read(tmpHeader);
				tmpStream.read(serHeader);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (serStream != null) {
						serStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (tmpStream != null) {
						tmpStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			result = matchesHeader(tmpHeader, serHeader);
			if (!result) {
				File toFile = buildHiddenFile(tmpFile.getAbsolutePath(), serverFile.getAbsolutePath());
				overwriteWithZeros(toFile, (int)getHeaderSize(toFile));
			}
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Length capped at 524,288: a 300,000-byte file gives 300,000, anything at or above the cap
	 * gives the cap, and a missing file gives 0.
	 */
	public static long getHeaderSize(File file) {
		if (file.length() < ARITHMATIC_HEADER_SIZE_V0) {
			return file.length();
		} else {
			return ARITHMATIC_HEADER_SIZE_V0;
		}
	}
	
	public static File getHiddenFile(SecretInfo bean) {
		File encryptedFile = new File(bean.secretPath);
		File parentFile = encryptedFile.getParentFile();
		String filename = "." + FileNameHasher.hash(bean.filePath) + ".mp4";

		return new File(parentFile, filename);
	}

	public static File buildHiddenFile(String hiddenFilename, String sourceFilename) {
		File parentFile = new File(hiddenFilename).getParentFile();
		String filename = "." + FileNameHasher.hash(sourceFilename) + ".mp4";
		return new File(parentFile, filename);
	}
	
	/**
	 * Both arrays need at least 512 bytes. Left must equal right XORed with the constant at every
	 * index, so a right byte of 0x00 needs a left byte of 0x6e.
	 */
	private static boolean matchesHeader(byte[] leftHeader, byte[] rightHeader) {
		boolean result = false;
		boolean different = false;
		for (int i = 0; i < ARITHMATIC_XOR_CHUNK_SIZE; i++) {
			byte b = leftHeader[i];
			byte c = rightHeader[i];
			byte xor = (byte) (c ^ ARITHMATIC_XOR_VALUE);
			if (b != xor) {
				different = true;
				break;
			}
		}
		if (!different) {
			result = true;
		}
		return result;
	}

	public static byte[] xorBytes(byte[] leftHeader) {
		for (int i = 0; i < leftHeader.length; i++) {
			byte b = (byte) (leftHeader[i] ^ ARITHMATIC_XOR_VALUE);
			leftHeader[i] = b;
		}
		return leftHeader;
	}

	/**
	 * Zeroes the first skip bytes and leaves the rest, and "rw" creates a missing file. Any
	 * exception, such as one from a negative skip, yields false.
	 */
	public static boolean overwriteWithZeros(File hiddenFile, int skip) {
		boolean result = false;

		RandomAccessFile rwFile = null;
		try {
			rwFile = new RandomAccessFile(hiddenFile, "rw");
			rwFile.seek(0);
			rwFile.write(new byte[skip]);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rwFile != null) {
				try {
					rwFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Succeeds only when the source exists, the destination does not, and both lengths match after
	 * the copy.
	 */
	private static boolean copyFile(File originFile, File dstFile) {
		boolean result = false;

		if (!originFile.exists() || dstFile.exists()) {
			return result;
		}

		BufferedInputStream bInputStream = null;
		BufferedOutputStream bOutputStream = null;
		try {
			bInputStream = new BufferedInputStream(new FileInputStream(originFile));
			bOutputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = bInputStream.read(buffer)) > 0) {
				bOutputStream.write(buffer, 0, len);
			}
			bOutputStream.flush();

			if (originFile.length() == dstFile.length()) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bInputStream != null) {
				try {
					bInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bOutputStream != null) {
				try {
					bOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Deletes the MediaStore video row whose _data is this path, using column 0 of the first match
	 * as its _id. It returns true only if a row was deleted, so a file with no media row reports
	 * false.
	 */
	private static boolean deleteMediaEntry(File file) {
		int result = -1;
		Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = PrivacySecurityApplication.getAppContext().getContentResolver();

		Cursor cursor = null;
		try {
			cursor = resolver.query(baseUri, null, "_data=?", new String[] { file.getAbsolutePath() },
					"date_modified");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null && cursor.moveToNext()) {
			String valueString = cursor.getString(0);
			result = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + valueString, null);
		}
		if (cursor != null) {
			cursor.close();
		}

		return result > 0;
	}
}
