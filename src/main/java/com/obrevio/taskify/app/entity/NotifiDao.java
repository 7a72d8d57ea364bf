/*
 * Record of one notification: user, notification, master and team IDs, content, creation time, the
 * project or task ID it concerns, upload and isNew markers, a note, and a sub-member string. That
 * string is either set directly or built by setSubMember as JSON from a master, a manager and a
 * list of members.
 */
package com.obrevio.taskify.app.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifiDao {

    private String userID;
    private String notifiID;
    private String content;
    private String createTime;
    private String subMemberID;
    private String masterID;
    private String teamID;
    private String projectOrTaskID;
    private int upload;
    private int isNew;
    private String note;
    public final static String TYPE_PROFECT = "Project";
    public final static String TYPE_TASK = "Task";

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMasterID() {
        return masterID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getNotifiID() {
        return notifiID;
    }

    public void setNotifiID(String notifiID) {
        this.notifiID = notifiID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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


    public String getSubMemberID() {
        return subMemberID;
    }

    /**
     * Builds a JSON object with the keys "master", "manager" and "member", each holding an array.
     * The first two wrap the single value passed, and the third holds every entry of members. For
     * master "a", manager "b" and members ["c","d"], the result is
     * {"master":["a"],"manager":["b"],"member":["c","d"]}.
     */
    public void setSubMember(String master, String manager, ArrayList<String> members) {
        JSONArray jsonArray = new JSONArray(members);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray1 = new JSONArray();
            jsonArray1.put(master);
            jsonObject.put("master", jsonArray1);
            JSONArray jsonArray2 = new JSONArray();
            jsonArray2.put(manager);
            jsonObject.put("manager", jsonArray2);
            jsonObject.put("member", jsonArray);

        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the object built so far is still
            // serialized, so subMemberID may hold fewer than three keys.
            e.printStackTrace();
        }
        // Overwrites any value set earlier through setSubMemberID.
        subMemberID = jsonObject.toString();

    }

    /**
     * Stores the string as given, without checking that it has the JSON shape that setSubMember
     * produces.
     */
    public void setSubMemberID(String subMemberID) {
        this.subMemberID = subMemberID;
    }

    public String getProjectOrTaskID() {
        return projectOrTaskID;
    }

    public void setProjectOrTaskID(String projectOrTaskID) {
        this.projectOrTaskID = projectOrTaskID;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
