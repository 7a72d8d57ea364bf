/*
 * Holds one owner account record as plain mutable state: each private field is read and written
 * only through its own getter and setter, and no method checks or derives a value. The no-argument
 * constructor leaves every field at its declared default. The long constructor copies the account,
 * timing and notification values in one call but leaves _id, refuseEmail, refuseID, oldIcon and
 * fullEmail to their setters. Callers therefore fill an instance either field by field, or through
 * that constructor followed by the remaining setters.
 */
package com.obrevio.taskify.app.entity;

public class OwnerDao {
	/**
	 * _id is a primitive int, so an instance whose set_id was never called reports 0 rather than
	 * null.
	 */
	private int _id;
    private String businessName;
    private String createTime;
    private String email;
    private String icon;
    /**
     * isDelete, upload and the three notif fields start at 0, so a new object reports 0 for them
     * until a setter or the long constructor writes another value, which may be null.
     */
    private Integer isDelete=0;
    /**
     * landing, mold, pending and accountType have no initial value and stay null until set;
     * unboxing any of them into an int before that throws NullPointerException.
     */
    private Integer landing;
    private String masterID;
    private Integer mold;
    private String name;
    private String password;
    private String userID;
    private Integer pending;
    private Integer accountType;
    private Integer upload=0;
    private String updateTime;
    private String deviceToken;
    private  Integer notifComment=0;
    private  Integer notifSubtask=0;
    private  Integer notifProject=0;
    /**
     * refuseEmail, refuseID, oldIcon and fullEmail are reachable only through their setters;
     * neither constructor writes them.
     */
    private String refuseEmail;
    private String refuseID;
    private String oldIcon;
    private String fullEmail;

    public OwnerDao() {

    }


    /**
     * Assigns each argument to the field of the same name. A null Integer passed here replaces the
     * 0 default of isDelete, upload or a notif field with null.
     */
    public OwnerDao(String businessName, String createTime, String email, String icon, Integer isDelete,
                    Integer landing, String masterID, Integer mold, String name, String password, String userID,
                    Integer pending, Integer accountType,Integer upload,
                    String updateTime,String deviceToken, Integer notifComment, Integer notifSubtask, Integer notifProject, Integer notifisDelete) {
        this.businessName = businessName;
        this.createTime = createTime;
        this.email = email;
        this.icon = icon;
        this.isDelete = isDelete;
        this.landing = landing;
        this.masterID = masterID;
        this.mold = mold;
        this.name = name;
        this.password = password;
        this.userID = userID;
        this.pending = pending;
        this.accountType = accountType;
        this.upload=upload;
        this.updateTime=updateTime;
        this.deviceToken=deviceToken;
        this.notifComment=notifComment;
        this.notifSubtask=notifSubtask;
        this.notifProject=notifProject;
    }

    public String getOldIcon() {
        return oldIcon;
    }

    public void setOldIcon(String oldIcon) {
        this.oldIcon = oldIcon;
    }

    public String getFullEmail() {
        return fullEmail;
    }

    public void setFullEmail(String fullEmail) {
        this.fullEmail = fullEmail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Can return null rather than 0 when setIsDelete or the long constructor was given null.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getLanding() {
        return landing;
    }

    public void setLanding(Integer landing) {
        this.landing = landing;
    }

    public String getMasterID() {
        return masterID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public Integer getMold() {
        return mold;
    }

    public void setMold(Integer mold) {
        this.mold = mold;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the password text exactly as it was stored; nothing in this class transforms or
     * compares it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Integer getPending() {
        return pending;
    }

    public void setPending(Integer pending) {
        this.pending = pending;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }


    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Integer getNotifComment() {
        return notifComment;
    }

    public void setNotifComment(Integer notifComment) {
        this.notifComment = notifComment;
    }

    public Integer getNotifSubtask() {
        return notifSubtask;
    }

    public void setNotifSubtask(Integer notifSubtask) {
        this.notifSubtask = notifSubtask;
    }

    public Integer getNotifProject() {
        return notifProject;
    }

    public void setNotifProject(Integer notifProject) {
        this.notifProject = notifProject;
    }

    public String getRefuseEmail() {
        return refuseEmail;
    }

    public void setRefuseEmail(String refuseEmail) {
        this.refuseEmail = refuseEmail;
    }

    public String getRefuseID() {
        return refuseID;
    }

    public void setRefuseID(String refuseID) {
        this.refuseID = refuseID;
    }

}
