/*
 * Follows a subtask from its project screen into the task detail screen and deletes it there.
 * ProjectFixture signs in and builds the project and its subtask. The test clicks the list row and
 * builds ShowProjectTaskActivity from the intent the project screen started. It checks the title
 * and the detail rows, deletes through the menu and the confirm dialog, and then reads the summary
 * rows the fixture's other member fetches, to find both the deleted task and its notice.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ShowProjectTaskActivityTest {

    @After
    public void signOut() throws Exception {
        ProjectFixture.signOut();
    }

    @Test
    public void opensASubtaskFromItsProjectAndDeletesIt() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectDao p = ProjectFixture.project(db, "p-1", "Garden");
        // The cloud outlives a test: an ID of its own.
        String id = "t-" + UUID.randomUUID();
        ProjectFixture.subtask(db, p, id, "Dig");
        TaskifyBusinessFragmentTaskActivity project = ProjectFixture.open(p);
        final ListView lists = (ListView) project.findViewById(R.id.lists);
        // The rows are filled after setup, so the test waits for the one row before clicking it.
        waitFor("the subtask row", () -> lists.getChildCount() == 1);
        lists.performItemClick(lists.getChildAt(0), 0, 0);

        Intent open = shadowOf(project).getNextStartedActivity();
        assertEquals(ShowProjectTaskActivity.class.getName(), open.getComponent().getClassName());
        ShowProjectTaskActivity activity = Robolectric.buildActivity(ShowProjectTaskActivity.class, open).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.listView1);
        assertEquals("Dig", activity.getSupportActionBar().getTitle().toString());
        // Header, start, due, members, footer.
        assertEquals(5, rows.getCount());
        // Row 3 is the members row; its first text names the fixture's other member.
        assertEquals("Bob", ((TextView) rows.getChildAt(3).findViewById(R.id.textView1)).getText().toString());

        // One second back, so the summary query from this time includes the rows the delete
        // writes.
        String before = Tools.getTimeStr(System.currentTimeMillis() - 1000);
        shadowOf(activity).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirmation posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After the delete, getTask_taskID still returns an object, but its ID is null.
        assertNull(db.getTask_taskID(id).getTaskID());
        assertEquals(0, db.getTask_proOrListID("p-1").size());

        // Bob's next sync brings the deleted subtask and the notice of it.
        waitFor("the delete uploaded", () -> db.getNotifiChanged(ProjectFixture.ME).isEmpty());
        // Summary rows are keyed by item type, so a later row of the same type replaces an earlier
        // one; type 1 is the task row, marked deleted, and the type-5 row carries the task ID in
        // its LPTID.
        Map<Integer, TaskifySummaryTable> bobs = new HashMap<Integer, TaskifySummaryTable>();
        for (TaskifySummaryTable row : TaskifyTableAmazonawsUntils.getSummaryDataToUpdataTime(ProjectFixture.ME, ProjectFixture.BOB, before)) {
            bobs.put(row.getItemType(), row);
        }
        assertEquals(id, bobs.get(1).getDataID());
        assertEquals(1, (int) bobs.get(1).getIsDelete());
        assertEquals(id, bobs.get(5).getLPTID());
    }
}
