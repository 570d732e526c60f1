/*
 * Writes a file or a folder tree into a zip stream, recursing through folders and copying each
 * file in 8 KB chunks.
 */
package com.talriro.jupiter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips a file or a folder into out, which is closed at the end; a folder keeps its inner paths
     * when keepDirStructure is set, else its files lie flat.
     */
    public static void toZip(String srcPath, OutputStream out, boolean keepDirStructure) throws FileNotFoundException {
        File src = new File(srcPath);
        // Only a missing source is thrown. I/O errors later in zipping are printed and not
        // rethrown.
        if (!src.exists()) {
            throw new FileNotFoundException(srcPath);
        }
        // try-with-resources closes zos, and through it the caller's out stream, even after an
        // error.
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            add(zos, src, src.getName(), keepDirStructure);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void add(ZipOutputStream zos, File file, String name, boolean keepDirStructure) throws IOException {
        // Folders get no entry of their own, so an empty folder leaves nothing in the archive.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // With structure kept, names build from the source name, as in logs/a/b.txt;
                    // without it, the name is just b.txt. Flat names can then repeat across
                    // folders, and putNextEntry throws on a duplicate entry.
                    add(zos, f, keepDirStructure ? name + "/" + f.getName() : f.getName(), keepDirStructure);
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of file.
            while ((n = in.read(buf)) > 0) {
                zos.write(buf, 0, n);
            }
        }
        zos.closeEntry();
    }
}
