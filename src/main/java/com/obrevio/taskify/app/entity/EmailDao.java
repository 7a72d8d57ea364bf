/*
 * Mutable record of one email entry, holding its creation time, address, delete and upload
 * markers, master and owner IDs, a mold value and a numeric _id. Fields are filled either through
 * the full constructor or one by one through setters, and nothing is validated.
 */
package com.obrevio.taskify.app.entity;

public class EmailDao {

    private String createTime;
    private String email;
    /**
     * Boxed Integer, like mold and upload, so it is null after the no-argument constructor;
     * unboxing it into an int would then throw NullPointerException.
     */
    private Integer isDelete;
    private String masterID;
    private Integer mold;
    private String ownerID;
    private String primaryOwnerID;
    private Integer upload;
    private int _id;

    /**
     * Leaves every field at its default: null for the String and Integer fields and 0 for _id.
     */
    public EmailDao() {


    }

    /**
     * Sets every field except _id, which stays 0 until set_id is called.
     */
    public EmailDao(String createTime, String email, Integer isDelete, String masterID, Integer mold, String ownerID, String primaryOwnerID, Integer upload) {
        this.createTime = createTime;
        this.email = email;
        this.isDelete = isDelete;
        this.masterID = masterID;
        this.mold = mold;
        this.ownerID = ownerID;
        this.primaryOwnerID = primaryOwnerID;
        this.upload = upload;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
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

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getPrimaryOwnerID() {
        return primaryOwnerID;
    }

    public void setPrimaryOwnerID(String primaryOwnerID) {
        this.primaryOwnerID = primaryOwnerID;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

}
