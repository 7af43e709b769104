// Plain stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
