/*
 * Base64 encoding of bytes or of a whole file's contents, on one line with no wrapping.
 */
package com.talriro.jupiter.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Utils {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The file's bytes in Base64, or null when it cannot be read.
     */
    public static String encodeBase64File(String path) {
        File file = new File(path);
        // The buffer is sized once from the file length. The loop keeps reading because one read
        // may return fewer bytes, and it stops early at end of stream, leaving any unfilled tail
        // as zeros.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return encode(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
