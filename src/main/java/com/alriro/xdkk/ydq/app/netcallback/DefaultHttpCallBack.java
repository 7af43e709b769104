/*
 * Logs the outcome of okhttp-utils string requests: a failure with the request URL and exception,
 * a success with the request id and full body.
 */
package com.alriro.xdkk.ydq.app.netcallback;

import com.base.log.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DefaultHttpCallBack extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        // A null call logs nothing.
        if (call != null) {
            Logger.e("http", call.request().url() + "|请求错误|" + e);
        }
    }

    @java.lang.Override
    public void onResponse(String response, int id) {
        Logger.e("http", "请求id:" + id + "请求成功:" + response);
    }
}
