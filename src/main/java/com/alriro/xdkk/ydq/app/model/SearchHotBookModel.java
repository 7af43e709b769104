package com.alriro.xdkk.ydq.app.model;

public class SearchHotBookModel {
    private String novel_id;
    private String novel_name;
    private String search_num;

    public String getNovel_id() { return novel_id; }
    public void setNovel_id(String novel_id) { this.novel_id = novel_id; }
    public String getNovel_name() { return novel_name; }
    public void setNovel_name(String novel_name) { this.novel_name = novel_name; }
    public String getSearch_num() { return search_num; }
    public void setSearch_num(String search_num) { this.search_num = search_num; }
}
