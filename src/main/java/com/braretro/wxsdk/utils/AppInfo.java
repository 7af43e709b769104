/*
 * Reads one entry of the application's manifest meta-data by key and turns whatever type is stored
 * there into text.
 */
package com.braretro.wxsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * The manifest meta-data value under key, or "" when it is missing.
     */
    public static String getAppId(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and an absent key both give "". String.valueOf turns a
            // stored integer 5 into "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
