/*
 * Two Robolectric tests show TodayTasksFragment in a ListHostActivity and tap a row's check
 * control, which tapCheckOf finds by title. The first test seeds a completed project and a
 * completed subtask, with Bob's device token registered. Tapping each row must set its local
 * completed flag back to 0 and send a push naming that item to Bob's endpoint. For the project,
 * its cloud summary row must also go back to 0. The second test taps an open project's check,
 * confirms the dialog, and expects the subtask's cloud row to become completed. JUnit makes a new
 * instance for each test, so p1, s1 and endpoint get fresh UUID suffixes every time.
 */
package com.obrevio.taskify.app.adapter;

import static com.obrevio.taskify.ListsTestData.BOB;
import static com.obrevio.taskify.ListsTestData.day;
import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.fragment.ListHostActivity;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/**
 * Reopening a completed project or subtask from its row (Today) tells the team by push; completing
 * a project completes its open subtasks in the cloud too.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksListAdapterTest {

    private final String p1 = "p-" + UUID.randomUUID();
    private final String s1 = "s-" + UUID.randomUUID();
    /** Bob's device: an Android token (140 characters) and its endpoint at the stand-in. */
    private final String endpoint = "arn:aws:sns:us-east-1:123456789012:endpoint/GCM/taskify/" + UUID.randomUUID();
    /**
     * Each test assigns this after showing the fragment, and tapCheckOf reads it, so the
     * assignment must come first.
     */
    private RecyclerView rows;

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void reopeningAProjectAndASubtaskPushesTheEditsToTheTeam() throws Exception {
        final DatebaseUtil db = ListsTestData.signIn(1, 0);
        ((MyApplication) RuntimeEnvironment.getApplication()).isHaveToken = true;
        // String.format("%0140d", 7) pads 7 with zeros to 140 digits. The JSON maps that key to
        // the endpoint, and this is the device entry the push waits look for.
        db.updateDeviceToken(BOB, "{\"" + String.format("%0140d", 7) + "\":\"" + endpoint + "\"}", day(0));
        ProjectDao project = ListsTestData.project(db, p1, "Launch", day(-1), day(5), members(BOB), 1);
        // Both items are marked complete and saved before the fragment is built, so its first load
        // shows them as done.
        project.setCompleted(1);
        project.setCompletedTime(day(0));
        db.updatePro_Completed(project);
        TaskDao task = ListsTestData.task(db, s1, "Print flyers", p1, day(-1), day(1), members(BOB), 1);
        task.setCompleted(1);
        task.setCompletedTime(day(0));
        db.updateTask(task);

        TodayTasksFragment today = Robolectric.buildActivity(ListHostActivity.class).setup().get().show(new TodayTasksFragment());
        rows = (RecyclerView) today.getView().findViewById(R.id.listView);
        // The adapter reports 3 items for this one project and its subtask.
        TestSupport.waitFor("the rows", () -> rows.getAdapter().getItemCount() == 3);

        // Tapping the check of a completed project reopens it. This is checked three ways: the
        // local completed flag, a push carrying p1, and the cloud row's completed field.
        tapCheckOf("Launch");
        assertEquals(0, (int) db.getProject_projectID_1(p1).getCompleted());
        TestSupport.waitForPush(endpoint, p1);
        TestSupport.waitFor("the project's cloud row reopened",
                () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(p1).getCompleted() == 0);

        // For the subtask, only the local flag and the push are checked.
        tapCheckOf("Print flyers");
        assertEquals(0, (int) db.getTaskByID(s1).getCompleted());
        TestSupport.waitForPush(endpoint, s1);
    }

    @Test
    public void completingAProjectCompletesItsOpenSubtaskInTheCloud() throws Exception {
        final DatebaseUtil db = ListsTestData.signIn(1, 0);
        ListsTestData.project(db, p1, "Launch", day(-1), day(5), members(BOB), 1);
        ListsTestData.task(db, s1, "Print flyers", p1, day(-1), day(1), members(BOB), 1);
        TodayTasksFragment today = Robolectric.buildActivity(ListHostActivity.class).setup().get().show(new TodayTasksFragment());
        rows = (RecyclerView) today.getView().findViewById(R.id.listView);
        TestSupport.waitFor("the rows", () -> rows.getAdapter().getItemCount() == 3);

        tapCheckOf("Launch");
        // Completing a project that has an open subtask raises an alert. The positive button
        // confirms it, and only that confirmation leads to the subtask's cloud change checked
        // below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the subtask's cloud row completed", () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(s1);
            // The cloud row may not be readable yet, so null is treated as not done and the wait
            // goes on.
            return row != null && row.getCompleted() == 1;
        });
    }

    /**
     * Measures and lays out the list at 480x1600 so that it creates child views. It then clicks
     * choose_rl in the first child whose name_tv text equals name exactly. The lambda returns
     * performClick's result, or false when no row matches yet, which is the condition handed to
     * waitFor.
     */
    private void tapCheckOf(String name) throws Exception {
        TestSupport.waitFor("the row " + name, () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 1600);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.name_tv);
                if (title != null && title.getText().toString().equals(name)) {
                    return rows.getChildAt(i).findViewById(R.id.choose_rl).performClick();
                }
            }
            return false;
        });
    }
}
