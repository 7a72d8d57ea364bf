/*
 * Row holder for a filtered task list. It carries the task name, ID, due and date strings and
 * several int attributes, counters named total, wait and uncom_num, a comparison string, and
 * bitmaps for a holder and a list of icons. The task fields are reached through accessors suffixed
 * "_list", while the counters and images use their plain names.
 */
package com.obrevio.taskify.app.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FilterDao {


    private String taskName;
    private String taskID;
    private String taskDue;
    private String taskDate;
    private int taskColor;
    private int taskCom;
    private int taskFlag;
    private int taskState;
    private int taskHide;
    private int flag;
    private int total;
    private int wait;
    private int uncom_num;
    private String XXcompare;
    /**
     * Bitmaps are kept by reference, so each image stays in memory for as long as this object is
     * reachable.
     */
    private Bitmap holder;
    /**
     * The setter stores the caller's list itself rather than a copy, so changes made to that list
     * later show through getIcons, and the reverse also holds.
     */
    private ArrayList<Bitmap> icons;

    public ArrayList<Bitmap> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Bitmap> icons) {
        this.icons = icons;
    }

    public Bitmap getHolder() {
        return holder;
    }

    public void setHolder(Bitmap holder) {
        this.holder = holder;
    }

    /**
     * Accessor names differ from field names here: getTaskName_list reads taskName, and the same
     * pattern continues through the other task fields down to taskHide.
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


    /**
     * From here on, accessor names follow the field names directly, with no suffix.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUncom_num() {
        return uncom_num;
    }

    public void setUncom_num(int uncom_num) {
        this.uncom_num = uncom_num;
    }

    public String getXXcompare() {
        return XXcompare;
    }

    public void setXXcompare(String XXcompare) {
        this.XXcompare = XXcompare;
    }
}
