/*
 * Parses the "evaluate_lists" field under "data" into a list of NovelInfoModel kept in result; no
 * page count is kept.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class NovelInfoCommendDefaultListInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // Fastjson gets the field as raw text, so it must be a JSON array. Otherwise the
                // failure is caught and result keeps its prior value.
                result = BaseJson.parserArray(NovelInfoModel.class, ((JSONObject) body.getJSONObject("data")).getString("evaluate_lists").toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("", "");
            }
        }
    }
}
