/*
 * Novel summary holding numeric ids and word count beside string name, cover, description, label
 * and author. Getters and setters pass values through unchanged.
 */
package com.alriro.xdkk.ydq.app.model;

public class IndexFreeInfoModel {
    /**
     * Both ids are ints here, while the other novel models hold them as strings; moving between
     * them needs String.valueOf or Integer.parseInt.
     */
    private int novel_id;
    private int novel_nid;
    private String novel_name;
    private String novel_litpic;
    private String novel_desc;
    private String novel_label;
    /**
     * Defaults to 0 when unset, so a zero count cannot be told apart from a missing one.
     */
    private int number_words;
    private String author_name;

    public int getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(int novel_id) {
        this.novel_id = novel_id;
    }

    public int getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(int novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getNovel_desc() {
        return novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getNovel_label() {
        return novel_label;
    }

    public void setNovel_label(String novel_label) {
        this.novel_label = novel_label;
    }

    public int getNumber_words() {
        return number_words;
    }

    public void setNumber_words(int number_words) {
        this.number_words = number_words;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
