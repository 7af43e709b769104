/*
 * Three string fields about a bought chapter range: buy_type, chapter_num and cidend. They are
 * stored and returned as given, with no parsing or defaults.
 */
package com.alriro.xdkk.ydq.app.model;

public class CataLogUserBuyChapterModel {
    private String buy_type;
    private String chapter_num;
    private String cidend;

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getCidend() {
        return cidend;
    }

    public void setCidend(String cidend) {
        this.cidend = cidend;
    }
}
