/*
 * Parses the single "novel_info" object under "data" into one NovelInfoModel, stored in result.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.NovelInfoModel;

import org.json.JSONObject;

public class NovelInfoDefaultListInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // A missing "novel_info" throws inside the try and is only printed, which leaves
                // result null on a new instance.
                result = BaseJson.parserObject(NovelInfoModel.class, ((JSONObject) body.getJSONObject("data")).getString("novel_info").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
