/*
 * Holds five text pricing values for a book, each with a getter and setter, plus a toString for
 * logs. Nothing is parsed, checked or defaulted, so every field reads back null until set and
 * callers must convert the strings themselves.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class AllBookInfoModel {

    private String chapter_gratis_num;

    private String should_beans_coin;

    private String beans_coin;

    private String give_coin;


    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }

    /**
     * Declared after its accessors; where it sits has no effect on behaviour.
     */
    private String present_price;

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

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    /**
     * Prints chapter_gratis_num under its field name but the other four values under Chinese
     * labels, so searches in logs must use those labels.
     */
    @Override
    public String toString() {
        return "AllBookInfoModel{" +
                "chapter_gratis_num='" + chapter_gratis_num + '\'' +
                ", 应付='" + should_beans_coin + '\'' +
                ", 书币='" + beans_coin + '\'' +
                ", 书券='" + give_coin + '\'' +
                ", 现在价格='" + present_price + '\'' +
                '}';
    }
}
