/*
 * Mutable record of one list: owner user ID, name, ID, creation and update times, a reorder
 * position, delete and upload markers, a sub-member string, a team ID and a numeric _id. The
 * eight-argument constructor fills most fields, and setters cover the rest.
 */
package com.obrevio.taskify.app.entity;

public class ListsDao {

    private String userID;
    /**
     * Plain int, so it reads 0 when never set.
     */
    private int reorder;
    private Integer upload;
    private String updateTime;
    /**
     * Defaults to 0 for objects made with the no-argument constructor, whereas upload stays null.
     * The full constructor overwrites it with whatever is passed, including null.
     */
    private Integer isDelete = 0;
    private String listCreateTime;
    private String listID;
    private String listName;
    private String subMember;
    private String teamID;
    private int _id;

    public ListsDao() {


    }

    /**
     * Parameter order differs from field order: userID comes first and reorder last. subMember,
     * teamID and _id are not set here and stay null, null and 0.
     */
    public ListsDao(String userID, Integer isDelete, String listCreateTime, String listID, String listName, Integer upload, String updateTime, int reorder) {
        this.isDelete = isDelete;
        this.listCreateTime = listCreateTime;
        this.listID = listID;
        this.listName = listName;
        this.userID = userID;
        this.upload = upload;
        this.updateTime = updateTime;
        this.reorder = reorder;

    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSubMember() {
        return subMember;
    }

    public void setSubMember(String subMember) {
        this.subMember = subMember;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getListCreateTime() {
        return listCreateTime;
    }

    public void setListCreateTime(String listCreateTime) {
        this.listCreateTime = listCreateTime;
    }

    public String getListID() {
        return listID;
    }

    public void setListID(String listID) {
        this.listID = listID;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

    public int getReorder() {
        return reorder;
    }

    public void setReorder(int reorder) {
        this.reorder = reorder;
    }
}
