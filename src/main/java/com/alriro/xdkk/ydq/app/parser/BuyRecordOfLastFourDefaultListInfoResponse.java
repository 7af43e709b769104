/*
 * Parses a paged list of purchase records: data.lists becomes a list of BuyRecordOfLastFourModel
 * in result, and data.total_page becomes pageNum. Any failure is printed and swallowed, so callers
 * see only what was assigned before it.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.BuyRecordOfLastFourModel;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class BuyRecordOfLastFourDefaultListInfoResponse extends ResponseMessage {
    private int pageNum;

    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                result = BaseJson.parserArray(BuyRecordOfLastFourModel.class, ((JSONObject) body.getJSONObject("data")).getJSONArray("lists").toString());
                // For example, a body with two records and total_page 3 yields a two-element
                // result and pageNum 3.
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
