/*
 * Parses the "similar_books" array under "data" into a list of NovelInfoModel stored in result,
 * with no page count.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.NovelInfoModel;

import org.json.JSONObject;

public class NovelInfoSimilarDefaultListInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // Failures are printed and swallowed, so result stays null on a new instance.
                result = BaseJson.parserArray(NovelInfoModel.class, ((JSONObject) body.getJSONObject("data")).getString("similar_books").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
