/*
 * Exercises the search screen against local rows and the cloud summary table. Each test signs in,
 * stores a project and tasks, opens search, waits for all items, types a query and waits for the
 * filtered count. It then opens a match or deletes items through the long-press dialogs. It waits
 * for the local delete and upload marks and for the cloud row to carry isDelete 1. search sets the
 * list field that row and delete use, so search must run first in each test.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.ListsTestData.BOB;
import static com.obrevio.taskify.ListsTestData.day;
import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.FilterDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SearchTaskifyActivityTest {

    /**
     * Fresh ids per run matter because the cloud table outlives a test: a row left deleted by an
     * earlier run with the same id would satisfy deletedInTheCloud at once.
     */
    private final String p1 = "p-" + UUID.randomUUID();
    private final String t1 = "t-" + UUID.randomUUID();
    private ListView list;

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void findsATaskAndAProjectOpensOneAndDeletesOne() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 0);
        ListsTestData.project(db, p1, "Garden plan", day(-1), day(5), members(BOB), 1);
        ListsTestData.task(db, t1, "Buy garden hose", "inbox", null, day(1), members(), 1);
        ListsTestData.task(db, "t2", "Call the plumber", "inbox", null, day(2), members(), 1);
        // Three items load in all. "GARDEN" matches both "Garden plan" and "Buy garden hose", so
        // matching ignores case, and the plumber task drops out.
        SearchTaskifyActivity activity = search(3, "GARDEN", 2);
        assertEquals("Garden plan", row(0).getTaskName_list());
        assertEquals("Buy garden hose", row(1).getTaskName_list());

        // A click at position 0, the project, opens the project screen with its id.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskifyBusinessFragmentTaskActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(p1, open.getStringExtra("projectID"));

        // Position 1 is the hose task.
        delete(1);
        // The local row is marked deleted right after the dialog, before the list reloads.
        assertEquals(1, (int) db.getTaskByID(t1).getIsDelete());
        TestSupport.waitFor("the list without it", () -> list.getAdapter().getCount() == 1);
        assertEquals("Garden plan", row(0).getTaskName_list());
        assertEquals("Buy garden hose", deletedInTheCloud(t1).getTitle());
        // The upload mark turns 1 only once the delete has been written to the cloud.
        TestSupport.waitFor("the upload mark", () -> db.getTaskByID(t1).getUpload() == 1);
    }

    /** The project's subtasks, deleted with it, go to the cloud first (they were read back with one column). */
    @Test
    public void deletingAProjectDeletesItsSubtasksInTheCloud() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 0);
        ListsTestData.project(db, p1, "Garden plan", day(-1), day(5), members(BOB), 1);
        ListsTestData.task(db, t1, "Dig beds", p1, day(-1), day(2), members(BOB), 1);
        // The project and its subtask make two items; "garden" matches only the project's name.
        search(2, "garden", 1);

        delete(0);
        assertEquals("Dig beds", deletedInTheCloud(t1).getTitle());
        assertEquals("Garden plan", deletedInTheCloud(p1).getTitle());
        TestSupport.waitFor("the upload mark", () -> db.getProject_projectID_1(p1).getUpload() == 1);
        // Read without waiting: once the project's upload mark is set, the subtask's must already
        // be 1.
        assertEquals(1, (int) db.getTaskByID(t1).getUpload());
    }

    /** Opens search as the main screen does, waits for every item, then types the query. */
    private SearchTaskifyActivity search(int all, String query, int matches) throws Exception {
        SearchTaskifyActivity activity = Robolectric.buildActivity(SearchTaskifyActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView1);
        // The adapter is null until the first load, hence the null check before the count.
        TestSupport.waitFor("all items", () -> list.getAdapter() != null && list.getAdapter().getCount() == all);
        ((SearchView) activity.findViewById(R.id.searchview)).setQuery(query, false);
        TestSupport.waitFor("the matches", () -> list.getAdapter().getCount() == matches);
        return activity;
    }

    /** Long press, "Delete", "Yes". */
    private void delete(int position) {
        // The long-click listener is called directly, with a null view and the position as id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // Item 1 of the long-press menu is Delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FilterDao row(int position) {
        return (FilterDao) list.getAdapter().getItem(position);
    }

    /**
     * Polls the cloud summary table until the row with this id exists with isDelete 1, then reads
     * it again to return it.
     */
    private static TaskifySummaryTable deletedInTheCloud(final String id) throws Exception {
        TestSupport.waitFor("the deleted cloud row " + id, () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
            return row != null && row.getIsDelete() == 1;
        });
        return TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
    }
}
