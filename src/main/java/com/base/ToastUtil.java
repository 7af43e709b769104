/*
 * Shows one styled toast at a time, using the context held in ResLibConfig. showShort and showLong
 * both go through makeToast, which cancels any toast still held in the static field before
 * building a new one, so a newer message replaces an older one instead of queuing behind it. Calls
 * made off the main thread are only logged, and no toast is shown.
 */
package com.base;

import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.base.log.Logger;

public class ToastUtil {
    private static Toast TOAST;

    public static void show(String s) {

    }
    public static void showShort(String s) {
        makeToast(true, s);
    }

    public static void makeToast(boolean b, String s) {
        // A missing context or a null or empty message returns silently, so any earlier toast
        // stays on screen.
        if (ResLibConfig.CONTEXT == null || TextUtils.isEmpty(s)) {
            return;
        }
        if(Looper.getMainLooper() == Looper.myLooper()) {
            if (TOAST != null) {
                TOAST.cancel();
                TOAST = null;
            }
            if (b) TOAST = Toast.makeText(ResLibConfig.CONTEXT, s, Toast.LENGTH_SHORT);
            else TOAST = Toast.makeText(ResLibConfig.CONTEXT, s, Toast.LENGTH_LONG);
            TOAST.getView().setBackgroundResource(R.drawable.toast_bg);
            TextView textView = (TextView) TOAST.getView().findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.f);
            TOAST.setText(s);
            // Errors thrown by show are printed rather than rethrown, so a failed toast never
            // crashes the caller.
            try {
                TOAST.show();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        else {
            Logger.e("bgs", "#非主线程#");
        }
    }

    public static void showLong(String s) {
        makeToast(false, s);
    }
}
