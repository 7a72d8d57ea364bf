/*
 * Plain mutable bean with no logic beyond its getters and setters. Unlike CommentDao it does not
 * implement Serializable, so a TagDao cannot be put into an Intent as a serialized object.
 */
package com.obrevio.taskify.app.entity;

/**
 * Row of table Tag: one of the user's labels.
 */
public class TagDao {

    private String tagID;
    private String name;
    private String userID;
    private String createTime;
    private String updateTime;
    /**
     * isDelete starts at 0 for a newly built tag, whereas upload, the other Integer field, starts
     * as null. Code that reads upload must allow for null before unboxing it.
     */
    private Integer isDelete = 0;
    private Integer upload;
    private String subMember;
    private String teamID;
    /**
     * index is a primitive int, so it reads as 0 until setIndex is called and can never be null.
     */
    private int index;

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
