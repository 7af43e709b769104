/*
 * Carries three text values with a getter and setter each and no logic; an unset value reads back
 * null, and the caller parses any number held in them.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class AllGratisModel {
    /**
     * These three field names recur in AllBookInfoModel, ChapterGratisInfoModel,
     * ChapterCustomInfoModel, ChapterManualInfoModel and ChapterWholeInfoModel.
     */
    private String chapter_gratis_num;

    private String should_beans_coin;

    private String beans_coin;

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public void setChapter_gratis_num(String chapter_gratis_num) {
        this.chapter_gratis_num = chapter_gratis_num;
    }

    public String getShould_beans_coin() {
        return should_beans_coin;
    }

    public void setShould_beans_coin(String should_beans_coin) {
        this.should_beans_coin = should_beans_coin;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }
}
