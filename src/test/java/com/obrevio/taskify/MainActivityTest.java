package com.obrevio.taskify;

import static com.obrevio.taskify.Taps.addTask;
import static com.obrevio.taskify.Taps.next;
import static com.obrevio.taskify.Taps.signUp;
import static com.obrevio.taskify.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private DatebaseUtil db;

    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    private void start() throws Exception {
        main = signUp("main" + System.nanoTime() + "@example.com");
        db = new DatebaseUtil(main);
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    /** The rows the section's list shows (their names). */
    private ArrayList<String> rows(String section) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(section);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void nameInDialog(String name) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editview)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DragSortListView drawerLists() {
        return (DragSortListView) main.findViewById(R.id.listview);
    }

    private void openList(int position) {
        DragSortListView lists = drawerLists();
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
    }

    private TaskifySummaryTable cloudRow(final String id, final String title) throws Exception {
        TestSupport.waitFor("the cloud row " + title, () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
            return row != null && title.equals(row.getTitle());
        });
        return TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
    }

    @Test
    public void theDrawerShowsTheAccountAndEachSectionItsTasks() throws Exception {
        start();
        assertEquals("Ann", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("Inbox", title());
        addTask(main, "Buy milk");
        TestSupport.waitFor("the task listed", () -> rows("0").contains("Buy milk"));

        tap(main, R.id.item_today);
        assertEquals("Today", title());
        assertTrue(main.findViewById(R.id.tabLayout).getVisibility() != View.VISIBLE);
        tap(main, R.id.item_flagged);
        assertEquals("Flagged", title());
        tap(main, R.id.item_focus);
        assertEquals("Focus", title());
        tap(main, R.id.item_inbox);
        assertEquals("Inbox", title());
    }

    @Test
    public void addRenameReorderAndDeleteLists() throws Exception {
        start();
        tap(main, R.id.item_add_list);
        nameInDialog("Work");
        tap(main, R.id.item_add_list);
        nameInDialog("Home");
        ArrayList<ListsDao> lists = db.getAllListOrderByTime(MyApplication.owner_ownerID);
        final String home = lists.get(0).getListID();
        final String work = lists.get(1).getListID();
        cloudRow(work, "Work");

        openList(0);
        assertEquals("Home", title());
        tap(main, R.id.item_add_list);
        nameInDialog("Garden");
        final String garden = db.getAllListOrderByTime(MyApplication.owner_ownerID).get(0).getListID();
        cloudRow(garden, "Garden");
        shadowOf(main).clickMenuItem(R.id.edit);
        nameInDialog("House");
        assertEquals("House", db.getLists_lsitID_1(home).getListName());
        cloudRow(home, "House");
        assertEquals("Garden", TaskifyTableAmazonawsUntils.getSummaryTableDataByID(garden).getTitle());

        // Garden, House, Work: House is dragged to the top, then deleted.
        drawerLists().moveItem(1, 0);
        assertEquals(home, db.getAllListOrderByTime(MyApplication.owner_ownerID).get(0).getListID());
        shadowOf(main).clickMenuItem(R.id.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("House deleted", () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(home).getIsDelete() == 1);
        assertEquals("Inbox", title());
        assertEquals(2, db.getAllListOrderByTime(MyApplication.owner_ownerID).size());

        openList(1);
        assertEquals("Work", title());
        shadowOf(main).clickMenuItem(R.id.edit);
        nameInDialog("Office");
        cloudRow(work, "Office");
        assertEquals("Garden", TaskifyTableAmazonawsUntils.getSummaryTableDataByID(garden).getTitle());
    }
}
