/*
 * Contract for one storage format of the vault. The stream methods move bytes between a
 * SecretInfo's file and a caller's stream and return the result codes listed above. The File-pair
 * methods compare a temporary copy with the stored server file and mend it.
 */
package com.zenlanor.privacysecurity.secret.server;

import com.zenlanor.privacysecurity.secret.SecretInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One way of keeping a file in the vault. Results: 0 done, 11 failed, 13 the hidden body is lost.
 * decryptToStream writes the encrypted part of the plain file, encryptFile hides the original,
 * encryptFromStream gives the plain file back from the encrypted part.
 */
public interface SecretCodec {
	int decryptToStream(SecretInfo input, OutputStream output) throws IOException;

	int encryptFromStream(SecretInfo input, InputStream output) throws IOException;

	int getChunkSize();

	boolean encryptFile(SecretInfo bean);

	boolean isEncryptedCopyValid(File tmpFile, File serverFile);

	boolean repairFile(File tmpFile, File serverFile);
}
