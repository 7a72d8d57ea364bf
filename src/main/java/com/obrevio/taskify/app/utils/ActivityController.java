/*
 * Holds a static list of activities that callers register and unregister, plus one current
 * activity that is cleared when that activity is unregistered. finishAll finishes each registered
 * activity not already finishing, then empties the list.
 */
package com.obrevio.taskify.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that signing out or in can close them all.
 */
public class ActivityController {

    private static final List<Activity> activities = new ArrayList<Activity>();
    private static Activity currentActivity;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void finishAll() {
        // Loops over a copy, so an activity that unregisters itself while finishing cannot change
        // the list in the middle of the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
