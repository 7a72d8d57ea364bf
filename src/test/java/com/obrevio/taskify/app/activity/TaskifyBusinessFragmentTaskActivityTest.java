/*
 * Tests the project screen, which holds a subtask list and a comments page under tabs in a
 * ViewPager. ProjectFixture signs in, stores a project with subtasks and opens the screen. The
 * tests check the order of the subtask rows, and that ticking a row completes the task and leaves
 * a notice both locally and in the cloud summary table. They also check that the add button starts
 * the new-subtask screen for the project, and that the comments fragment's isComPage flag follows
 * the selected tab and the activity's pause and resume.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.fragment.Fragment4;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskifyBusinessFragmentTaskActivityTest {

    @After
    public void signOut() throws Exception {
        ProjectFixture.signOut();
    }

    @Test
    public void opensAProjectOnItsSubtasks() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectDao p = ProjectFixture.project(db, "p-1", "Garden");
        ProjectFixture.subtask(db, p, "t-1", "Dig");
        ProjectFixture.subtask(db, p, "t-2", "Plant");
        // The third subtask is stored with end time "0" and a flag giving ME "0", then saved
        // through updatePro_task.
        TaskDao undated = ProjectFixture.subtask(db, p, "t-3", "Call caterer");
        undated.setEndTime("0");
        undated.setFlag("{\"" + ProjectFixture.ME + "\":\"0\"}");
        db.updatePro_task(undated);

        TaskifyBusinessFragmentTaskActivity activity = ProjectFixture.open(p);
        final ListView list = (ListView) activity.findViewById(R.id.lists);
        waitFor("three subtask rows", () -> list.getChildCount() == 3);
        // The screen opens on page 0, the subtask list.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The undated subtask is listed first, ahead of the two left as the fixture made them.
        assertEquals("Call caterer", ((TextView) list.getChildAt(0).findViewById(R.id.project_name)).getText().toString());
        assertEquals("Dig", ((TextView) list.getChildAt(1).findViewById(R.id.project_name)).getText().toString());
        assertEquals("Plant", ((TextView) list.getChildAt(2).findViewById(R.id.project_name)).getText().toString());
    }

    @Test
    public void tickingASubtaskCompletesItAndTellsTheTeamSo() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectDao p = ProjectFixture.project(db, "p-1", "Garden");
        ProjectFixture.subtask(db, p, "t-1", "Dig");
        TaskifyBusinessFragmentTaskActivity activity = ProjectFixture.open(p);
        final ListView list = (ListView) activity.findViewById(R.id.lists);
        waitFor("the subtask row", () -> list.getChildCount() == 1);

        // Tapping linearLayout1 in the row completes the task at once, so the local check needs no
        // wait.
        list.getChildAt(0).findViewById(R.id.linearLayout1).performClick();
        assertEquals(1, (int) db.getTask_taskID("t-1").getCompleted());
        // The Notifi table is queried directly for the notice about t-1; its text must end with "
        // completed the task".
        Cursor notice = Datebase.getInstance(activity).getReadableDatabase()
                .rawQuery("select content from Notifi where projectOrTaskID = ?", new String[] { "t-1" });
        assertTrue(notice.moveToFirst());
        // The text itself is the failure message, so a mismatch shows what was written.
        assertTrue(notice.getString(0), notice.getString(0).endsWith(" completed the task"));
        notice.close();
        // The summary row can be absent at first, hence the null check before the completed flag
        // is read.
        waitFor("completed in the cloud", () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID("t-1");
            return row != null && row.getCompleted() == 1;
        });
    }

    @Test
    public void theAddButtonStartsTheNewSubtaskScreenForTheProject() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        TaskifyBusinessFragmentTaskActivity activity = ProjectFixture.open(ProjectFixture.project(db, "p-1", "Garden"));
        activity.findViewById(R.id.add).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListProjectNewTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p-1", next.getStringExtra("projectID"));
    }

    @Test
    public void theCommentsPagePollsOnlyWhileShown() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectDao p = ProjectFixture.project(db, "p-1", "Garden");
        // The intent is built by hand to keep the controller for pause and resume; isBadge true is
        // what makes the badge visible at the start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskifyBusinessFragmentTaskActivity.class);
        intent.putExtra("projectID", p.getProjectID());
        intent.putExtra("projectName", p.getName());
        intent.putExtra("id", 0);
        intent.putExtra("isBadge", true);
        ActivityController<TaskifyBusinessFragmentTaskActivity> controller =
                Robolectric.buildActivity(TaskifyBusinessFragmentTaskActivity.class, intent).setup();
        TaskifyBusinessFragmentTaskActivity activity = controller.get();
        // Fragment index 1 is the comments page, the one cast to Fragment4.
        Fragment4 comments = (Fragment4) activity.getSupportFragmentManager().getFragments().get(1);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertFalse(comments.isComPage);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.badge).getVisibility());

        // Selecting the comments tab sets isComPage and hides the badge; going back to tab 0
        // clears the flag.
        tabs.getTabAt(1).select();
        assertTrue(comments.isComPage);
        assertEquals(View.GONE, activity.findViewById(R.id.badge).getVisibility());
        tabs.getTabAt(0).select();
        assertFalse(comments.isComPage);
        tabs.getTabAt(1).select();
        // Pausing clears the flag even with the comments tab selected, and resuming sets it again.
        controller.pause();
        assertFalse(comments.isComPage);
        controller.resume();
        assertTrue(comments.isComPage);
    }
}
