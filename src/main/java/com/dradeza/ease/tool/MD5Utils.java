/*
 * Hashes text with MD5 and returns the digest as lowercase hex, two digits per byte.
 */
package com.dradeza.ease.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // String.valueOf turns a null argument into the text "null", so null hashes like that
            // word.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"))) {
                // Masking makes each byte 0 to 255, so a byte of -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // both are always present
        }
    }
}
