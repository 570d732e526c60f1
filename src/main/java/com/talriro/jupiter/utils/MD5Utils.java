/*
 * Hashes text with MD5 and returns the digest as lower-case hex.
 */
package com.talriro.jupiter.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMD5Format(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xFF maps the signed byte into 0..255, so -1 becomes ff and not a negative
                // value. %02x pads each byte, so the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
