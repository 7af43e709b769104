// Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
