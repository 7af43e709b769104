/*
 * Recommendation entry with an id, a description text, a novel id, an int type and a jump link,
 * all stored and returned unchanged.
 */
package com.alriro.xdkk.ydq.app.model;

public class BookRackRecommendModel {
    private String id;
    private String recommend_desc;
    private String novel_id;
    private int type;
    private String jump_link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecommend_desc() {
        return recommend_desc;
    }

    public void setRecommend_desc(String recommend_desc) {
        this.recommend_desc = recommend_desc;
    }

    public String getNovel_id() {
        return novel_id;
    }

    /**
     * This is the only setter for novel_id; it writes the same field that getNovel_id reads, and
     * no separate nid field exists.
     */
    public void setNovel_nid(String novel_id) {
        this.novel_id = novel_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }
}
