/*
 * Contract for binding a RecvCallBack to a context, returning a BroadcastTaskImpl.
 */
package com.base.brodcastreceive;

import android.content.Context;

public interface Actions {
    BroadcastTaskImpl attach(Context context, RecvCallBack back);
}
