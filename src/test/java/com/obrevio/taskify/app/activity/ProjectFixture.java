/*
 * Shared setup for the project screen tests. signIn stores the boss and Bob as owners and starts
 * the comment sync clock. project, comment and subtask insert rows with fixed members, dates and
 * upload marks, and open starts the project activity as the Projects list does. signOut must
 * follow every signIn, because MyApplication.commentUpdateTime is static and would outlive the
 * test.
 */
package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.TestSupport;
import android.content.Intent;

import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The project screens' tests start signed in as the team's owner (Team.BOSS) with a member Bob (mold 2). */
public final class ProjectFixture {
    public static final String ME = Team.BOSS, BOB = "bob";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the L keeps the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private ProjectFixture() {
    }

    public static DatebaseUtil signIn() {
        // Bob gets an owner row of his own so screens can show his name rather than his id.
        DatebaseUtil db = Team.signInBoss();
        OwnerDao bob = Team.owner(BOB, "bob@example.com", 2, 0);
        bob.setName("Bob");
        db.signup_insertOwner(bob);
        // A sign-in starts the comment sync from the sign-in time.
        MyApplication.commentUpdateTime = Tools.getTimeStr(System.currentTimeMillis());
        return db;
    }

    public static void signOut() throws Exception {
        TestSupport.startOver();
        // Cleared after startOver so the next signIn sets a fresh sync start time.
        MyApplication.commentUpdateTime = null;
    }

    /** A running project, started yesterday, due in two days, with Bob as member. */
    public static ProjectDao project(DatebaseUtil db, String id, String name) {
        ProjectDao p = new ProjectDao();
        p.setProjectID(id);
        p.setName(name);
        // ME is passed as both of the first two arguments, and Bob is the only sub member.
        p.setSubMemberID(ME, ME, new ArrayList<String>(Arrays.asList(BOB)));
        // The start is one day back and the end two days ahead, for example now − 86,400,000 ms
        // and now + 172,800,000 ms, so the project is running today.
        p.setStartTime(Tools.getDayTimeStr(System.currentTimeMillis() - DAY));
        p.setEndTime(Tools.getDayTimeStr(System.currentTimeMillis() + 2 * DAY));
        p.setCompleted(0);
        p.setIsDelete(0);
        p.setVisible(1);
        // An upload mark of 1 matches how synced rows are stored, as the comment helper also
        // notes.
        p.setUpload(1);
        p.setHolderID(ME);
        // The team id is the comma-and-space list of the boss and Bob, the same form the comment
        // and subtask copy from here.
        p.setTeamID(ME + ", " + BOB);
        db.insertProject(p);
        return p;
    }

    /** Opens the project as the Projects list does (ProjectTasksFragment). */
    public static TaskifyBusinessFragmentTaskActivity open(ProjectDao p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskifyBusinessFragmentTaskActivity.class);
        intent.putExtra("projectID", p.getProjectID());
        intent.putExtra("projectName", p.getName());
        // Page 0 opens the project on its first page; ProjectCommentsActivityTest shows the
        // comments screen passing 1 instead.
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
        // The update time equals the create time, as for a comment never edited.
        c.setUpdateTime(c.getCreateTime());
        c.setUpload(1);
        // isNew 1 keeps the comment in getNewComment_ownerID until a screen marks it seen.
        c.setIsNew(1);
        db.insertComment(c);
        return c;
    }

    /** A subtask of the project with the same dates and members. */
    public static TaskDao subtask(DatebaseUtil db, ProjectDao p, String id, String name) {
        TaskDao t = new TaskDao();
        t.setTaskID(id);
        t.setName(name);
        // The project id as proOrListID is what ties the subtask to its project.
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
        // insertTask_pro is the insert used for project tasks.
        db.insertTask_pro(t);
        return t;
    }
}
