/*
 * Plain mutable bean: each column is a private field with a getter and setter and no logic, so a
 * value that is set comes back unchanged. No serialVersionUID is declared, so the default one is
 * derived from the class's structure. Every field type here (String, Integer and int) is itself
 * Serializable, which lets the whole object go into a Bundle.
 */
package com.obrevio.taskify.app.entity;

import java.io.Serializable;

/**
 * Row of table Comment: one comment on a project. Serializable, as lists of it travel in an Intent.
 */
public class CommentDao implements Serializable {

    private String commentID;
    private String content;
    private String createTime;
    private String updateTime;
    private String userID;
    private String projectID;
    private String subMember;
    private String teamID;
    /**
     * upload is a boxed Integer and so may be null until it is set, whereas isNew below is an int
     * that starts at 0.
     */
    private Integer upload;
    private int isNew;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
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

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
