/*
 * One purchase record with nine string fields: time, purchase type, amount, novel and chapter
 * identity, given coin and count type. Nothing is parsed here, so amounts and counts arrive as
 * text and callers must convert them. Fields that were never set return null.
 */
package com.alriro.xdkk.ydq.app.model;

public class MyBuyRecordModel {
    private String time;
    private String purchase_type;
    /**
     * The amount is kept as text alongside give_coin; no sum or numeric check is done here.
     */
    private String payment_amount;
    private String novel_id;
    private String novel_name;
    private String chapter_name;
    /**
     * The chapter count is text, as in CataLogUserBuyChapterModel, so any arithmetic needs parsing
     * first.
     */
    private String chapter_num;
    private String give_coin;
    private String count_type;

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getCount_type() {
        return count_type;
    }

    public void setCount_type(String count_type) {
        this.count_type = count_type;
    }
}
