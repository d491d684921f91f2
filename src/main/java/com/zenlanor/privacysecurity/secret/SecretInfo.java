/*
 * Plain holder passed between SecretInfoFactory, SecretManager, the codecs and SecretDataManager.
 * toInfo and getAll rebuild it from a header or a database row.
 */
package com.zenlanor.privacysecurity.secret;

/**
 * One vault item. filePath is the plain file (the original when hiding, the target when moving
 * out), secretPath the encrypted file in the vault, sourcePath the original path kept in its
 * header. arithmetic names the codec (512 video, 256 picture), format the kind (2 video, 1
 * picture).
 */
public final class SecretInfo {
	public String filePath;
	public String secretPath;
	public String sourcePath;
	public int arithmetic;
	public int format;
}
