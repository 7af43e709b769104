package com.alriro.xdkk.ydq.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Open activities by class name, so a screen can close another one it does not hold.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    private final HashMap<String, Activity> activities = new HashMap<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) instance = new ActivityTaskManager();
        return instance;
    }

    public void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    /**
     * Closes the activity kept under name, if any.
     */
    public void removeActivity(String name) {
        Activity activity = activities.remove(name);
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    public void finisActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (activities.get(name) == activity) activities.remove(name);
        activity.finish();
    }

    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
