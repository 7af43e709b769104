/*
 * Groups the pricing variants for one novel: one AllGratisModel, one ChapterGratisInfoModel, a
 * list of ChapterCustomInfoModel entries and one ChapterWholeInfoModel. Each field starts as an
 * empty instance or an empty list, so the getters return non-null objects unless a setter was
 * given null. Getters and setters pass the stored references rather than copies, so edits made
 * through a returned object show up in this model.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来装载 小说的章节费用的方式
 *
 */
public class ChapterMoneyInfoModel {

    // 全部免费
    private AllGratisModel allGratisModel = new AllGratisModel();

    /**
     * 前部分免费
     */
    private ChapterGratisInfoModel chapterGratisInfoModel = new ChapterGratisInfoModel();

    /**
     * 自定义章节model
     */
    private List<ChapterCustomInfoModel> chapterCustomInfoModelList = new ArrayList<>();


    /**
     * 全章收费
     */
    private ChapterWholeInfoModel chapterWholeInfoModel = new ChapterWholeInfoModel();


    public AllGratisModel getAllGratisModel() {
        return allGratisModel;
    }

    public void setAllGratisModel(AllGratisModel allGratisModel) {
        this.allGratisModel = allGratisModel;
    }

    public ChapterGratisInfoModel getChapterGratisInfoModel() {
        return chapterGratisInfoModel;
    }

    public void setChapterGratisInfoModel(ChapterGratisInfoModel chapterGratisInfoModel) {
        this.chapterGratisInfoModel = chapterGratisInfoModel;
    }

    /**
     * Returns the live list; adding to or removing from it changes this model's entries.
     */
    public List<ChapterCustomInfoModel> getChapterCustomInfoModelList() {
        return chapterCustomInfoModelList;
    }

    public void setChapterCustomInfoModelList(List<ChapterCustomInfoModel> chapterCustomInfoModelList) {
        this.chapterCustomInfoModelList = chapterCustomInfoModelList;
    }

    public ChapterWholeInfoModel getChapterWholeInfoModel() {
        return chapterWholeInfoModel;
    }

    public void setChapterWholeInfoModel(ChapterWholeInfoModel chapterWholeInfoModel) {
        this.chapterWholeInfoModel = chapterWholeInfoModel;
    }
}
