package com.base.encode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that keeps its owner weakly and passes each message, with the owner, to
 * processTask. A given Callback sees messages first; returning true stops them there.
 */
public abstract class HandlerHelper<T> extends Handler {
    private final WeakReference<T> mData;

    public HandlerHelper(T data) {
        this(data, null);
    }

    public HandlerHelper(T data, Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
        mData = new WeakReference<>(data);
    }

    @Override
    public void handleMessage(Message msg) {
        T data = mData.get();
        if (data != null) {
            processTask(data, msg);
        }
    }

    public abstract void processTask(T data, Message msg);
}
