/*
 * Task row holder carrying a task name, ID, due and date strings, color, com, flag, state and hide
 * ints, a comparison time string, icon and holder bitmaps, a sub-member ID and a membership value.
 * Task fields are reached through accessors suffixed "_list".
 */
package com.obrevio.taskify.app.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class LLDao {
    private String subMemberID;
    /**
     * Membership is an int here, defaulting to 0, while LDao keeps it as a Boolean, so code that
     * moves values between the two must convert them.
     */
    private int isMember =0;
    private String taskName;
    private String taskID;
    private String taskDue;
    private String taskDate;
    private int taskColor;
    private int taskCom;
    private int taskFlag;
    private int taskState;
    private int taskHide;
    private String XXcompareTime;
    /**
     * Stays null until setIcons is called, so getIcons can return null.
     */
    private ArrayList<Bitmap> icons;
    private Bitmap holder;

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public String getSubMemberID() {
        return subMemberID;
    }

    public void setSubMemberID(String subMemberID) {
        this.subMemberID = subMemberID;
    }

    public Bitmap getHolder() {
        return holder;
    }

    public void setHolder(Bitmap holder) {
        this.holder = holder;
    }

    /**
     * getTaskName_list returns taskName, and the same suffix pattern holds for the other task
     * fields.
     */
    public String getTaskName_list() {
        return taskName;
    }

    public void setTaskName_list(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskID_list() {
        return taskID;
    }

    public void setTaskID_list(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskDue_list() {
        return taskDue;
    }

    public void setTaskDue_list(String taskDue) {
        this.taskDue = taskDue;
    }

    public String getTaskDate_list() {
        return taskDate;
    }

    public void setTaskDate_list(String taskDate) {
        this.taskDate = taskDate;
    }

    public int getTaskColor_list() {
        return taskColor;
    }

    public void setTaskColor_list(int taskColor) {
        this.taskColor = taskColor;
    }

    public int getTaskCom_list() {
        return taskCom;
    }

    public void setTaskCom_list(int taskCom) {
        this.taskCom = taskCom;
    }

    public int getTaskFlag_list() {
        return taskFlag;
    }

    public void setTaskFlag_list(int taskFlag) {
        this.taskFlag = taskFlag;
    }

    public int getTaskState_list() {
        return taskState;
    }

    public void setTaskState_list(int taskState) {
        this.taskState = taskState;
    }

    public int getTaskHide_list() {
        return taskHide;
    }

    public void setTaskHide_list(int taskHide) {
        this.taskHide = taskHide;
    }

    public String getXXcompareTime() {
        return XXcompareTime;
    }

    public void setXXcompareTime(String XXcompareTime) {
        this.XXcompareTime = XXcompareTime;
    }

    public ArrayList<Bitmap> getIcons() {
        return icons;
    }

    /**
     * Stores the given list itself, so changes the caller makes to it later also appear here.
     */
    public void setIcons(ArrayList<Bitmap> icons) {
        this.icons = icons;
    }
}
