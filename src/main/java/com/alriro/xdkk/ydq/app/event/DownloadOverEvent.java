/*
 * Event that reports a chapter download by chapter number, with an error flag and an optional
 * chapter name.
 */
package com.alriro.xdkk.ydq.app.event;

/**
 * 下载完成
 */

public class DownloadOverEvent {
    public int chapter;
    public boolean error = false;
    public String chapterName;


    /**
     * Fields a constructor does not take keep their defaults: error is false and chapterName is
     * null.
     */
    public DownloadOverEvent(boolean error, int chapter) {
        this.error = error;
        this.chapter = chapter;
    }

    public DownloadOverEvent(int chapter) {
        this.chapter = chapter;
    }

    public DownloadOverEvent(int chapter, String chapterName) {
        this.chapter = chapter;
        this.chapterName = chapterName;
    }

    public int getChapter() {
        return chapter;
    }
    public void setChapter(int chapter) {
        this.chapter = chapter;
    }
}
