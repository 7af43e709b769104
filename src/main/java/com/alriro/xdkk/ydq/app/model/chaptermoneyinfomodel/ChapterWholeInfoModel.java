/*
 * Holds eight text values with a getter and setter each and no logic; it is the widest pricing
 * model here, with every field of ChapterCustomInfoModel plus give_coin. ChapterMoneyInfoModel
 * creates one up front, so its fields read null until set.
 */
package com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel;

public class ChapterWholeInfoModel {

    /**
     * give_coin also appears in AllBookInfoModel and ChapterGratisInfoModel, but not in the custom
     * or manual models.
     */
    private String give_coin;

    private String chapter_after_num;

    private String chapter_gratis_num;

    private String chapter_pay_num;

    private String should_beans_coin;

    private String beans_coin;

    private String buy_discount;

    /**
     * present_price is text; a caller that shows or totals it must parse it and handle null.
     */
    private String present_price;

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    public String getChapter_after_num() {
        return chapter_after_num;
    }

    public void setChapter_after_num(String chapter_after_num) {
        this.chapter_after_num = chapter_after_num;
    }

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public void setChapter_gratis_num(String chapter_gratis_num) {
        this.chapter_gratis_num = chapter_gratis_num;
    }

    public String getChapter_pay_num() {
        return chapter_pay_num;
    }

    public void setChapter_pay_num(String chapter_pay_num) {
        this.chapter_pay_num = chapter_pay_num;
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

    public String getBuy_discount() {
        return buy_discount;
    }

    public void setBuy_discount(String buy_discount) {
        this.buy_discount = buy_discount;
    }

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }
}
