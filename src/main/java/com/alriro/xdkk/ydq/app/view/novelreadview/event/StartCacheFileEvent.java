/*
 * Sent with a chapter whose file is ready; NovelFileHandle loads it on an EventBus background
 * thread and replies with CacheFileEndEvent.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.event;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;

public class StartCacheFileEvent {

    private ChapterModel chapterModel;

    public StartCacheFileEvent(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

}
