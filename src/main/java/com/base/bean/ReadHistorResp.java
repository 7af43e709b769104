/*
 * Bean for one reading-history entry. It is serializable and carries its own itemType for a
 * multi-type list.
 */
package com.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One reading-history entry of /BookShelf/userReadHistory.
 */
public class ReadHistorResp implements Serializable, MultiItemEntity {
    public String id;
    public String novel_id;
    public String novel_name;
    public String chapter_name;
    public String litpic;
    public String time;
    public String rid;
    /**
     * Returned by getItemType, so a multi-type adapter can pick the row layout; the value is set
     * on the object, not derived from the other fields.
     */
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "ReadHistorResp{id='" + id + "', novel_id='" + novel_id + "', novel_name='" + novel_name
                + "', chapter_name='" + chapter_name + "', time='" + time + "', rid='" + rid + "'}";
    }
}
