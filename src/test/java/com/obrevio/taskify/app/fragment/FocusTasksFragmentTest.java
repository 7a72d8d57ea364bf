/*
 * One test seeds an inbox task due tomorrow and shows FocusTasksFragment in a ListHostActivity. It
 * deletes the task through the long-press menu and its confirmation. It then checks that the
 * task's isDelete flag is 1, that the next service started is AlarmNotifiService, and that the
 * host counted exactly one change callback.
 */
package com.obrevio.taskify.app.fragment;

import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FocusTasksFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void deletingAFocusTaskRestartsTheReminderService() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(0, 0);
        ListsTestData.task(db, "t1", "Pay rent", "inbox", null, Tools.getDayTomorrowStr(System.currentTimeMillis()), members(), 1);
        // a device resolves intents: a service started as an activity is not found
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ListHostActivity host = Robolectric.buildActivity(ListHostActivity.class).setup().get();
        FocusTasksFragment focus = host.show(new FocusTasksFragment());
        // "item_focus" with these arguments makes the fragment load its list.
        focus.refreshData(host, "item_focus", null, "0000", 0);
        final RecyclerView rows = (RecyclerView) focus.getView().findViewById(R.id.listView);
        // One task yields two adapter items.
        TestSupport.waitFor("the task", () -> rows.getAdapter().getItemCount() == 2);
        // Without measure and layout, findViewHolderForAdapterPosition(0) would find no view
        // holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);

        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Menu item 1 is the choice that leads to the deletion checked below, and the positive
        // button then confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so the database write and the service start are
        // done before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, (int) db.getTaskByID("t1").getIsDelete());
        assertEquals(AlarmNotifiService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(1, host.changes);
    }
}
