/*
 * Describes one book-city section: its column name, two time strings, a page count, a change link
 * and the books it lists. The channel models hold one instance per section and hand them out
 * through their toList methods.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import com.alriro.xdkk.ydq.app.model.BookListModel;

import java.util.List;

/**
 * 书城 模块信息
 */

public class BookCityModuleModel {
    /**
     * Both times are kept as raw strings, and nothing here parses or compares them.
     */
    private String current_time;
    private String end_time;
    private String column_name;
    /**
     * Because this is an int, it reads 0 when never set rather than null.
     */
    private int total_pages;
    private String change_link;
    private List<BookListModel> lists;


    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public String getChange_link() {
        return change_link;
    }

    public void setChange_link(String change_link) {
        this.change_link = change_link;
    }

    public List<BookListModel> getLists() {
        return lists;
    }

    public void setLists(List<BookListModel> lists) {
        this.lists = lists;
    }
}
