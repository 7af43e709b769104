/*
 * Handles the storage read and write permissions. hasPermissions tests the current grant and check
 * asks the system for it. The activity then passes the grant array from its
 * onRequestPermissionsResult to hasAllPermissionsGranted. When the user refuses, tryOpenPermission
 * sends them to the app's settings page.
 */
package com.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission helpers. Requests use code 200.
 */
public class PermissionCompat {
    public static final int REQUEST_CODE = 200;
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            // Returns at the first permission not granted, so true needs both.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the given permissions, or for PERMISSIONS when null; the answer arrives in the
     * activity's onRequestPermissionsResult with REQUEST_CODE.
     */
    public static void check(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions == null ? PERMISSIONS : permissions, REQUEST_CODE);
    }

    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page in the system settings, then calls back.
     */
    public static void tryOpenPermission(Activity activity, CommonCallBackI callBack) {
        // The package: URI points the settings screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A missing settings screen is only logged; the callback below still runs.
            e.printStackTrace();
        }
        // Runs as soon as startActivity returns, not when the user comes back from settings.
        if (callBack != null) {
            callBack.doCallback();
        }
    }
}
