package com.alriro.xdkk.ydq.app.parser;

import com.alibaba.fastjson.JSON;

/**
 * All methods are static synchronized, so calls from any thread run one at a time on the class
 * lock.
 */
public class BaseJson {
    public synchronized static Object parserObject(Class clazz, String jsonField) {
        Object object = JSON.parseObject(jsonField, clazz);
        return object;
    }

    public synchronized static Object parserArray(Class clazz, String jsonField) {
        Object object = JSON.parseArray(jsonField, clazz);
        return object;
    }

    /**
     * Returns an empty string both for null input and when serialization throws.
     */
    public synchronized static String toJson(Object object) {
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
