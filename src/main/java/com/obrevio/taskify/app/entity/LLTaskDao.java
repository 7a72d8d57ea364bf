/*
 * Plain mutable bean with only getters and setters. A caller fills the fields its row kind needs,
 * and the rest keep their defaults: null for objects, 0 for ints, -1 for flag and false for
 * isMember. The class is not Serializable and two of its fields hold Bitmaps, so instances live
 * only in memory for the adapter that shows them.
 */
package com.obrevio.taskify.app.entity;

import android.graphics.Bitmap;
import java.util.ArrayList;

/**
 * One row of a task list screen (TasksListAdapter): ii is the row kind, 1 project, 2 project subtask,
 * 3 list task, 4 group header. A project row never sets flag, so flag stays -1.
 */
public class LLTaskDao {

    /**
     * ii starts at 0, which is none of the row kinds 1 to 4.
     */
    private int ii;
    private String name;
    private String taskID;
    private String time;
    private String show_time;
    private int color;
    private int stats;
    /**
     * The default of -1 lets a reader tell a row whose flag was never set from one set to 0 or to
     * any other value.
     */
    private int flag = -1;
    /**
     * Despite its name, ownerID holds a Bitmap image, not an ID string.
     */
    private Bitmap ownerID;
    /**
     * icons stays null until setIcons is called. The list passed in is kept as the same object, so
     * later changes to that list show here too.
     */
    private ArrayList<Bitmap> icons;
    /**
     * isMember is a boxed Boolean: it starts as false, but setIsMember(null) stores null, and
     * unboxing a null Boolean throws.
     */
    private Boolean isMember = false;
    private int sum;
    private int num;
    private int uncom_num;
    private String tagId;
    private String subMember;
    private String endTime;
    private int complete;
    private String XXcompareTime;

    public int getIi() {
        return ii;
    }

    public void setIi(int ii) {
        this.ii = ii;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Bitmap getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(Bitmap ownerID) {
        this.ownerID = ownerID;
    }

    public ArrayList<Bitmap> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Bitmap> icons) {
        this.icons = icons;
    }

    public Boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUncom_num() {
        return uncom_num;
    }

    public void setUncom_num(int uncom_num) {
        this.uncom_num = uncom_num;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getSubMember() {
        return subMember;
    }

    public void setSubMember(String subMember) {
        this.subMember = subMember;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getXXcompareTime() {
        return XXcompareTime;
    }

    public void setXXcompareTime(String XXcompareTime) {
        this.XXcompareTime = XXcompareTime;
    }
}
