/*
 * Maps the whole "data" object onto one BookRackTodayFreeChargeModel, stored in result.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;

import org.json.JSONObject;

public class TodayFreeChargeInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // If "data" is not an object, the exception is caught and only printed, so result
                // stays unset.
                result = BaseJson.parserObject(BookRackTodayFreeChargeModel.class, ((JSONObject) body.getJSONObject("data")).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
