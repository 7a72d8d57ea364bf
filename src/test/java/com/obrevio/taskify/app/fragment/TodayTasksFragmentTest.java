/*
 * Tests for Today and its sister tabs. Two tests seed a project whose subtasks have different
 * member lists. The one listing only other users is hidden from both Today and Overdue, while the
 * one with members(BOB) shows beside the project. A third test deletes a flagged team subtask from
 * Today, Flagged and Focus in turn. For each one it waits for a push naming that subtask to reach
 * Bob's registered endpoint. names returns the sorted row names of a loaded tab.
 */
package com.obrevio.taskify.app.fragment;

import static com.obrevio.taskify.ListsTestData.BOB;
import static com.obrevio.taskify.ListsTestData.ME;
import static com.obrevio.taskify.ListsTestData.day;
import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Today and its sister tabs: what a member sees, and what a subtask's delete tells the team. */
@RunWith(RobolectricTestRunner.class)
public class TodayTasksFragmentTest {

    /**
     * Member JSON that lists only u-bob as master and manager and u-cy as member.
     */
    private static final String NOT_ME = "{\"master\":[{\"id\":\"u-bob\"}],\"manager\":[{\"id\":\"u-bob\"}],\"member\":[{\"id\":\"u-cy\"}]}";

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void todayHidesAPrivateProjectsSubtaskOfOthers() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 2);
        ListsTestData.project(db, "p1", "Secret launch", day(-1), day(5), members(BOB), 0);
        ListsTestData.task(db, "s1", "Bob's part", "p1", day(-1), day(1), NOT_ME, 1);
        ListsTestData.task(db, "s2", "My part", "p1", day(-1), day(1), members(BOB), 1);

        // Sorted names: "Bob's part" is absent, while the project and the visible subtask remain.
        assertEquals("[My part, Secret launch]", names(new TodayTasksFragment()).toString());
    }

    @Test
    public void overdueHidesAPrivateProjectsSubtaskOfOthers() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 2);
        // Every date lies before today, so the same three items fall on the Overdue tab.
        ListsTestData.project(db, "p1", "Secret launch", day(-6), day(-1), members(BOB), 0);
        ListsTestData.task(db, "s1", "Bob's part", "p1", day(-5), day(-2), NOT_ME, 1);
        ListsTestData.task(db, "s2", "My part", "p1", day(-5), day(-2), members(BOB), 1);

        assertEquals("[My part, Secret launch]", names(new OverdueTaskFragment()).toString());
    }

    @Test
    public void deletingATeamSubtaskFromTodayFlaggedAndFocusPushesToTheMember() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 0);
        ((MyApplication) RuntimeEnvironment.getApplication()).isHaveToken = true;
        String endpoint = "arn:aws:sns:us-east-1:123456789012:endpoint/GCM/taskify/" + UUID.randomUUID();
        // "%0140d" turns 7 into a 140-digit key, mapped to this test's endpoint for Bob.
        db.updateDeviceToken(BOB, "{\"" + String.format("%0140d", 7) + "\":\"" + endpoint + "\"}", day(0));
        ListsTestData.project(db, "p1", "Launch", day(-1), day(5), members(BOB), 1);
        // Each fragment gets its own subtask id and its own host, so each push wait can only match
        // its own deletion.
        for (BaseFragment fragment : new BaseFragment[]{new TodayTasksFragment(), new FlaggedTasksFragment(), new FocusTasksFragment()}) {
            final String id = "s-" + UUID.randomUUID();
            TaskDao task = ListsTestData.task(db, id, "Print flyers", "p1", day(-1), day(1), members(BOB), 1);
            // The flag JSON marks the item "1" for ME so that the Flagged tab lists it.
            task.setFlag("{\"" + ME + "\":\"1\"}");
            db.updateTask(task);
            ListHostActivity host = Robolectric.buildActivity(ListHostActivity.class).setup().get();
            // Today loads on start, Flagged on its drawer item's refresh, Focus on any refresh
            host.show(fragment).refreshData(host, "item_flagged", null, "0000", 0);
            final RecyclerView rows = (RecyclerView) fragment.getView().findViewById(R.id.listView);
            TestSupport.waitFor("the subtask's row", () -> {
                rows.measure(0, 0);
                rows.layout(0, 0, 480, 1600);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.name_tv);
                    if (title != null && title.getText().toString().equals("Print flyers")) {
                        rows.getChildAt(i).performLongClick();
                        return true;
                    }
                }
                return false;
            });
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(menu).clickOnItem(1);
            // When a new dialog replaced the menu, button1, the positive button, confirms the
            // delete. Otherwise the menu choice alone deleted it.
            if (ShadowAlertDialog.getLatestDialog() != menu) {
                // the confirmation, where the screen asks for one
                ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            }
            TestSupport.waitForPush(endpoint, id);
        }
    }

    /** Hosts the tab fragment, lets it load, and returns the row names (what the e-mail export reads). */
    static List<String> names(BaseFragment fragment) throws Exception {
        Robolectric.buildActivity(ListHostActivity.class).setup().get().show(fragment);
        final RecyclerView rows = (RecyclerView) fragment.getView().findViewById(R.id.listView);
        // More than one adapter item means the rows have loaded.
        TestSupport.waitFor("the rows", () -> rows.getAdapter().getItemCount() > 1);
        List<String> names = new ArrayList<>();
        // Names come from callbackData's "name" entries, not from views. Sorting makes the result
        // independent of list order.
        for (Map<String, Object> row : fragment.callbackData()) {
            names.add((String) row.get("name"));
        }
        Collections.sort(names);
        return names;
    }
}
