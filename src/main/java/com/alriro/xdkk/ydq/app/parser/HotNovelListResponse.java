/*
 * Parses a paged novel list into SearchNovelModel items in result and takes the page count from
 * data.total_page.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.SearchNovelModel;

import org.json.JSONObject;

public class HotNovelListResponse extends ResponseMessage {
    private int pageNum;

    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // If "data" is present but lacks "lists", the exception is caught and result stays
                // as it was, so getResult can return null.
                result = BaseJson.parserArray(SearchNovelModel.class, ((JSONObject) body.getJSONObject("data")).getJSONArray("lists").toString());
                setPageNum(((JSONObject) body.getJSONObject("data")).getInt("total_page"));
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
