package com.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.base.LocalSaveServ;
import com.base.ResLibConfig;
import com.base.http.callback.ResponseCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests through okhttputils with the common parameters and the token added; the callback parses
 * the body into its type.
 */
public class Http {

    public static void doGet(String url, Map<String, String> params, ResponseCallback callback) {
        OkHttpUtils.get().params(withCommon(params)).url(url).build().execute(callback);
    }

    public static void doPost(String url, ResponseCallback callback) {
        doPost(url, null, callback);
    }

    public static void doPost(String url, Map<String, String> params, ResponseCallback callback) {
        OkHttpUtils.post().params(withCommon(params)).url(url).build().execute(callback);
    }

    /**
     * A copy of params with platform, api_version, app_version, channel (if any), device_id,
     * system_version and token (if logged in); these overwrite caller keys of the same name.
     */
    private static Map<String, String> withCommon(Map<String, String> params) {
        Context context = ResLibConfig.CONTEXT;
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        map.put("platform", "5");
        map.put("api_version", "");
        map.put("app_version", FunctionHelperUtil.getNowVersionCode(context));
        String channel = FunctionHelperUtil.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            map.put("channel", channel);
        }
        map.put("device_id", FunctionHelperUtil.getImei(context));
        map.put("system_version", FunctionHelperUtil.getSystemVersion(context));
        String token = LocalSaveServ.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }
}
