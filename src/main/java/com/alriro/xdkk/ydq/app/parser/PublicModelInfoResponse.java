/*
 * Maps the whole "data" object onto one PublicModel, stored in result.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.alriro.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class PublicModelInfoResponse extends ResponseMessage {
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                // If "data" is present but not an object, getJSONObject throws. The exception is
                // caught and logged, so result is left unset.
                result = BaseJson.parserObject(PublicModel.class, ((JSONObject) body.getJSONObject("data")).toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("", "");
            }
        }
    }

}
