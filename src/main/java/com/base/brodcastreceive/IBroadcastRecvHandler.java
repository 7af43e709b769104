/*
 * Receiver that forwards each broadcast to the RecvCallBack given at construction. With a null
 * callback, broadcasts are dropped.
 */
package com.base.brodcastreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that hands every broadcast to its RecvCallBack.
 */
public class IBroadcastRecvHandler extends BroadcastReceiver {
    private final RecvCallBack mCallBack;

    public IBroadcastRecvHandler(RecvCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mCallBack != null) {
            mCallBack.onReceive(context, intent);
        }
    }
}
