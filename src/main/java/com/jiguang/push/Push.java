package com.jiguang.push;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers the application with JPush.
 */
public class Push {

    public void attach(Application application) {
        JPushInterface.init(application);
    }
}
