package com.obrevio.taskify.app.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The project screens' tests start signed in to a team: the owner "me" (mold 0) and a member "bob". */
public final class ProjectFixture {
    public static final String ME = "me-0001", BOB = "bob-0002";
    private static final long DAY = 24 * 3600 * 1000L;

    private ProjectFixture() {
    }

    /** The rows and owner fields a sign-in leaves behind. */
    public static DatebaseUtil signIn() {
        wipe();
        DatebaseUtil db = new DatebaseUtil(RuntimeEnvironment.getApplication());
        db.signup_insertOwner(owner(ME, "Ann", 0));
        db.signup_insertOwner(owner(BOB, "Bob", 2));
        SettingDao setting = new SettingDao();
        setting.setUserID(ME);
        db.insertSetting(setting);
        MyApplication.owner_ownerID = ME;
        MyApplication.owner_masterID = ME;
        MyApplication.owner_name = "Ann";
        MyApplication.owner_email = "ann@example.com";
        MyApplication.mold = 0;
        MyApplication.type = 1;
        return db;
    }

    /** Puts the owner fields back as a fresh start has them (they outlive a test). */
    public static void signOut() {
        MyApplication.owner_ownerID = null;
        MyApplication.owner_masterID = null;
        MyApplication.owner_name = null;
        MyApplication.owner_email = null;
        MyApplication.mold = -1;
        MyApplication.type = -1;
        wipe();
    }

    // The helper is one for the whole run, and keeps its file where the first test's app had it.
    private static void wipe() {
        Datebase helper = Datebase.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(helper.getWritableDatabase().getPath());
        helper.close();
        SQLiteDatabase.deleteDatabase(file);
    }

    private static OwnerDao owner(String id, String name, int mold) {
        OwnerDao o = new OwnerDao();
        o.setUserID(id);
        o.setName(name);
        o.setMasterID(ME);
        o.setMold(mold);
        o.setIsDelete(0);
        o.setNotifComment(1);
        o.setNotifSubtask(1);
        o.setNotifProject(1);
        o.setUpdateTime(Tools.getTimeStr(System.currentTimeMillis()));
        return o;
    }

    /** A running project, started yesterday, due in two days, with Bob as member. */
    public static ProjectDao project(DatebaseUtil db, String id, String name) {
        ProjectDao p = new ProjectDao();
        p.setProjectID(id);
        p.setName(name);
        p.setSubMemberID(ME, ME, new ArrayList<String>(Arrays.asList(BOB)));
        p.setStartTime(Tools.getDayTimeStr(System.currentTimeMillis() - DAY));
        p.setEndTime(Tools.getDayTimeStr(System.currentTimeMillis() + 2 * DAY));
        p.setCompleted(0);
        p.setIsDelete(0);
        p.setVisible(1);
        p.setUpload(1);
        p.setHolderID(ME);
        p.setTeamID(ME + ", " + BOB);
        db.insertProject(p);
        return p;
    }

    /** Opens the project as the Projects list does (ProjectTasksFragment). */
    public static TaskifyBusinessFragmentTaskActivity open(ProjectDao p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskifyBusinessFragmentTaskActivity.class);
        intent.putExtra("projectID", p.getProjectID());
        intent.putExtra("projectName", p.getName());
        intent.putExtra("id", 0);
        intent.putExtra("isBadge", false);
        return Robolectric.buildActivity(TaskifyBusinessFragmentTaskActivity.class, intent).setup().get();
    }

    /** A comment as the sync stores it: from Bob, unread. */
    public static CommentDao comment(DatebaseUtil db, ProjectDao p, String id, String text, long time) {
        CommentDao c = new CommentDao();
        c.setCommentID(id);
        c.setContent(text);
        c.setUserID(BOB);
        c.setProjectID(p.getProjectID());
        c.setSubMember(p.getSubMemberID());
        c.setTeamID(p.getTeamID());
        c.setCreateTime(Tools.getTimeStr(time));
        c.setUpdateTime(c.getCreateTime());
        c.setUpload(1);
        c.setIsNew(1);
        db.insertComment(c);
        return c;
    }

    /** A subtask of the project with the same dates and members. */
    public static TaskDao subtask(DatebaseUtil db, ProjectDao p, String id, String name) {
        TaskDao t = new TaskDao();
        t.setTaskID(id);
        t.setName(name);
        t.setProOrListID(p.getProjectID());
        t.setSubMember(p.getSubMemberID());
        t.setStartTime(p.getStartTime());
        t.setEndTime(p.getEndTime());
        t.setCreateTime(Tools.getTimeStr(System.currentTimeMillis()));
        t.setUpdateTime(t.getCreateTime());
        t.setCompleted(0);
        t.setIsDelete(0);
        t.setUpload(1);
        t.setHolderID(ME);
        t.setTeamID(p.getTeamID());
        db.insertTask_pro(t);
        return t;
    }
}
