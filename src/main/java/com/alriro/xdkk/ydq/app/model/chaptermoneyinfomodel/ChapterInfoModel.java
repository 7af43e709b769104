/*
 * Bundles a chapter number, a novel name and a download URL as public text fields that callers
 * read and write directly, with a toString for logs.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

import java.io.Serializable;

public class ChapterInfoModel implements Serializable{

    public String num;

    public String novel_name;

    /**
     * 章节的下载链接
     */
    public String chapter_download_url;

    @Override
    public String toString() {
        return "ChapterInfoModel{" +
                "num='" + num + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", chapter_download_url='" + chapter_download_url + '\'' +
                '}';
    }
}
