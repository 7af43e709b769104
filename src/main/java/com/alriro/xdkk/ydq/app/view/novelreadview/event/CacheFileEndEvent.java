/*
 * Carries a chapter whose text NovelFileHandle.onMessageEvent has just loaded into its cache, so
 * subscribers can go on to display it.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.event;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;

public class CacheFileEndEvent {

    private ChapterModel chapterModel;

    public CacheFileEndEvent(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

}
