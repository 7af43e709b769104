package com.base;

import android.content.Context;

/**
 * Global settings of the library layer. CONTEXT is set by the Application in onCreate.
 */
public class ResLibConfig {
    public static Context CONTEXT;
    /**
     * Folder name under the external storage root where books and caches are kept.
     */
    public static final String SAVE_PATH = "ydqreader";
    /**
     * true: the new bookshelf set (BookRackIIFragment/BookShelfFragmentII) is in use.
     */
    public static boolean NEW_LOGICAL = true;
}
