/*
 * Holds one project record as mutable fields with getters and setters, plus a builder that turns
 * member IDs into the JSON text kept in subMemberID. Either setSubMemberID overload can fill that
 * field, and the later call wins, because both overwrite it and getSubMemberID just returns the
 * stored string. A new instance starts with completed, isDelete, upload and selfData at 0 and
 * visible at 1.
 */
package com.obrevio.taskify.app.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDao {
	private int _id;
    private Integer completed=0;
    private String createTime;
    private String endTime;
    private Integer isDelete=0;
    private String name;
    private String note;
    private String projectID;
    private String holderID;
    private String startTime;
    private String teamID;
    private String subMemberID;
    private String updateTime;
    private int selfData=0;
    private String completedTime;
    /**
     * visible is the only field here that starts at 1; the other numeric defaults are 0.
     */
    private Integer visible=1;
    private Integer upload=0;
    private String notification;


    public int getSelfData() {
        return selfData;
    }

    public void setSelfData(int selfData) {
        this.selfData = selfData;
    }

    public String getHolderID() {
        return holderID;
    }

    public void setHolderID(String holderID) {
        this.holderID = holderID;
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

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }


    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getSubMemberID() {
        return subMemberID;
    }

    /**
     * Builds a JSON object with keys master, manager and member, each holding an array of objects
     * with an id and status true. Master and manager always give one-element arrays, and user
     * gives one element per entry in list order. For master a, manager b and user [c, d], the text
     * holds master [{id:a,status:true}], manager [{id:b,status:true}] and member
     * [{id:c,...},{id:d,...}], though JSONObject does not fix key order. A null user list throws
     * NullPointerException at user.size(); an empty list gives member [].
     */
    public void setSubMemberID(String master, String manager, ArrayList<String> user) {
        JSONObject member = new JSONObject();
        // If a put throws JSONException, the trace is printed and execution falls through, so the
        // field is still overwritten with the text of the partly built object.
        try {
            JSONObject memb = new JSONObject();
            // In org.json, putting a null value removes the key, so a null master yields an entry
            // holding only status.
            memb.put("id", master);
            memb.put("status", true);
            JSONArray memberar = new JSONArray();
            memberar.put(memb);
            member.put("master", memberar);

            JSONObject memb1 = new JSONObject();
            memb1.put("id", manager);
            memb1.put("status", true);
            JSONArray memberar1 = new JSONArray();
            memberar1.put(memb1);
            member.put("manager", memberar1);

            JSONArray memberar2 = new JSONArray();
            for (int i = 0; i < user.size(); i++) {
                JSONObject memb2 = new JSONObject();
                memb2.put("id", user.get(i));
                memb2.put("status", true);
                memberar2.put(memb2);
            }
            member.put("member", memberar2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.subMemberID = member.toString();
    }

    /**
     * Stores the text as given without parsing it, so it need not follow the layout the builder
     * overload produces.
     */
    public void setSubMemberID(String subMemberID) {
        this.subMemberID = subMemberID;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

}
