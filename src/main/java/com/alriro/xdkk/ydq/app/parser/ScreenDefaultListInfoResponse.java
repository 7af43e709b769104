/*
 * Parses a bare array under "data" into a list of ScreenModel stored in result; failures are
 * printed and logged.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.ScreenModel;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenDefaultListInfoResponse extends ResponseMessage {
    private int pageNum;

    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // Nothing here sets pageNum, so it stays 0 unless a caller uses setPageNum.
                result = BaseJson.parserArray(ScreenModel.class, ((JSONArray) body.getJSONArray("data")).toString());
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
