/*
 * Holds one purchase record row: author_name, novel_litpic, novel_name, time and chapter_num. Each
 * is a String with one plain getter and setter, and nothing is parsed, checked or defaulted, so a
 * field never set reads back as null.
 */
package com.alriro.xdkk.ydq.app.model;

public class BuyRecordOfLastFourModel {
    private String author_name;
    private String novel_litpic;
    private String novel_name;
    private String time;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    private String chapter_num;

    public String getAuthor_name() { return author_name; }
    public void setAuthor_name(String author_name) { this.author_name = author_name; }
    public String getNovel_litpic() { return novel_litpic; }
    public void setNovel_litpic(String novel_litpic) { this.novel_litpic = novel_litpic; }
    public String getNovel_name() { return novel_name; }
    public void setNovel_name(String novel_name) { this.novel_name = novel_name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getChapter_num() { return chapter_num; }
    public void setChapter_num(String chapter_num) { this.chapter_num = chapter_num; }
}
