/*
 * Maps a DynamoDB item to a mutable bean for the AWS mobile DynamoDBMapper. The mapper reads each
 * property through its annotated getter and writes it through the setter of the same name, and it
 * builds instances through the implicit no-argument constructor. dataID is the only table key, so
 * saving a row whose dataID already exists writes onto that item rather than adding a second one.
 * The two global secondary indexes share updateTime as their range key, with masterID and LPTID as
 * their hash keys.
 */
package com.obrevio.taskify.app.amazonaws.entity;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One row of every kind the team shares (ItemType: project, task, list, tag, comment, notification),
 * keyed by dataID alone. masterID-updateTime-index finds a team's rows changed since a time;
 * LPTID-updateTime-index finds the rows of one list or project (a project's comments).
 */
@DynamoDBTable(tableName = "TaskifySummaryTable")
public class TaskifySummaryTable {

    /**
     * Each attributeName below fixes the stored attribute name. A Java field or getter may be
     * renamed as long as the getter and setter keep matching names, while changing an
     * attributeName points the class at a different attribute.
     */
    private String dataID;
    private String masterID;
    private String LPTID;
    private String updateTime;
    private String createTime;
    /**
     * itemType, isDelete, upload, completed, visible and listTaskNotif are primitive ints. An item
     * that lacks one of these attributes loads it as 0, and on save the value is always written, 0
     * included, since it can never be null.
     */
    private int itemType;
    private String title;
    private String ownerID;
    private String teamID;
    private String subMemberID;
    private int isDelete;
    private int upload;
    private int completed;
    private String completedTime;
    private String startTime;
    private String endTime;
    private String flag;
    private String note;
    private String notification;
    private String tagID;
    private int visible;
    private int listTaskNotif;

    @DynamoDBHashKey(attributeName = "dataID")
    public String getDataID() {
        return dataID;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    /**
     * An item without a masterID is left out of masterID-updateTime-index, since DynamoDB only
     * indexes items that carry the index's key attributes.
     */
    @DynamoDBIndexHashKey(attributeName = "masterID", globalSecondaryIndexName = "masterID-updateTime-index")
    public String getMasterID() {
        return masterID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    /**
     * In the same way, only items that have an LPTID appear in LPTID-updateTime-index. A query on
     * that index names one LPTID value and returns its matches ordered by updateTime.
     */
    @DynamoDBIndexHashKey(attributeName = "LPTID", globalSecondaryIndexName = "LPTID-updateTime-index")
    public String getLPTID() {
        return LPTID;
    }

    public void setLPTID(String LPTID) {
        this.LPTID = LPTID;
    }

    /**
     * updateTime is a String, so both indexes order and compare it as text. A range condition such
     * as greater-than only follows time order if every stored value uses one fixed-width format;
     * with unpadded numbers, for example, "9" sorts after "10".
     */
    @DynamoDBIndexRangeKey(attributeName = "updateTime", globalSecondaryIndexNames = {"masterID-updateTime-index", "LPTID-updateTime-index"})
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @DynamoDBAttribute(attributeName = "createTime")
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @DynamoDBAttribute(attributeName = "itemType")
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @DynamoDBAttribute(attributeName = "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @DynamoDBAttribute(attributeName = "ownerID")
    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    @DynamoDBAttribute(attributeName = "teamID")
    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    @DynamoDBAttribute(attributeName = "subMemberID")
    public String getSubMemberID() {
        return subMemberID;
    }

    public void setSubMemberID(String subMemberID) {
        this.subMemberID = subMemberID;
    }

    @DynamoDBAttribute(attributeName = "isDelete")
    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    @DynamoDBAttribute(attributeName = "upload")
    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    @DynamoDBAttribute(attributeName = "completed")
    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    @DynamoDBAttribute(attributeName = "completedTime")
    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    @DynamoDBAttribute(attributeName = "startTime")
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @DynamoDBAttribute(attributeName = "endTime")
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @DynamoDBAttribute(attributeName = "flag")
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @DynamoDBAttribute(attributeName = "note")
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @DynamoDBAttribute(attributeName = "notification")
    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    @DynamoDBAttribute(attributeName = "tagID")
    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    @DynamoDBAttribute(attributeName = "visible")
    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    @DynamoDBAttribute(attributeName = "listTaskNotif")
    public int getListTaskNotif() {
        return listTaskNotif;
    }

    public void setListTaskNotif(int listTaskNotif) {
        this.listTaskNotif = listTaskNotif;
    }
}
