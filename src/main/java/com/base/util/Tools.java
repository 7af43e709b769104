/*
 * Toast shortcuts callable from any thread: each runs ToastUtil on the main thread, posting to the
 * main looper when called from elsewhere.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.ToastUtil;

public class Tools {
    /**
     * One Handler on the main looper, shared by all calls.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * A short toast for the user, from any thread.
     */
    public static void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * A developer hint, routed to ToastUtil.show.
     */
    public static void show(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast shows inline, without a post delay, and in order with the
        // surrounding code.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
