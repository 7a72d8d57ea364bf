/*
 * Maps one user record of the DynamoDB table TaskifyUserTable to a bean that DynamoDBMapper fills
 * and saves through the annotated getters and setters. Items are keyed by userID plus createTime,
 * and two global secondary indexes allow lookups by masterID ordered by updateTime and by email.
 * The other attributes hold profile text and int settings and flags, which the mapper stores as
 * numbers. Every int property is a primitive, so it can never be null and is 0 unless set or
 * loaded.
 */
package com.obrevio.taskify.app.amazonaws.entity;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/** This tag identifies the bean as a DynamoDB database table to the Beans Factory.
 *  You can identify the table name in dynamodb if you want a mapping with other name
 */
@DynamoDBTable(tableName = "TaskifyUserTable")
public class TaskifyUserTable {
    /**
     * Initialized to 0, which is also the Java default for an int, so a new record saved without a
     * call to setIsDelete stores 0 for the isDelete attribute.
     */
    private int isDelete = 0;
    // These map the bean to the database columns
    @DynamoDBAttribute(attributeName = "fullEmail")
    public String getFullEmail() {
        return fullEmail;
    }
    public void setFullEmail(String fullEmail) {
        this.fullEmail = fullEmail;
    }
    /**
     * fullEmail is an ordinary attribute that is not part of the primary key or of any index here,
     * so it can be read from items already loaded or scanned but cannot be used to look one up.
     */
    private String fullEmail;

    /**
     * Hash key of the masterID-updateTime-index global index. A query on that index with a
     * masterID returns every user item that shares it, because unlike the table key, several items
     * may carry the same value.
     */
    @DynamoDBIndexHashKey(attributeName = "masterID", globalSecondaryIndexName = "masterID-updateTime-index")
    public String getMasterID() {
        return masterID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    private String masterID;

    /**
     * Partition key of the table. Together with createTime below it forms the full primary key, so
     * loading, overwriting or deleting one item needs both values set.
     */
    @DynamoDBHashKey(attributeName = "userID")
    public String getUserID() {
        return userID;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }
    private String userID;


    /**
     * The sort key is stored as a String, so DynamoDB orders the items of one userID by text
     * comparison. Times only sort chronologically if they are written in a fixed-width format; for
     * example "2" sorts after "10".
     */
    @DynamoDBRangeKey(attributeName = "createTime")
    public String  getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    private String  createTime;

    @DynamoDBAttribute(attributeName = "myName")
    public String getMyName() {
        return myName;
    }
    public void setMyName(String myName) {
        this.myName = myName;
    }
    private String myName;

    @DynamoDBAttribute(attributeName = "businessName")
    public String getBusinessName() {
        return businessName;
    }
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
    private String businessName;

    /**
     * Like the other int properties, upload is written as a DynamoDB number, and an item that
     * lacks the attribute leaves the field at 0 after loading.
     */
    @DynamoDBAttribute(attributeName = "upload")
    public int getUpload() {
        return upload;
    }
    public void setUpload(int upload) {
        this.upload = upload;
    }
    private int upload;

    /**
     * The stored attribute is named imageID while the Java property is icon. Queries, filter
     * expressions or raw item access must use imageID, because the renaming applies only through
     * this getter.
     */
    @DynamoDBAttribute(attributeName = "imageID")
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    private String icon;

    /**
     * This is the only key of email-index, which has no range key here. A query on that index by
     * email can still return more than one item, because index keys need not be unique.
     */
    @DynamoDBIndexHashKey(attributeName = "email",globalSecondaryIndexName = "email-index")
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    private String email;

    @DynamoDBAttribute(attributeName = "landing")
    public int getLanding() {
        return landing;
    }
    public void setLanding(int landing) {
        this.landing = landing;
    }
    private int landing;

    @DynamoDBAttribute(attributeName = "accountType")
    public int getAccountType() {
        return accountType;
    }
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
    private int accountType;


    @DynamoDBAttribute(attributeName = "pending")
    public int getPending() {
        return pending;
    }
    public void setPending(int pending) {
        this.pending = pending;
    }
    private int pending;

    /**
     * Range key of masterID-updateTime-index, paired with masterID. Results of a query on that
     * index come back ordered by this string, with the same text-ordering caveat as createTime.
     */
    @DynamoDBIndexRangeKey(attributeName = "updateTime",globalSecondaryIndexName = "masterID-updateTime-index")
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    private String updateTime;


    @DynamoDBAttribute(attributeName = "password")
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    private String password;


    @DynamoDBAttribute(attributeName = "mold")
    public int getMold() {
        return mold;
    }
    public void setMold(int mold) {
        this.mold = mold;
    }
    private int mold;

    /**
     * Reads and writes the field initialized to 0 at the top of the class, not a field declared
     * next to these accessors.
     */
    @DynamoDBAttribute(attributeName = "isDelete")
    public int getIsDelete() {
        return isDelete;
    }
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }


