/*
 * Holds one user's settings record as mutable fields with paired getters and setters and no other
 * logic. With no declared constructor, the implicit no-argument one leaves every int setting at 0
 * and updateTime and userID at null. Callers therefore set each value they need after
 * construction.
 */
package com.obrevio.taskify.app.entity;

public class SettingDao {
	private int _id;
    /**
     * Every setting is a primitive int, so its getter never returns null, and an unset setting
     * reads as 0.
     */
    private  int showProjectTaskCompletion;
    private  int showListCompleted;
    private  int focusMeans;
    private  int projectDefaultNotification;
    private  int showOverdueTasksOnToday;
    private  int showUndatedTasksOnToday;
    private  int taskDefaultNotifiction;
    /**
     * upload is a plain int here, unlike the boxed Integer upload in the project and task records,
     * so it cannot hold null.
     */
    private  int upload;
    private  int weekStartOn;
    /**
     * updateTime and userID are the only reference fields and read as null until their setters
     * run.
     */
    private  String updateTime;
    private String userID;

    public int getShowListCompleted() {
        return showListCompleted;
    }

    public void setShowListCompleted(int showListCompleted) {
        this.showListCompleted = showListCompleted;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getFocusMeans() {
        return focusMeans;
    }

    public void setFocusMeans(int focusMeans) {
        this.focusMeans = focusMeans;
    }

    public int getProjectDefaultNotification() {
        return projectDefaultNotification;
    }

    public void setProjectDefaultNotification(int projectDefaultNotification) {
        this.projectDefaultNotification = projectDefaultNotification;
    }

    public int getShowOverdueTasksOnToday() {
        return showOverdueTasksOnToday;
    }

    public void setShowOverdueTasksOnToday(int showOverdueTasksOnToday) {
        this.showOverdueTasksOnToday = showOverdueTasksOnToday;
    }

    public int getShowUndatedTasksOnToday() {
        return showUndatedTasksOnToday;
    }

    public void setShowUndatedTasksOnToday(int showUndatedTasksOnToday) {
        this.showUndatedTasksOnToday = showUndatedTasksOnToday;
    }

    public int getTaskDefaultNotifiction() {
        return taskDefaultNotifiction;
    }

    public void setTaskDefaultNotifiction(int taskDefaultNotifiction) {
        this.taskDefaultNotifiction = taskDefaultNotifiction;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getWeekStartOn() {
        return weekStartOn;
    }

    public void setWeekStartOn(int weekStartOn) {
        this.weekStartOn = weekStartOn;
    }

    public int getShowProjectTaskCompletion() {
        return showProjectTaskCompletion;
    }

    public void setShowProjectTaskCompletion(int showProjectTaskCompletion) {
        this.showProjectTaskCompletion = showProjectTaskCompletion;
    }

}
