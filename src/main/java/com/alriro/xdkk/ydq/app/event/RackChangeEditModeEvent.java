/*
 * Event whose id holds one of the constants below, while the other fields are optional extras.
 * Each constructor fills only id plus at most one extra. Fields left unset keep their defaults
 * (isBarOpen false, bookNum 0), so a receiver should read only the field that goes with the id it
 * gets.
 */
package com.alriro.xdkk.ydq.app.event;

public class RackChangeEditModeEvent {
    /**
     * Ids are distinct: JUMP_INVITE (701) sits between JUMP (700) and VIEW_PAGER (800).
     */
    public static final int BOOK_NUM = 500;
    public static final int OPEN = 600;
    public static final int JUMP = 700;
    public static final int JUMP_BOOK_RACK = 1000;
    public static final int JUMP_INVITE = 701;
    public static final int VIEW_PAGER = 800;
    public static final int LOGIN_ALERT_CHANGE = 900;
    private int id;
    private boolean isBarOpen;
    private int bookNum;

    //    书架页底部编辑模式更改
    public RackChangeEditModeEvent(int id, boolean isBarOpen) {
        this.id = id;
        this.isBarOpen = isBarOpen;
    }

    //    书架页底部编辑模式更改
    public RackChangeEditModeEvent(int id, int bookNum) {
        this.bookNum = bookNum;
        this.id = id;
    }

    public RackChangeEditModeEvent(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isBarOpen() {
        return isBarOpen;
    }

    public void setBarOpen(boolean barOpen) {
        isBarOpen = barOpen;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }
}
