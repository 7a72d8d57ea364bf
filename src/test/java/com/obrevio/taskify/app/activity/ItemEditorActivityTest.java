/*
 * Drives the editor screens and the reminder picker directly with Robolectric, each started from
 * an intent rather than from the launcher. setUp writes a local database holding the signed-in
 * owner "me" and a member "m1" whose device token maps to an SNS endpoint. It also writes a
 * settings row, lists "inbox" and "work", tag "Home" and project "p1" shared with m1, then reruns
 * the application's onCreate. Each test types into an editor, taps rows that open choice dialogs
 * and saves through the menu item. It then checks the result code and the local rows, and waits
 * for the upload flag, the cloud summary row and, where a member is involved, a recorded push to
 * m1's endpoint.
 */
package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

/** The six editors and the reminder picker, driven as a user fills them. */
@RunWith(RobolectricTestRunner.class)
public class ItemEditorActivityTest {

    private MyApplication application;
    private DatebaseUtil dbutil;
    /** The member's device: an Android token (140 characters) and its endpoint at the stand-in. */
    private final String token = String.format("%0140d", 7);
    /**
     * The random suffix makes the endpoint differ for each test instance, so a push that
     * waitForPush matches in the shared published log belongs to this test's item and endpoint.
     */
    private final String endpoint = "arn:aws:sns:us-east-1:123456789012:endpoint/GCM/taskify/" + UUID.randomUUID();

    @Before
    public void setUp() {
        application = (MyApplication) RuntimeEnvironment.getApplication();
        dbutil = new DatebaseUtil(application);
        owner("me", 0, null);
        // m1's device token is stored as a JSON object that maps the token to its endpoint; this
        // is the endpoint that pushes are expected to reach.
        owner("m1", 2, "{\"" + token + "\":\"" + endpoint + "\"}");
        SettingDao setting = new SettingDao();
        setting.setUserID("me");
        dbutil.insertSetting(setting);
        // onCreate runs again only after the owner and settings rows exist, so the application's
        // start-up finds them in the database.
        application.onCreate();
        // Set after onCreate, so any value onCreate assigned is overwritten.
        application.isHaveToken = true;
        dbutil.insertLists(new ListsDao("me", 0, "20260101000000000", "inbox", "Inbox", 1, "20260101000000000", 0));
        dbutil.insertLists(new ListsDao("me", 0, "20260101000000000", "work", "Work", 1, "20260101000000000", 0));
        TagDao tag = new TagDao();
        tag.setTagID("t-home");
        tag.setName("Home");
        tag.setIsDelete(0);
        dbutil.insertTag(tag);
        ProjectDao project = new ProjectDao();
        project.setProjectID("p1");
        project.setName("Launch");
        project.setStartTime("20260101000000000");
        project.setEndTime("20260201000000000");
        ArrayList<String> members = new ArrayList<String>();
        members.add("m1");
        // p1 gets "me" as owner and m1 as its one member; the team text "me, m1", with comma and
        // space, is the form later assertions compare against.
        project.setSubMemberID("me", "me", members);
        project.setTeamID("me, m1");
        dbutil.insertProject(project);
    }

    @After
    public void tearDown() throws Exception {
        // Unlike startOver, only the database helper and two owner fields are cleared here.
        TestSupport.resetDatabase();
        MyApplication.owner_ownerID = null;
        MyApplication.mold = -1;
    }

    /**
     * Every owner has "me" as master and both notification switches on; the shown names are Ann
     * for "me", Bob for "m1" and Cy for any other id.
     */
    private void owner(String id, int mold, String deviceToken) {
        OwnerDao owner = new OwnerDao();
        owner.setUserID(id);
        owner.setMasterID("me");
        owner.setName(id.equals("me") ? "Ann" : id.equals("m1") ? "Bob" : "Cy");
        owner.setFullEmail(id + "@example.com");
        owner.setMold(mold);
        owner.setAccountType(1);
        owner.setPending(0);
        owner.setNotifProject(1);
        owner.setNotifSubtask(1);
        owner.setDeviceToken(deviceToken);
        dbutil.signup_insertOwner(owner);
    }

