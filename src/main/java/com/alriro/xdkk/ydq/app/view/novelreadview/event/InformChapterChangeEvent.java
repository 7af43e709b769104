/*
 * Asks for a move to another chapter, pairing the target chapter with the direction of the page
 * flip that caused it; toString prints both for logging.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.event;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;

/*
*
* 跳转章节
*
* */
public class InformChapterChangeEvent {

    /**
     * Values for changeType: 1 when moving forward to the next page, 0 when moving back.
     */
    public static final int NEXT_PAGE_FLIP = 1;
    public static final int BEFOR_PAGE_FLIP = 0;
    /**
     * Holds one of the two constants above; the constructor and the setter accept any int.
     */
    private int changeType;


    public ChapterModel chapterModel;


    public InformChapterChangeEvent(ChapterModel chapterModel, int changeType) {
        this.chapterModel = chapterModel;
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }


    public ChapterModel getChapterModel() {
        return chapterModel;
    }

    public void setChapterModel(ChapterModel chapterModel) {
        this.chapterModel = chapterModel;
    }

    @Override
    public String toString() {
        return "InformChapterChangeEvent{" +
                "chapterModel=" + chapterModel +
                ", changeType=" + changeType +
                '}';
    }
}
