/*
 * Represents one chapter of a novel as a LitePal row plus reader state such as progress, read
 * counts and a Smart content helper. save() and setNovel_id both refresh user_id from UserTool.
 * The public statics SKIPS, PAGES and MAX_CHARS_SIZE are shared by every instance, and a nonzero
 * MAX_CHARS_SIZE overrides each chapter's own maxCount, which getSize then formats.
 */
package com.alriro.xdkk.ydq.app.model.litepal;

import android.util.SparseArray;

import com.base.SizeFormatUtil;
import com.alriro.xdkk.ydq.app.readlogical.smart.Smart;
import com.alriro.xdkk.ydq.app.util.UserTool;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ChapterModel extends DataSupport implements Serializable {


    public boolean isLocalTxt;
    // 已读章节进度
    public int progress = 0;

    public int yy = 0;

    /**
     * Starts empty rather than null; save() and setNovel_id overwrite it.
     */
    public String user_id = "";

    /**
     * 该章节的SMART 原文章节 获取现在所示的内容
     */
    private Smart mSmart;

    public Smart getSmart() {
        return mSmart;
    }

    /**
     * Stamps user_id before delegating to LitePal's save; the synchronized modifier holds this
     * object's lock across both steps.
     */
    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }

    public void setSmart(Smart mSmart) {
        this.mSmart = mSmart;
    }

    /**
     * Static and public, so every ChapterModel shares one mutable map; entries written while
     * handling one chapter stay visible for the next.
     */
    public static SparseArray<Long> SKIPS = new SparseArray<>();
    /**
     * Fixed at two slots, so only indexes 0 and 1 are valid; like SKIPS it is shared by all
     * instances.
     */
    public static int [] PAGES = new int[2];
    /**最大章节偏移量*/
    public static long MAX_CHARS_SIZE ;
    private boolean smartCutRuned =false;
    public boolean isSmartCutRuned() {
        return smartCutRuned;
    }

    public void setSmartCutRuned(boolean smartCutRuned) {
        this.smartCutRuned = smartCutRuned;
    }

    private long maxCount = 0;
    /**
     * Returns MAX_CHARS_SIZE when it is nonzero and also stores it into maxCount, otherwise the
     * instance's own value. Example: with MAX_CHARS_SIZE 5000, setMaxCount(1200) then
     * getMaxCount() returns 5000 and leaves maxCount at 5000; with MAX_CHARS_SIZE 0 it returns
     * 1200.
     */
    public long getMaxCount() {
        if (MAX_CHARS_SIZE != 0)
            maxCount = MAX_CHARS_SIZE;
        return maxCount;
    }
    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
    }
    /**阅读字数*/
    public long readCount = 0;
    /**本书当前现实的图书字数*/
    public int shoNowChapterSize = 0;
    /**是否是末尾章节*/
    public boolean isEnd = false;

    // 以下为章节model
    /**
     * 章节名
     */
    public String chapter_name;

    /**
     * 章节序号
     */
    public int chapter_num;

    public String novel_nid;

    public String company_type;

    /**
     * 是否免费
     */
    public int isfree = -1;

    /**
     * Defaults to 0 when unset, whereas isfree starts at -1, so an isfree never assigned differs
     * from one explicitly set to 0.
     */
    public int chapter_coin;

    /**
     * 小说id
     */
    public String novel_id;

    public String noveltype;
    public String read_url;

    @Override
    public String toString() {
        return "ChapterModel{" +
                "isLocalTxt=" + isLocalTxt +
                ", progress=" + progress +
                ", yy=" + yy +
                ", user_id='" + user_id + '\'' +
                ", mSmart=" + mSmart +
                ", smartCutRuned=" + smartCutRuned +
                ", maxCount=" + maxCount +
                ", readCount=" + readCount +
                ", shoNowChapterSize=" + shoNowChapterSize +
                ", isEnd=" + isEnd +
                ", chapter_name='" + chapter_name + '\'' +
                ", chapter_num=" + chapter_num +
                ", novel_nid='" + novel_nid + '\'' +
                ", company_type='" + company_type + '\'' +
                ", isfree=" + isfree +
                ", chapter_coin=" + chapter_coin +
                ", novel_id='" + novel_id + '\'' +
                ", noveltype='" + noveltype + '\'' +
                ", read_url='" + read_url + '\'' +
                "} " + super.toString();
    }

    public String getNoveltype() {
        return noveltype;
    }

    public void setNoveltype(String noveltype) {
        this.noveltype = noveltype;
    }

    public String getRead_url() {
        return read_url;
    }

    public void setRead_url(String read_url) {
        this.read_url = read_url;
    }

    public String getNovel_id() {
        return novel_id;
    }

    /**
     * Also refreshes user_id, so setting the novel ties the chapter to whoever UserTool reports at
     * that moment, even before save().
     */
    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
        user_id = UserTool.optUserId();
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }


    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(int chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    /**
     * 文件大小
     */
    public String getSize() {
        // Goes through getMaxCount, so the formatted size follows MAX_CHARS_SIZE whenever that
        // shared value is nonzero.
        return SizeFormatUtil.formatSize(getMaxCount());
    }
}
