/*
 * Holds four text values with a getter and setter each and no logic; ChapterMoneyInfoModel creates
 * one when it is built, so its getter yields an instance whose fields are all null until set.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class ChapterGratisInfoModel {

    /**
     * Adds give_coin to the three fields of AllGratisModel; the two classes otherwise have the
     * same shape.
     */
    private String give_coin;

    private String chapter_gratis_num;

    private String should_beans_coin;

    private String beans_coin;

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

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
