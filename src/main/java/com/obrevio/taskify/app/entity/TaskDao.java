/*
 * Holds one task record as mutable fields with getters and setters, plus a builder that serializes
 * member IDs into the JSON text kept in subMember. getNote is the one getter with a side effect:
 * it replaces a null note with an empty string before returning it. Either setSubMember overload
 * may fill subMember, and the later call overwrites the earlier one.
 */
package com.obrevio.taskify.app.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDao {
	private int _id;
    private Integer completed=0;
    private String createTime;
    private String endTime;
    private Integer isDelete=0;
    private String name;
    /**
     * note and completedTime start as empty strings rather than null, while completed, isDelete,
     * upload and selfData start at 0.
     */
    private String note="";
    private String proOrListID;
    private String holderID;
    private String startTime;
    private String tagID;
    private String teamID;
    private String taskID;
    private String updateTime;
    private Integer upload=0;
    private String flag;
    private String notification;
    /**
     * listTaskNotif is a primitive int and reads 0 until set.
     */
    private int listTaskNotif;
    private String subMember;
    private String completedTime="";
    private int selfData=0;

    public int getSelfData() {
        return selfData;
    }

    public void setSelfData(int selfData) {
        this.selfData = selfData;
    }

    /**
     * Unlike getNote, this returns null if setCompletedTime was given null; only the initial value
     * is empty text.
     */
    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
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
        // A null stored by setNote is turned into an empty string and written back, so after one
        // call both the result and the field are empty. For example, setNote(null) followed by
        // getNote() yields empty text.
        if (note == null) {
            note = "";
        }
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProOrListID() {
        return proOrListID;
    }

    public void setProOrListID(String proOrListID) {
        this.proOrListID = proOrListID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public int getListTaskNotif() {
        return listTaskNotif;
    }

    public void setListTaskNotif(int listTaskNotif) {
        this.listTaskNotif = listTaskNotif;
    }

    public String getSubMember() {
        return subMember;
    }

    /**
     * Builds the same master, manager and member layout as the project builder, but each entry
     * holds only id, with no status key. For master a, manager b and user [c], the text holds
     * master [{id:a}], manager [{id:b}] and member [{id:c}], with key order not fixed. A null user
     * list throws NullPointerException; an empty one gives member [].
     */
    public void setSubMember(String master, String manager, ArrayList<String> user) {
        JSONObject member = new JSONObject();
        try {
            JSONObject memb = new JSONObject();
            memb.put("id", master);
            JSONArray memberar = new JSONArray();
            memberar.put(memb);
            member.put("master", memberar);

            JSONObject memb1 = new JSONObject();
            memb1.put("id", manager);
            JSONArray memberar1 = new JSONArray();
            memberar1.put(memb1);
            member.put("manager", memberar1);

            JSONArray memberar2 = new JSONArray();
            for (int i = 0; i < user.size(); i++) {
                JSONObject memb2 = new JSONObject();
                memb2.put("id", user.get(i));
                memberar2.put(memb2);
            }
            member.put("member", memberar2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.subMember = member.toString();
    }

    /**
     * Stores the text unparsed, replacing whatever the builder overload wrote.
     */
    public void setSubMember(String subMember) {
        this.subMember = subMember;
    }
    
}
