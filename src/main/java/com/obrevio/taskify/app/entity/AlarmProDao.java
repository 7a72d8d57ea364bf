/*
 * Mutable holder for one project alarm entry: a project ID, a time string, a notification value, a
 * name and two int fields, each set and read through paired accessors with no checks.
 */
package com.obrevio.taskify.app.entity;

public class AlarmProDao {
    private String projectID;
    private String time;
    /**
     * Kept as a long, unlike the two int fields, so values past the int range fit without
     * overflow.
     */
    private long notifi;
    private String name;
    private int t_p;
    private int s_e;

    public int getS_e() {
        return s_e;
    }

    public void setS_e(int s_e) {
        this.s_e = s_e;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getNotifi() {
        return notifi;
    }

    public void setNotifi(long notifi) {
        this.notifi = notifi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getT_p() {
        return t_p;
    }

    public void setT_p(int t_p) {
        this.t_p = t_p;
    }
}
