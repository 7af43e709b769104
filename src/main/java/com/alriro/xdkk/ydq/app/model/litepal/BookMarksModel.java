/*
 * Describes a bookmark row persisted through LitePal: save() writes the current user id from
 * UserTool into user_id and then stores the row, so each stored bookmark carries whoever was
 * current at save time. The other fields are set through plain setters beforehand; none are
 * validated, and the object can also be passed around as Serializable.
 */
package com.alriro.xdkk.ydq.app.model.litepal;

import com.alriro.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

// 书签 model
public class BookMarksModel extends DataSupport implements Serializable {

    // 存入的时间戳
    private long addDate;

    // 章节名
    private String chapterName;


    private String content;

    // 对应的小说id
    private String novel_id;

    /**
     * startPosition and chapterNum default to 0 when never set, which cannot be told apart from a
     * real position or chapter numbered 0.
     */
    private int startPosition;

    private int chapterNum;


    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Public and without a setter; save() overwrites it, so any value assigned before saving is
     * lost.
     */
    public String user_id;

    /**
     * Synchronized on this instance, so the id stamp and the write do not interleave with another
     * thread saving the same object.
     */
    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }

    @Override
    public String toString() {
        return "BookMarksModel{" +
                "addDate=" + addDate +
                ", chapterName='" + chapterName + '\'' +
                ", content='" + content + '\'' +
                ", novel_id='" + novel_id + '\'' +
                ", startPosition=" + startPosition +
                ", chapterNum=" + chapterNum +
                ", user_id='" + user_id + '\'' +
                "} " + super.toString();
    }
}
