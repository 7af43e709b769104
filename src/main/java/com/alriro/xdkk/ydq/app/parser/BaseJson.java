/*
 * Static fastjson wrappers that parse text into one object or a typed list and serialize objects
 * back; all three share the class lock, so calls run one at a time.
 */
package com.alriro.xdkk.ydq.app.parser;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class BaseJson {
    public synchronized static <T> T parserObject(Class<T> clazz, String jsonField) {
        return JSON.parseObject(jsonField, clazz);
    }

    public synchronized static <T> List<T> parserArray(Class<T> clazz, String jsonField) {
        return JSON.parseArray(jsonField, clazz);
    }

    public synchronized static String toJson(Object object) {
        // An empty string comes back both for a null object and when serialization throws.
        String json = "";
        try {
            if (object != null) {
                json = JSON.toJSONString(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
