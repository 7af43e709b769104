/*
 * Turns the "data" object of a limited-time-free response into a FreeChargeInfoModel and stores it
 * in the inherited result field, overriding ResponseMessage.parseBody.
 */
package com.alriro.xdkk.ydq.app.parser.bookcity;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.bookcity.FreeChargeInfoModel;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;

import org.json.JSONObject;

/**
 * 限时免费请求结果
 */
public class FreeChargeInfoResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject obj) throws  ParseException {
        // A missing or JSON-null "data" key leaves result unchanged.
        if(!obj.isNull("data")){
            try {
                result = BaseJson.parserObject(FreeChargeInfoModel.class, obj.getJSONObject("data").toString());
            } catch (Exception e) {
                // Any failure, such as "data" not being an object, is only printed, so result
                // keeps its earlier value.
                e.printStackTrace();
            }
        }

    }


}
