/*
 * Static helpers for building requests and showing data. They check phone numbers and passwords as
 * typed. They read the app's version, channel and invitation code from its own package. They get a
 * device id through a chain of fallbacks and format times in the China locale. They also check for
 * installed packages and a connected network. Failed package lookups give empty or default values;
 * getInvitationCode alone passes on I/O errors from reading the APK.
 */
package com.base.http;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Device, app and format helpers shared by the request wrappers and screens.
 */
public class FunctionHelperUtil {

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isPhoneLegal(String phone) {
        // matches needs the whole string to fit: a 1, a second digit from 3 to 9, then nine
        // digits. 13800138000 passes; 12800138000 and any 12-digit string fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Letters and digits only; callers check the length.
     */
    public static boolean IsPassword(String password) {
        // An empty string fails because + needs at least one character; spaces and symbols also
        // fail.
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    /**
     * Null when the package manager does not find this package; both callers below turn that into
     * a default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getNowVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getNowVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The integer versionCode as a string, or "0" when it can't be read.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * The manifest meta-data UMENG_CHANNEL, or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required, or metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf because a numeric meta-data value comes back as an Integer rather
                // than a String.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The IMEI when the phone-state permission allows it, else ANDROID_ID, else an id made once per
     * install.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            // Reads the IMEI only when the permission is already granted. Any exception, such as a
            // null telephony service, leaves id null and falls through to the next source.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            // Used when there is no permission or the device reports no IMEI.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Last resort: a random UUID without dashes, 32 hex characters, kept in the "device"
            // preferences, so it repeats on later calls until app data is cleared.
            SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = sp.getString("device_uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background; the id is returned at once either way.
                sp.edit().putString("device_uuid", id).apply();
            }
        }
        return id;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The inviter's code that an invitation download carries as the comment of the installed APK;
     * "" when there is none or the file is no zip.
     */
    public static String getInvitationCode(Context context) throws IOException {
        String path = context.getApplicationInfo().sourceDir;
        // sourceDir is the path of the installed APK; without a real file there is no code.
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        ZipFile apk;
        try {
            // A file that is not a valid zip gives "" instead of an error; other IOExceptions go
            // to the caller.
            apk = new ZipFile(path);
        } catch (ZipException e) {
            return "";
        }
        try {
            String comment = apk.getComment();
            // trim drops whitespace around the stored code.
            return comment == null ? "" : comment.trim();
        } finally {
            // Closed in finally, so the APK file is released even if reading the comment fails.
            apk.close();
        }
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call, since that class is not thread-safe; the device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String conversionDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String conversionTime(long millis) {
        return format("HH:mm:ss", millis);
    }

    public static String conversionDateHHmm(long millis) {
        // Millis 0 gives 1970-01-01 08:00 on a device set to UTC+8.
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * The clock time now, e.g. "09:05".
     */
    public static String getTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /**
     * Whether the package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0, since only whether the package exists matters; a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one still connecting, gives false.
        return info != null && info.isConnected();
    }
}
