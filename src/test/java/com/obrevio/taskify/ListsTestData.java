/*
 * Seeds a Robolectric database as a sign-in would leave it: two owner rows, a settings row for ME,
 * and the static MyApplication fields. Builders then insert tasks and projects held by ME and
 * teamed to ME, with their members given as subMemberID JSON from members and their times from
 * day. signIn is meant to come first, because the rows and static fields it sets are the ones the
 * other rows refer to.
 */
package com.obrevio.taskify;

import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.robolectric.RuntimeEnvironment;

/** Rows the list, search and reminder tests start from: a signed-in owner and its tasks and projects. */
public final class ListsTestData {

    /**
     * Ids of the signed-in user and of a second member. Both owner rows use ME as master.
     */
    public static final String ME = "u-ann";
    public static final String BOB = "u-bob";

    private ListsTestData() {
    }

    /** Owner ME (business account, master) and BOB in the database and in MyApplication, as after sign-in. */
    public static DatebaseUtil signIn(int type, int mold) {
        DatebaseUtil db = new DatebaseUtil(RuntimeEnvironment.getApplication());
        db.signup_insertOwner(owner(ME, "Ann", mold));
        // BOB is always stored with mold 2, whatever mold the signed-in user gets.
        db.signup_insertOwner(owner(BOB, "Bob", 2));
        SettingDao s = new SettingDao();
        s.setUserID(ME);
        s.setFocusMeans(4);
        db.insertSetting(s);
        // Owner id and master id both point at ME, so the user is their own master.
        MyApplication.owner_ownerID = ME;
        MyApplication.owner_masterID = ME;
        MyApplication.owner_name = "Ann";
        MyApplication.owner_email = "ann@example.com";
        MyApplication.type = type;
        MyApplication.mold = mold;
        return db;
    }


    private static OwnerDao owner(String id, String name, int mold) {
        OwnerDao o = new OwnerDao();
        o.setUserID(id);
        o.setMasterID(ME);
        o.setName(name);
        o.setEmail(name.toLowerCase());
        o.setFullEmail(name.toLowerCase() + "@example.com");
        o.setMold(mold);
        o.setAccountType(1);
        o.setIsDelete(0);
        o.setNotifComment(1);
        o.setNotifSubtask(1);
        o.setNotifProject(1);
        return o;
    }

    /** subMemberID JSON: ME master and manager, the given members. */
    public static String members(String... ids) {
        StringBuilder m = new StringBuilder();
        for (String id : ids) {
            // A comma goes before every id but the first, so members("a","b") gives
            // {"id":"a"},{"id":"b"}. With no ids the member array is empty.
            m.append(m.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\"}");
        }
        return "{\"master\":[{\"id\":\"" + ME + "\"}],\"manager\":[{\"id\":\"" + ME + "\"}],\"member\":[" + m + "]}";
    }

    /** Time string days from now (Tools.getTimeStr format). */
    public static String day(int days) {
        // The long constant keeps the product in long arithmetic, so large offsets do not overflow
        // int. For example, day(-3) is 3 × 86400000 ms before now.
        return Tools.getTimeStr(System.currentTimeMillis() + days * 86400000L);
    }

    public static TaskDao task(DatebaseUtil db, String id, String name, String parentID, String start, String end,
                               String subMember, int selfData) {
        TaskDao t = new TaskDao();
        t.setTaskID(id);
        t.setName(name);
        t.setProOrListID(parentID);
        t.setStartTime(start);
        t.setEndTime(end);
        t.setSubMember(subMember);
        t.setHolderID(ME);
        t.setTeamID(ME);
        t.setCompleted(0);
        t.setIsDelete(0);
        t.setUpload(1);
        t.setSelfData(selfData);
        // Created and last updated three days back, earlier than any change a test makes now.
        t.setCreateTime(day(-3));
        t.setUpdateTime(day(-3));
        db.insertTask_pro(t);
        return t;
    }

    public static ProjectDao project(DatebaseUtil db, String id, String name, String start, String end, String subMember,
                                     int visible) {
        ProjectDao p = new ProjectDao();
        p.setProjectID(id);
        p.setName(name);
        p.setStartTime(start);
        p.setEndTime(end);
        p.setSubMemberID(subMember);
        p.setHolderID(ME);
        p.setTeamID(ME);
        p.setCompleted(0);
        p.setIsDelete(0);
        p.setUpload(1);
        p.setVisible(visible);
        p.setSelfData(1);
        // Same three-day-old timestamps as tasks. selfData is always 1 for projects, while tasks
        // take it as a parameter.
        p.setCreateTime(day(-3));
        p.setUpdateTime(day(-3));
        db.insertProject(p);
        return p;
    }
}
