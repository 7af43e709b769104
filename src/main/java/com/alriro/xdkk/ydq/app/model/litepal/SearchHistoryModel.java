/*
 * A LitePal-stored record of one search, holding the searched text, a timestamp string and the
 * owning user's id; each save stamps the id of the user current at that moment.
 */
package com.alriro.xdkk.ydq.app.model.litepal;

import com.alriro.xdkk.ydq.app.util.UserTool;

import org.litepal.crud.DataSupport;

public class SearchHistoryModel extends DataSupport {


    private String searchContent;
    private String timestamp;
    /**
     * Public and empty by default; each call to save overwrites it.
     */
    public String user_id = "";

    // Tags the record with the current user before storing it
    @Override
    public synchronized boolean save() {
        user_id = UserTool.optUserId();
        return super.save();
    }
    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
