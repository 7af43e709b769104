package com.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities by class or by class name, with an optional Bundle of extras. From a context
 * that is not an Activity the start uses a new task.
 */
public class JumperHelper {

    public static void launchActivity(Context context, Class<?> clazz) {
        launchActivity(context, clazz, null);
    }

    public static void launchActivity(Context context, Class<?> clazz, Bundle bundle) {
        start(context, new Intent(context, clazz), bundle);
    }

    public static void launchActivity(Context context, Bundle bundle, String className) {
        start(context, new Intent().setClassName(context, className), bundle);
    }

    private static void start(Context context, Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
