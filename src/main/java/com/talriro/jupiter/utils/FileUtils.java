/*
 * Null-tolerant file helpers: a null path counts as missing and is ignored on delete.
 */
package com.talriro.jupiter.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static void delFile(String path) {
        if (path != null) {
            // The delete result is ignored, so a failure is silent.
            new File(path).delete();
        }
    }
}
