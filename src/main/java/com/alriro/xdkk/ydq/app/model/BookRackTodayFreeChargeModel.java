/*
 * Serializable holder pairing a long date_today with a list of NovelInfoModel. Serializing it also
 * needs each list element to be serializable, and lists stays null until it is set.
 */
package com.alriro.xdkk.ydq.app.model;

import java.io.Serializable;
import java.util.List;

public class BookRackTodayFreeChargeModel implements Serializable {
    private long date_today;
    private List<NovelInfoModel> lists;

    public long getDate_today() {
        return date_today;
    }

    public void setDate_today(long date_today) {
        this.date_today = date_today;
    }

    public List<NovelInfoModel> getLists() {
        return lists;
    }

    public void setLists(List<NovelInfoModel> lists) {
        this.lists = lists;
    }
}
