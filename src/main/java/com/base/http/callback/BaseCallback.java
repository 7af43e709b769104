/*
 * Base for HTTP callbacks that, on error, passes the failed request's URL and exception to
 * Logger.e under the "task" tag, skipping a null call.
 */
package com.base.http.callback;

import com.base.log.Logger;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public abstract class BaseCallback<T> extends Callback<T> {

    public BaseCallback() {


    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (call != null) {
            Logger.e("task", call.request().url() + "-onError====" + e);
        }
    }

}
