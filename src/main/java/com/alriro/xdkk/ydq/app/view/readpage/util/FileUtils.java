/*
 * Takes the last segment of a slash-separated path.
 */
package com.alriro.xdkk.ydq.app.view.readpage.util;

public class FileUtils {

    /**
     * 路径的最后一段，即书名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // One trailing slash is dropped first, so "/books/abc.txt/" gives "abc.txt". A path with
        // no slash is returned whole.
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
