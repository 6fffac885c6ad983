package com.fenbevex.huiyuntong.Helper;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Knows every live screen (BaseActivity adds and removes them), so one screen can close others.
 */
public class ActivityHelper {
    private static final List<Activity> activities = new LinkedList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Finishes every live activity of that class.
     */
    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new LinkedList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
