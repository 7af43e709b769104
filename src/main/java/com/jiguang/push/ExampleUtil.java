/*
 * Reads the JPUSH_APPKEY entry from the application's manifest meta-data and returns it as text.
 */
package com.jiguang.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ExampleUtil {

    /**
     * The manifest meta-data JPUSH_APPKEY, or null when it is missing.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Unlike AppInfo.getAppId, this answers null, not "", when the bundle or key is
            // missing or after a NameNotFoundException, so callers must check for null.
            if (info.metaData != null && info.metaData.get("JPUSH_APPKEY") != null) {
                return String.valueOf(info.metaData.get("JPUSH_APPKEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
