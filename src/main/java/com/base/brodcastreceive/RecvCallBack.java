/*
 * Callback that IBroadcastRecvHandler forwards each received broadcast to.
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;

public interface RecvCallBack {
    void onReceive(Context context, Intent intent);
}
