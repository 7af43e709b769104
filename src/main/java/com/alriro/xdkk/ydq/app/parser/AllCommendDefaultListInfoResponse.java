/*
 * Parses a paged comment list: the "lists" field under "data" becomes a list of AllCommentModel in
 * result, and "total_page" becomes pageNum.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.AllCommentModel;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class AllCommendDefaultListInfoResponse extends ResponseMessage {
    private int pageNum;

    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // "lists" goes to fastjson as text, so it must hold a JSON array. Result is
                // assigned before total_page is read, so a missing page count keeps the list and
                // leaves pageNum unchanged.
                result = BaseJson.parserArray(AllCommentModel.class, (body.getJSONObject("data").getString("lists")).toString());
                setPageNum(((JSONObject) body.getJSONObject("data")).getInt("total_page"));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("", "");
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
