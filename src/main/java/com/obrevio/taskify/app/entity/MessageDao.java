/*
 * Plain mutable bean: values set through the setters are returned unchanged, with no validation
 * and no derived values.
 */
package com.obrevio.taskify.app.entity;

import android.graphics.Bitmap;

/**
 * One comment bubble of a project's comments page (MessAdapter): re_se 0 sent by this user, 1 received.
 */
public class MessageDao {

    /**
     * Until a caller sets them, re_se and upload are 0, issuccess is false, and content,
     * contentID, time, icon and name are null.
     */
    private int re_se;
    private String content;
    private String contentID;
    private String time;
    /**
     * icon is a Bitmap and the class does not implement Serializable, so instances cannot be put
     * into an Intent as serialized objects.
     */
    private Bitmap icon;
    private String name;
    private int upload;
    private boolean issuccess;

    public int getRe_se() {
        return re_se;
    }

    public void setRe_se(int re_se) {
        this.re_se = re_se;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public boolean isIssuccess() {
        return issuccess;
    }

    public void setIssuccess(boolean issuccess) {
        this.issuccess = issuccess;
    }
}
