package com.alriro.xdkk.ydq.app.view.readpage;

/**
 * 一个章节缓存下来的全部文字
 */
public class Cache {
    private final char[] data;

    public Cache(char[] data) {
        this.data = data;
    }

    public char[] getData() {
        return data;
    }
}
