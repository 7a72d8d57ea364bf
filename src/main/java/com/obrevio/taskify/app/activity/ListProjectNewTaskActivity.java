package com.obrevio.taskify.app.activity;

// Work in progress: the screen is written with its issue.
public class ListProjectNewTaskActivity extends BaseActivity {
}
