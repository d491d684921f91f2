/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null on
 * failure.
 */
package com.zenlanor.privacysecurity.util;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String data) {
        String md5 = null;
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under different charsets. A null argument throws inside the try and yields null.
            messagedigest.update(data.getBytes());
        } catch (Exception e) {
            return null;
        }

        byte[] bytes = messagedigest.digest();
        if (bytes != null) {
            StringBuilder md5Builder = new StringBuilder();
            int len = bytes.length;
            // Each byte becomes two hex digits, high nibble first. For example, 0x3F gives "3f"
            // and -1 gives "ff", since the masks drop the sign.
            for (int i = 0; i < len; i++) {
                md5Builder
                        .append("0123456789abcdef".charAt((bytes[i] & 0xf0) >>> 4));
                md5Builder.append("0123456789abcdef".charAt(bytes[i] & 0xf));
            }
            md5 = md5Builder.toString();
        }
        return md5;
    }
}
