// Plain stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
