/*
 * Posted by NovelFileHandle.run when a chapter next to the current one has no readable text yet,
 * naming the chapter that still has to be fetched.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.event;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;

public class InitChapterFileEvent {

    private ChapterModel chapterModel;

    public InitChapterFileEvent(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }
}
