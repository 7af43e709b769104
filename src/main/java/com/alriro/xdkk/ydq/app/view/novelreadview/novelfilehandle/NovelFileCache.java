/*
 * Holds one chapter's text as a char array, together with a page count that starts at 1.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.novelfilehandle;

import com.base.log.Logger;

public class NovelFileCache {

    public String TAG = "NovelFileCache";
    private char[] data;
    public int pageCount = 1;


    /**
     * Returns an empty array rather than null when no data was set, so callers and toString can
     * always read length.
     */
    public char[] getData() {
        if (data == null) {
            data = new char[0];
        }
        Logger.e(TAG, "" + data.length);
        return data;
    }

    public void setData(char[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NovelFileCache{" +
                "data=" + getData().length +
                ", pageCount=" + pageCount +
                '}';
    }
}
