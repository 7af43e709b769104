/*
 * Subclass of HandlerHelper whose processTask does nothing, so it can be built from data,
 * optionally with a Handler.Callback, without overriding it.
 */
package com.base.encode;

import android.os.Handler;
import android.os.Message;

public class HandlerHelperAdapter<T> extends HandlerHelper<T> {
    public HandlerHelperAdapter(T handlerData) {
        super(handlerData);
    }

    public HandlerHelperAdapter(T handlerData, Handler.Callback callback) {
        super(handlerData, callback);
    }

    @Override
    public void processTask(T handlerData, Message msg) {
    }
}
