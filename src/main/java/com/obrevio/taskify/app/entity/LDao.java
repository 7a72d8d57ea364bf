/*
 * Display holder for one project row: name, ID, flag, color, due and date strings, wait, total and
 * complete counts, an avatar bitmap, a comparison time string and member information. Unlike the
 * task holders, its accessor names match the field names directly.
 */
package com.obrevio.taskify.app.entity;

import android.graphics.Bitmap;

public class LDao {

    private String subMemberID;
    private String endTime;
    /**
     * Starts false until setBadge changes it; isBadge() reads it, following the boolean getter
     * naming.
     */
    private boolean isBadge = false;
    private String projectName;
    private String projectID;
    private int projectFlag;
    private Bitmap avatar;
    private String due;
    private String date;
    private int wait;
    /**
     * wait, total and complete are independent ints, and nothing here keeps wait or complete
     * within total. Any ratio derived from them must guard against total being 0.
     */
    private int total;
    private int complete;
    private int projectColor;
    private String holderID1;
    private String XXcomperaTime;
    private int uncom_num;
    /**
     * Boxed Boolean starting at false, so getIsMember returns false rather than null until it is
     * set. Passing null to setIsMember makes it null, and unboxing that would throw
     * NullPointerException.
     */
    private Boolean isMember = false;

    public Boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(Boolean member) {
        isMember = member;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubMemberID() {
        return subMemberID;
    }

    public void setSubMemberID(String subMemberID) {
        this.subMemberID = subMemberID;
    }

    public boolean isBadge() {
        return isBadge;
    }

    public void setBadge(boolean badge) {
        isBadge = badge;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public int getProjectFlag() {
        return projectFlag;
    }

    public void setProjectFlag(int projectFlag) {
        this.projectFlag = projectFlag;
    }

    public int getProjectColor() {
        return projectColor;
    }

    public void setProjectColor(int projectColor) {
        this.projectColor = projectColor;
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

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }


    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    /**
     * The bitmap is stored by reference, so the same image object is shared with whatever code set
     * it.
     */
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public int getUncom_num() {
        return uncom_num;
    }

    public void setUncom_num(int uncom_num) {
        this.uncom_num = uncom_num;
    }

    public String getXXcomperaTime() {
        return XXcomperaTime;
    }

    public void setXXcomperaTime(String XXcomperaTime) {
        this.XXcomperaTime = XXcomperaTime;
    }

    public String getHolderID1() {
        return holderID1;
    }

    public void setHolderID1(String holderID1) {
        this.holderID1 = holderID1;
    }
}
