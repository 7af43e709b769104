/*
 * Parses a book list sent either wrapped with paging or as a bare array, as the constructor flag
 * says; the list goes to result and the "pages" count to pageNum, and any failure is printed, not
 * thrown.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.BookListModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListDefaultInfoResponse extends ResponseMessage {
    private int pageNum;

    private boolean isPage; //是否需要分页

    public BookListDefaultInfoResponse(boolean isPage) {
        this.isPage = isPage;
    }

    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // The paged form reads data.List; the other form reads "data" itself as an array.
                if(isPage) {
                    result = BaseJson.parserArray(BookListModel.class, ((JSONObject) body.getJSONObject("data")).getJSONArray("List").toString());
                }else{
                    result = BaseJson.parserArray(BookListModel.class, ((JSONArray) body.getJSONArray("data")).toString());
                }
                // Runs after result is set, so if the page count cannot be read, the caught
                // exception leaves the list in place and pageNum unchanged.
                setPageNum(((JSONObject) body.getJSONObject("data")).getInt("pages"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
