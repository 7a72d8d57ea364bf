package com.obrevio.taskify.app.activity;

// Work in progress: the screen is written with its issue.
public class TaskifyBusinessFragmentTaskActivity extends BaseActivity {
    public static int id;
    public static String projectID;
}
