/*
 * Reads the system screen brightness and sets brightness for this activity's window only, taking
 * either the system 0-255 scale or a 0-1 fraction.
 */
package com.alriro.xdkk.ydq.app.view.readpage.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

    /**
     * 系统屏幕亮度 0-255
     */
    public static int getScreenBrightness(Activity activity) {
        // Returns 125 when the system has no brightness value stored.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 按系统亮度值(0-255)设置本窗口亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Scales to a fraction, e.g. 128 becomes about 0.502.
        setBrightness(activity, brightness / 255f);
    }

    /**
     * 设置本窗口亮度 0-1
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 0.01-1, so a negative value cannot reach the window, and 0 or below gives a
        // faint but lit screen rather than a dark one.
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
