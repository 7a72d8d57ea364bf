/*
 * Tests the project reorder screen. Projects are stored, the activity is started with a
 * hideComplete extra, and its DragSortListView is driven with synthetic touch events. The first
 * test drags the top row below the last, saves, then reads back the stored order and a shared
 * preference flag. The second checks that a completed project left out of the list is still
 * stored, in its place, after save. ProjectFixture.signOut resets the shared state after each
 * test.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProjectArrangeAcitivtyTest {

    @After
    public void signOut() throws Exception {
        ProjectFixture.signOut();
    }

    @Test
    public void theDraggedOrderIsWhatSaveStores() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectFixture.project(db, "p-1", "Alpha");
        ProjectFixture.project(db, "p-2", "Beta");
        ProjectFixture.project(db, "p-3", "Gamma");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectArrangeAcitivty.class);
        // With hideComplete 0 every project is listed, so all three rows appear.
        intent.putExtra("hideComplete", 0);
        ProjectArrangeAcitivty activity = Robolectric.buildActivity(ProjectArrangeAcitivty.class, intent).setup().get();
        final DragSortListView list = (DragSortListView) activity.findViewById(R.id.edit_routines_listview);
        waitFor("three rows", () -> list.getChildCount() == 3);

        // Drag Alpha by its handle below Gamma.
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        // The touch starts at the on-screen centre of Alpha's drag handle.
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        // The drop point is the handle centre plus the bottom edge of the third row; for example,
        // a centre at y 50 and a Gamma bottom of 300 give a drop at 350, below Gamma.
        float to = y + list.getChildAt(2).getBottom();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, step evenly from y to the drop point (i = 5 is halfway), so the
        // list follows the finger instead of jumping.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
        }
        // The release comes 20 ms after the last move, at the drop point.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
        // The drop animates, reposting itself until its time is up: let the clock run with it.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Under Robolectric, SystemClock.sleep advances the fake clock by one 16 ms frame so
            // the next posted animation step sees time pass; the 100-step cap ends the loop if the
            // animation never settles.
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Drains any work still queued so the reordered rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", ((TextView) list.getChildAt(0).findViewById(R.id.project_name)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(activity.isFinishing());
        ArrayList<String> names = new ArrayList<String>();
        // getAllProject is read in stored order, so the list of names shows the saved arrangement.
        for (ProjectDao p : db.getAllProject(ProjectFixture.ME)) {
            names.add(p.getName());
        }
        assertEquals("[Beta, Gamma, Alpha]", names.toString());
        // Save also records isPro_arrange in the task_application preferences.
        assertTrue(activity.getSharedPreferences("task_application", Context.MODE_PRIVATE).getBoolean("isPro_arrange", false));
    }

    @Test
    public void aCompletedProjectHiddenFromTheListOutlivesSave() throws Exception {
        DatebaseUtil db = ProjectFixture.signIn();
        ProjectFixture.project(db, "p-1", "Alpha");
        ProjectFixture.project(db, "p-2", "Done");
        // This call is what turns p-2 into the completed project here; with hideComplete 1 only
        // Alpha is listed below.
        db.changeProjectUpload(1, "p-2", "20260101000000000", "20260101000000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectArrangeAcitivty.class);
        intent.putExtra("hideComplete", 1);
        ProjectArrangeAcitivty activity = Robolectric.buildActivity(ProjectArrangeAcitivty.class, intent).setup().get();
        final DragSortListView list = (DragSortListView) activity.findViewById(R.id.edit_routines_listview);
        waitFor("the open project's row", () -> list.getChildCount() == 1);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        ArrayList<String> names = new ArrayList<String>();
        for (ProjectDao p : db.getAllProject(ProjectFixture.ME)) {
            names.add(p.getName());
        }
        // Done is still stored, after Alpha, even though it was never in the saved list.
        assertEquals("[Alpha, Done]", names.toString());
    }
}
