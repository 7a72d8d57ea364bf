/*
 * Holds two kinds of string constants. The first kind is the fully qualified class names of
 * activities and services in the app's activity and service packages. The second kind is short
 * tokens whose values repeat their constant names exactly.
 */
package com.obrevio.taskify.app.utils;

public class TaskConstants {

    /**
     * These class-name strings must match the real package and class names character for
     * character. The compiler does not check them, so renaming or moving a class leaves the
     * matching string stale.
     */
    public static final String TaskifyRegularActivity = "com.obrevio.taskify.app.activity.TaskifyRegularActivity";
    /**
     * Each token's value equals its constant name, so every token in this class is distinct.
     * Comparing values or comparing names gives the same result.
     */
    public static final String NEW_PROJECT = "NEW_PROJECT";
    public static final String TaskifyBusinessFragmentActivity = "com.obrevio.taskify.app.activity.TaskifyBusinessFragmentActivity";
    public static final String TaskifyBusinessFragmentTaskActivity = "com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity";
    public static final String TaskifyListsLabelActivity = "com.obrevio.taskify.app.activity.TaskifyListsLabelActivity";
    public static final String NEW_TASK = "NEW_TASK";
    public static final String NEW_LISTS = "NEW_LISTS";
    public static final String NEW_TAG = "NEW_TAG";
    public static final String SearchTaskifyActivity = "com.obrevio.taskify.app.activity.SearchTaskifyActivity";
    public static final String NEW_SEARCH = "NEW_SEARCH";
    public static final String SettingObrevioActivity = "com.obrevio.taskify.app.activity.SettingObrevioActivity";
    public static final String SettingActivity = "com.obrevio.taskify.app.activity.SettingActivity";
    public static final String SettingObrevioShowActivity = "com.obrevio.taskify.app.activity.SettingObrevioShowActivity";
    public static final String SettingManageTagsActivity = "com.obrevio.taskify.app.activity.SettingManageTagsActivity";
    public static final String SettingNameActivity = "com.obrevio.taskify.app.activity.SettingNameActivity";
    public static final String RECONNECT = "RECONNECT";
    /**
     * Service entries follow the same rule as the activity names: they must track the service
     * classes' actual package and name.
     */
    public static final String NetworkStateService = "com.obrevio.taskify.app.service.NetworkStateService";
    public static final String AlarmNotifiService = "com.obrevio.taskify.app.service.AlarmNotifiService";
    public static final String NEW_OWER = "NEW_OWER";
    public static final String NEW_OWER_SET = "NEW_OWER_SET";
    public static final String NEW_COMMENT = "NEW_COMMENT";
    public static final String NEW_NAME_SET= "NEW_NAME_SET";
    /**
     * This value mixes case, so comparisons against it must be case-sensitive and exact.
     */
    public static final String NEW_PROJECT_ObrevioShowActivity = "NEW_PROJECT_ObrevioShowActivity";
    public static final String NEW_LIBITEM = "NEW_LIBITEM";
}
