/*
 * Reads a whole file into a string and writes a string to a file, both as UTF-8. Reading collects
 * all bytes in 8 KB chunks before decoding, so a multibyte character split across two chunks still
 * decodes correctly. Writing creates any missing parent folders first.
 */
package com.alriro.xdkk.ydq.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UTF-8 text files for the cache.
 */
public class FileUtils {
    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeTextFile(File file, String text) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // A null text writes an empty file, which also wipes any earlier content.
            out.write(text == null ? new byte[0] : text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
