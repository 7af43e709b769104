/*
 * Turns the "data" object of a book-city home response into a BookCityHomeInfoModel and stores it
 * in the inherited result field, overriding ResponseMessage.parseBody.
 */
package com.alriro.xdkk.ydq.app.parser.bookcity;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;

import org.json.JSONObject;

/**
 * 书城首页请求结果
 */
public class BookCityHomeInfoResponse extends ResponseMessage {

    @Override
    protected void parseBody(JSONObject obj) throws  ParseException {
        // A missing or JSON-null "data" key leaves result unchanged.
        if(!obj.isNull("data")){
            try {
                result = BaseJson.parserObject(BookCityHomeInfoModel.class, obj.getJSONObject("data").toString());
            } catch (Exception e) {
                // Any failure, such as "data" not being an object, is only printed, so result
                // keeps its earlier value.
                e.printStackTrace();
            }
        }

    }


}
