/*
 * Event value that pairs a book-city module type (MAN=1, WOMAN=2 or HOT=3) with a total page
 * count. The constructor's size argument becomes total_pages, and both fields can be changed
 * afterward.
 */
package com.alriro.xdkk.ydq.app.event;

public class BookCityMoudelRefshEvent {
    public static final int MAN = 1;
    public static final int WOMAN = 2;
    public static final int HOT = 3;

    private int type;
    private int total_pages;

    public BookCityMoudelRefshEvent(int type,int  size) {
        this.type = type;
        this.total_pages = size;
    }
    public int getType() {
        return type;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setType(int type) {
        this.type = type;
    }
}
