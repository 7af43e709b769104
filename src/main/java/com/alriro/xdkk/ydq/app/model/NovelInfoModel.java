/*
 * Carries one novel, either alone or together with a reader's evaluation, so that one type serves
 * details, lists and comments. All fields are Strings with plain accessors. The only derived value
 * is getIscount, which turns the raw iscount text into a boolean. Fields that a given response
 * leaves out simply stay null.
 */
package com.alriro.xdkk.ydq.app.model;

import java.io.Serializable;

/**
 * Novel details, list row or comment row as sent by the API; Serializable so screens can pass it in an Intent.
 */
public class NovelInfoModel implements Serializable {
    /**
     * Because the class is Serializable and every one of its 30 fields is a String, the whole
     * object serializes. Adding a field of a non-Serializable type would make ObjectOutputStream
     * throw NotSerializableException.
     */
    private String novel_id;
    /**
     * novel_id and novel_nid are kept apart; the class never derives one from the other.
     */
    private String novel_nid;
    private String company_type;
    private String novel_name;
    private String novel_litpic;
    private String author_name;
    private String novel_desc;
    private String label_name;
    private String company_name;
    /**
     * Counts, scores and pv are kept as text, so sorting them as Strings orders them by
     * characters, not by value. For example, "9" sorts after "10".
     */
    private String number_words;
    private String novel_score;
    private String pv;
    private String discount_type;
    private String chapter_rid;
    private String chapter_rname;
    /**
     * Times are Strings too; the class neither parses nor compares them.
     */
    private String update_time;
    private String noveltype;
    private String read_url;
    private String share_url;
    private String length;
    private String progress;
    /**
     * These fields describe an evaluation (evaluate_id, user, rating and time) alongside the novel
     * fields above. Nothing ties the two groups together, so an object can carry one group with
     * the other left null.
     */
    private String evaluate_id;
    private String user_name;
    private String user_litpic;
    private String evaluate_desc;
    private String score;
    private String number_points;
    private String evaluate_time;
    /**
     * Raw text with no boolean getter, unlike iscount, so callers compare its value themselves.
     */
    private String isfabulous;
    private String iscount;

    public String getNovel_id() { return novel_id; }
    public void setNovel_id(String novel_id) { this.novel_id = novel_id; }
    public String getNovel_nid() { return novel_nid; }
    public void setNovel_nid(String novel_nid) { this.novel_nid = novel_nid; }
    public String getCompany_type() { return company_type; }
    public void setCompany_type(String company_type) { this.company_type = company_type; }
    public String getNovel_name() { return novel_name; }
    public void setNovel_name(String novel_name) { this.novel_name = novel_name; }
    public String getNovel_litpic() { return novel_litpic; }
    public void setNovel_litpic(String novel_litpic) { this.novel_litpic = novel_litpic; }
    public String getAuthor_name() { return author_name; }
    public void setAuthor_name(String author_name) { this.author_name = author_name; }
    public String getNovel_desc() { return novel_desc; }
    public void setNovel_desc(String novel_desc) { this.novel_desc = novel_desc; }
    public String getLabel_name() { return label_name; }
    public void setLabel_name(String label_name) { this.label_name = label_name; }
    public String getCompany_name() { return company_name; }
    public void setCompany_name(String company_name) { this.company_name = company_name; }
    public String getNumber_words() { return number_words; }
    public void setNumber_words(String number_words) { this.number_words = number_words; }
    public String getNovel_score() { return novel_score; }
    public void setNovel_score(String novel_score) { this.novel_score = novel_score; }
    public String getPv() { return pv; }
    public void setPv(String pv) { this.pv = pv; }
    public String getDiscount_type() { return discount_type; }
    public void setDiscount_type(String discount_type) { this.discount_type = discount_type; }
    public String getChapter_rid() { return chapter_rid; }
    public void setChapter_rid(String chapter_rid) { this.chapter_rid = chapter_rid; }
    public String getChapter_rname() { return chapter_rname; }
    public void setChapter_rname(String chapter_rname) { this.chapter_rname = chapter_rname; }
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public String getNoveltype() { return noveltype; }
    public void setNoveltype(String noveltype) { this.noveltype = noveltype; }
    public String getRead_url() { return read_url; }
    public void setRead_url(String read_url) { this.read_url = read_url; }
    public String getShare_url() { return share_url; }
    public void setShare_url(String share_url) { this.share_url = share_url; }
    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }
    public String getEvaluate_id() { return evaluate_id; }
    public void setEvaluate_id(String evaluate_id) { this.evaluate_id = evaluate_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_litpic() { return user_litpic; }
    public void setUser_litpic(String user_litpic) { this.user_litpic = user_litpic; }
    public String getEvaluate_desc() { return evaluate_desc; }
    public void setEvaluate_desc(String evaluate_desc) { this.evaluate_desc = evaluate_desc; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getNumber_points() { return number_points; }
    public void setNumber_points(String number_points) { this.number_points = number_points; }
    public String getEvaluate_time() { return evaluate_time; }
    public void setEvaluate_time(String evaluate_time) { this.evaluate_time = evaluate_time; }
    public String getIsfabulous() { return isfabulous; }
    public void setIsfabulous(String isfabulous) { this.isfabulous = isfabulous; }
    /**
     * True only when iscount is exactly "1"; null, "0", "true" and " 1" all give false. The raw
     * String cannot be read back, and this test is the only view of it.
     */
    public boolean getIscount() { return "1".equals(iscount); }
    /**
     * Takes the raw String, unlike the boolean getter, so a value such as "2" is stored as is and
     * just reads back false.
     */
    public void setIscount(String iscount) { this.iscount = iscount; }
}