    /**
     * A null key starts the screen with no extra; setup() takes it through create, start and
     * resume before it is returned.
     */
    private <T extends Activity> T start(Class<T> screen, String key, String value) {
        Intent intent = new Intent(application, screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps row position of the editor's list. */
    private void tapRow(Activity activity, int position) {
        // The row view is built fresh from the adapter and never attached; performItemClick still
        // hands the position to the list's item listener, which opens the row's dialog.
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String row(Activity activity, int position) {
        // The adapter's items are the row texts, so this reads what a row shows after the last
        // update.
        return (String) ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getItem(position);
    }

    /** In the dialog a row opened: taps the choices at the given positions, then OK. */
    private void choose(int... positions) {
        // The latest dialog is the one the last tapped row opened; its list is the first ListView
        // found depth-first in its window.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView());
        for (int position : positions) {
            list.getAdapter().getView(position, null, list).findViewById(R.id.rad).performClick();
        }
        // OK applies the choices, and idling the main looper lets the editor's posted updates run
        // before rows are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns null when the tree holds no ListView.
     */
    private ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** On a device the window is handed the status bar's height: the screen starts below BaseActivity's strip. */
    private static void assertBelowTheStatusBar(BaseActivity screen) {
        int strip = screen.getStatusBarHeigh(screen);
        // The top inset is the strip's height, as a device would dispatch it; the content's first
        // child must take it as top padding.
        screen.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, strip, 0, 0)).build());
        assertEquals(strip, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getPaddingTop());
    }

    private void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.save);
    }

    /**
     * Polls the cloud lookup until the row exists (up to the 20-second limit of waitFor), then
     * reads it once more to return it.
     */
    private TaskifySummaryTable cloudRow(final String id) throws Exception {
        TestSupport.waitFor("the cloud row of " + id,
                () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id) != null);
        return TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
    }

    @Test
    public void newTaskLandsInTheChosenListAndInTheCloud() throws Exception {
        // The "listData" map preselects the Work list with its id and position, so row 0 shows
        // "Work" before anything is tapped.
        HashMap<String, Object> listData = new HashMap<String, Object>();
        listData.put("listName", "Work");
        listData.put("listId", "work");
        listData.put("position", 0);
        Bundle data = new Bundle();
        data.putSerializable("listData", listData);
        Intent intent = new Intent(application, ListTaskNewTaskActivity.class).putExtra("data", data);
        ListTaskNewTaskActivity activity = Robolectric.buildActivity(ListTaskNewTaskActivity.class, intent).setup().get();
        assertEquals("Work", row(activity, 0));
        type(activity, R.id.name, "Buy milk");
        save(activity);

        assertEquals(Code.CODE_NEW_TASK, shadowOf(activity).getResultCode());
        ArrayList<TaskDao> tasks = dbutil.getTaskByListId("work");
        assertEquals(1, tasks.size());
        final String id = tasks.get(0).getTaskID();
        assertEquals("Buy milk", tasks.get(0).getName());
        // Upload runs in the background; the flag reaching 1 is the signal to read the cloud row.
        TestSupport.waitFor("the task marked uploaded", () -> dbutil.getTaskByID(id).getUpload() == 1);
        TaskifySummaryTable cloud = cloudRow(id);
        assertEquals("Buy milk", cloud.getTitle());
        // The cloud row's LPTID holds the list id; the team of a personal task is just "me".
        assertEquals("work", cloud.getLPTID());
        assertEquals("me", cloud.getTeamID());
    }

    @Test
    public void anEmptyNameIsRefusedWithAToast() {
        ListTaskNewTaskActivity activity = start(ListTaskNewTaskActivity.class, null, null);
        // Whitespace-only text counts as no name: the toast shows, the screen stays open and
        // nothing is written.
        type(activity, R.id.name, "   ");
        save(activity);

        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, dbutil.getTaskByListId("inbox").size());
    }

    @Test
    public void anEditedTaskKeepsItsChanges() throws Exception {
        TaskDao task = new TaskDao();
        task.setTaskID("t1");
        task.setName("Call");
        task.setProOrListID("inbox");
        task.setSubMember("me");
        task.setTeamID("me");
        task.setCreateTime("20260101000000000");
        task.setUpdateTime("20260101000000000");
        dbutil.insertTask_pro(task);
        ListsTaskEditTaskActivity activity = start(ListsTaskEditTaskActivity.class, "taskID", "t1");
        assertEquals("Call", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        type(activity, R.id.name, "Call Bob");
        type(activity, R.id.note, "after lunch");
        activity.findViewById(R.id.flag).performClick();
        // Row 0 is the list and row 1 the tag; choosing position 1 in each picks "work" and
        // "Home", as the saved fields confirm.
        tapRow(activity, 0);
        choose(1);
        tapRow(activity, 1);
        choose(1);
        tapRow(activity, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate alone changes only the picker; the positive button applies the date, and idle
        // lets the row refresh.
        picker.updateDate(2026, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", row(activity, 1));
        save(activity);

        assertEquals(Code.CODE_EDIT_TASK, shadowOf(activity).getResultCode());
        TaskDao saved = dbutil.getTaskByID("t1");
        assertEquals("Call Bob", saved.getName());
        assertEquals("after lunch", saved.getNote());
        assertEquals("work", saved.getProOrListID());
        // Flag and tag are stored as JSON keyed by user id, so each user holds their own value,
        // e.g. {"me":"1"}.
        assertEquals("{\"me\":\"1\"}", saved.getFlag());
        assertEquals("{\"me\":\"t-home\"}", saved.getTagID());
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 5);
        // The expected due date is built from the same Calendar day through Tools.getDayTimeStr,
        // so both sides use one formatting.
        assertEquals(Tools.getDayTimeStr(day.getTimeInMillis()), saved.getEndTime());
        TestSupport.waitFor("the task marked uploaded", () -> dbutil.getTaskByID("t1").getUpload() == 1);
        assertEquals("Call Bob", cloudRow("t1").getTitle());
    }

    @Test
    public void aPickedReminderComesBackAsItsRow() {
        ListTaskNewTaskActivity activity = start(ListTaskNewTaskActivity.class, null, null);
        assertBelowTheStatusBar(activity);
        // Rows: list, tag, due date, then the add row of the due reminders.
        assertEquals(application.getString(R.string.addanotification), row(activity, 3));
        tapRow(activity, 3);
        // Row 3 starts the picker for a result with flag 3; the captured intent is reused to build
        // the picker and to return its result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(3, intent.getIntExtra("flag", -1));
        ReminderBusinessActivity picker = Robolectric.buildActivity(ReminderBusinessActivity.class, intent).setup().get();
        assertBelowTheStatusBar(picker);
        // Tapping before_relat and saving without further changes yields one day before at 09:00.
        picker.findViewById(R.id.before_relat).performClick();
        save(picker);
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(intent, 1, shadowOf(picker).getResultIntent());

        assertEquals("1 day(s) before at 09:00", row(activity, 3));
        type(activity, R.id.name, "Pay rent");
        save(activity);
        // Due reminders are stored as seconds: one day (86400) plus 09:00 counted back from the
        // day's end (86400 − 32400 = 54000) gives 140400.
        assertEquals("{\"endNotif\":[140400]}", dbutil.getTaskByListId("inbox").get(0).getNotification());
        assertEquals(AlarmNotifiService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aNewProjectWithAMemberLandsAndPushesToThatMember() throws Exception {
        ListProjectNewProjectActivity activity = start(ListProjectNewProjectActivity.class, null, null);
        type(activity, R.id.name, "Website");
        // Row 0 shows the owner, Ann; row 1 lists members, and choosing position 0 adds Bob.
        assertEquals("Ann", row(activity, 0));
        tapRow(activity, 1);
        choose(0);
        assertEquals("Bob", row(activity, 1));
        save(activity);

        assertEquals(Code.CODE_NEW_PROJECT, shadowOf(activity).getResultCode());
        ProjectDao project = null;
        // The loop keeps the last project listed for m1; p1 also lists m1, so the check relies on
        // the new project coming after p1.
        for (ProjectDao p : dbutil.getAllProject("m1")) {
            project = p;
        }
        assertEquals("Website", project.getName());
        assertEquals("me, m1", project.getTeamID());
        final String id = project.getProjectID();
        TestSupport.waitFor("the project marked uploaded", () -> dbutil.getProject_projectID(id).getUpload() == 1);
        assertEquals("Website", cloudRow(id).getTitle());
        // The push must reach m1's endpoint and name the new project's id.
        TestSupport.waitForPush(endpoint, id);
    }

    @Test
    public void aNewSubtaskOfTheProjectPushesToItsMember() throws Exception {
        ListProjectNewTaskActivity activity = start(ListProjectNewTaskActivity.class, "projectID", "p1");
        type(activity, R.id.name, "Design");
        tapRow(activity, 0);
        choose(0);
        assertEquals("Bob", row(activity, 0));
        save(activity);

        ArrayList<TaskDao> tasks = dbutil.getTask_proOrListID("p1");
        assertEquals(1, tasks.size());
        final String id = tasks.get(0).getTaskID();
        assertEquals("Design", tasks.get(0).getName());
        // With no due date chosen, a sub-task's end time is saved as "0".
        assertEquals("0", tasks.get(0).getEndTime());
        TestSupport.waitFor("the sub-task marked uploaded", () -> dbutil.getTaskByID(id).getUpload() == 1);
        assertEquals("p1", cloudRow(id).getLPTID());
        // The sub-task takes the team of its project, "me, m1", both locally and in the cloud.
        assertEquals("me, m1", cloudRow(id).getTeamID());
        TestSupport.waitForPush(endpoint, id);
    }

    @Test
    public void anEditedSubtaskKeepsItsChanges() throws Exception {
        TaskDao task = new TaskDao();
        task.setTaskID("s1");
        task.setName("Draft");
        task.setProOrListID("p1");
        task.setStartTime("20260101000000000");
        task.setEndTime("0");
        task.setSubMember("me", "me", new ArrayList<String>());
        task.setTeamID("me");
        task.setCreateTime("20260101000000000");
        task.setUpdateTime("20260101000000000");
        dbutil.insertTask_pro(task);
        ListsProjectEditTaskActivity activity = start(ListsProjectEditTaskActivity.class, "taskID", "s1");
        type(activity, R.id.name, "Final draft");
        activity.findViewById(R.id.flag).performClick();
        save(activity);

        TaskDao saved = dbutil.getTaskByID("s1");
        assertEquals("Final draft", saved.getName());
        assertEquals("{\"me\":\"1\"}", saved.getFlag());
        TestSupport.waitFor("the sub-task marked uploaded", () -> dbutil.getTaskByID("s1").getUpload() == 1);
        assertEquals("Final draft", cloudRow("s1").getTitle());
    }

    @Test
    public void anEditedProjectHandsTheSubtasksOfARemovedMemberToTheMaster() throws Exception {
        // m2 (shown as Cy) joins p1 as a second member; s2 is a sub-task of p1 with no member set.
        owner("m2", 2, null);
        ProjectDao project = dbutil.getProject_projectID("p1");
        ArrayList<String> members = new ArrayList<String>();
        members.add("m1");
        members.add("m2");
        project.setSubMemberID("me", "me", members);
        dbutil.updateProject(project);
        TaskDao task = new TaskDao();
        task.setTaskID("s2");
        task.setName("Unassigned");
        task.setProOrListID("p1");
        task.setStartTime("20260101000000000");
        task.setEndTime("0");
        task.setSubMember("me", "me", new ArrayList<String>());
        dbutil.insertTask_pro(task);
        ListsProjectEditProjectActivity activity = start(ListsProjectEditProjectActivity.class, "projectID", "p1");
        assertEquals("Bob, Cy", row(activity, 1));
        type(activity, R.id.name, "Launch v2");
        tapRow(activity, 1);
        // Position 1 is Cy; tapping it clears Cy, leaving m1 as the only member, as the team "me,
        // m1" afterwards shows.
        choose(1);
        save(activity);

        assertEquals(Code.CODE_EDITPROJECT, shadowOf(activity).getResultCode());
        assertEquals("Launch v2", dbutil.getProject_projectID("p1").getName());
        // Removing Cy hands s2 to the master and gives it the project's remaining team.
        assertEquals("me, m1", dbutil.getTaskByID("s2").getTeamID());
        TestSupport.waitFor("the sub-task marked uploaded", () -> dbutil.getTaskByID("s2").getUpload() == 1);
        assertEquals("Launch v2", cloudRow("p1").getTitle());
        assertEquals("me, m1", cloudRow("s2").getTeamID());
        // The sub-task that had no member left is the master's now, in the shape its readers take.
        ListsProjectEditTaskActivity editor = start(ListsProjectEditTaskActivity.class, "taskID", "s2");
        // Reopening s2 in its editor shows Ann in the member row, so the changed member field
        // reads back correctly.
        assertEquals("Ann", row(editor, 0));
    }
}