    @DynamoDBAttribute(attributeName = "deviceToken")
    public String getDeviceToken() {
        return deviceToken;
    }
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
    private String deviceToken;



    @DynamoDBAttribute(attributeName = "focusMeans")
    public int getFocusMeans() {
        return focusMeans;
    }
    public void setFocusMeans(int focusMeans) {
        this.focusMeans = focusMeans;
    }
    private int focusMeans;

    /**
     * Attribute names such as projectDefaultNotifcation and taskDefaultNotifcation must match the
     * stored items character for character. Changing the string would make existing items load
     * this setting as 0.
     */
    @DynamoDBAttribute(attributeName = "projectDefaultNotifcation")
    public int getProjectDefaultNotifcation() {
        return projectDefaultNotifcation;
    }
    public void setProjectDefaultNotifcation(int projectDefaultNotifcation) {
        this.projectDefaultNotifcation = projectDefaultNotifcation;
    }
    private int projectDefaultNotifcation;

    @DynamoDBAttribute(attributeName = "showOverDueTasksOnToday")
    public int getShowOverDueTasksOnToday() {
        return showOverDueTasksOnToday;
    }
    public void setShowOverDueTasksOnToday(int showOverDueTasksOnToday) {
        this.showOverDueTasksOnToday = showOverDueTasksOnToday;
    }
    private int showOverDueTasksOnToday;

    @DynamoDBAttribute(attributeName = "showUndatedTasksOnToday")
    public int getShowUndatedTasksOnToday() {
        return showUndatedTasksOnToday;
    }
    public void setShowUndatedTasksOnToday(int showUndatedTasksOnToday) {
        this.showUndatedTasksOnToday = showUndatedTasksOnToday;
    }
    private int showUndatedTasksOnToday;

    @DynamoDBAttribute(attributeName = "taskDefaultNotifcation")
    public int getTaskDefaultNotifcation() {
        return taskDefaultNotifcation;
    }
    public void setTaskDefaultNotifcation(int taskDefaultNotifcation) {
        this.taskDefaultNotifcation = taskDefaultNotifcation;
    }
    private int taskDefaultNotifcation;

    @DynamoDBAttribute(attributeName = "weekStartOn")
    public int getWeekStartOn() {
        return weekStartOn;
    }
    public void setWeekStartOn(int weekStartOn) {
        this.weekStartOn = weekStartOn;
    }
    private int weekStartOn;

    @DynamoDBAttribute(attributeName = "showProjectTaskCompletion")
    public int getShowProjectTaskCompletion() {
        return showProjectTaskCompletion;
    }
    public void setShowProjectTaskCompletion(int showProjectTaskCompletion) {
        this.showProjectTaskCompletion = showProjectTaskCompletion;
    }
    private int showProjectTaskCompletion;

    @DynamoDBAttribute(attributeName = "notifComment")
    public int getNotifComment() {
        return notifComment;
    }
    public void setNotifComment(int notifComment) {
        this.notifComment = notifComment;
    }
    private int notifComment;

    @DynamoDBAttribute(attributeName = "notifSubtask")
    public int getNotifSubtask() {
        return notifSubtask;
    }
    public void setNotifSubtask(int notifSubtask) {
        this.notifSubtask = notifSubtask;
    }
    private int notifSubtask;

    @DynamoDBAttribute(attributeName = "notifProject")
    public int getNotifProject() {
        return notifProject;
    }
    public void setNotifProject(int notifProject) {
        this.notifProject = notifProject;
    }
    private int notifProject;

    /**
     * refuseEmail and refuseID below are string attributes with no key role, so they are null on a
     * new bean until set.
     */
    @DynamoDBAttribute(attributeName = "refuseEmail")
    public String getRefuseEmail() {
        return refuseEmail;
    }
    public void setRefuseEmail(String refuseEmail) {
        this.refuseEmail = refuseEmail;
    }

    private String refuseEmail;

    @DynamoDBAttribute(attributeName = "refuseID")
    public String getRefuseID() {
        return refuseID;
    }
    public void setRefuseID(String refuseID) {
        this.refuseID = refuseID;
    }

    private String refuseID;
}
