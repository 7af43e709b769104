/*
 * Wraps android.util.Log so nothing is logged unless the public static isLog flag, which starts
 * false, is set.
 */
package com.alriro.xdkk.ydq.app.util;

import android.util.Log;

/**
 * 自定义打印LOG
 * 清晰,一目了然
 */
public class LogUtil {

    private static final String TAG = "ttt";
    public static boolean isLog = false;

    public static void i( String msg) {
        if (isLog) {
            Log.i(TAG, msg);
        }
    }


    /**
     * The two-argument forms keep the fixed tag "ttt" and prefix the caller's tag as "tag : msg",
     * so one tag filters all output.
     */
    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(TAG, tag+" : "+msg);
        }
    }
    /**
     * Unlike the other methods, this one logs under the caller's tag.
     */
    public static void i(String tag, String msg,Throwable throwable) {
        if (isLog) {
            Log.i(tag, msg,throwable);
        }
    }

    public static void d( String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(TAG, tag+" : "+msg);
        }
    }

    public static void e( String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(TAG, tag+" : "+msg);
        }
    }
}
