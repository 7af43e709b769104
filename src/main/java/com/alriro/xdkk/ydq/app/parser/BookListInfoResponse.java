/*
 * Parses a paged book list: data.List becomes a list of BookListModel in result, and data.pages
 * becomes pageNum.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.BookListModel;

import org.json.JSONObject;

public class BookListInfoResponse extends ResponseMessage {

    private int pageNum;


    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                result = BaseJson.parserArray(BookListModel.class, ((JSONObject) body.getJSONObject("data")).getJSONArray("List").toString());
                // Read after result is assigned, so a missing "pages" key keeps the parsed list
                // and leaves pageNum at its prior value, 0 on a new instance.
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
