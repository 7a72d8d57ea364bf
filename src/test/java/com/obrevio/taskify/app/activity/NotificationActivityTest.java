/*
 * Drives the notifications screen against a seeded database. It signs in, stores a project, a task
 * and four notifications from Bob (three new, one read), then waits for the RecyclerView to fill.
 * It checks which rows show and in what order, that the clear menu item empties the list and
 * clears only the new rows shown, and the result code on back. name reads a bound row's name text,
 * and notifi inserts one notification.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.ListsTestData.BOB;
import static com.obrevio.taskify.ListsTestData.ME;
import static com.obrevio.taskify.ListsTestData.day;
import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void showsTheNewNotificationsAndClearsThem() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 0);
        ListsTestData.project(db, "p1", "Launch", day(-1), day(5), members(BOB), 1);
        ListsTestData.task(db, "t1", "Draft plan", "p1", day(-1), day(2), members(BOB), 0);
        notifi(db, "n1", "Bob \" edited the project\"", "p1", "Project", true);
        notifi(db, "n2", "Bob completed the task", "t1", "Task", true);
        // Stored through insertNotifi rather than as new, so n3 is not expected among the rows.
        notifi(db, "n3", "Bob read before", "p1", "Project", false);
        // The parent id p-gone is never inserted, so this new notification has no project to show
        // and stays out of the list.
        notifi(db, "n4", "Bob edited a project not on this phone", "p-gone", "Project", true);

        final NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        // The adapter count is polled until it reaches 2, because the list fills after setup
        // returns: only n1 and n2 qualify.
        TestSupport.waitFor("the notifications", () -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out in a 480 by 1600 box binds the rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Draft plan comes from n2, created one day back, and Launch from n1, created two days
        // back, so the newer notification comes first.
        assertEquals("Draft plan", name(list, 0));
        assertEquals("Launch", name(list, 1));
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv);
        assertEquals(1, title.getLineCount()); // "Bob completed the task" on one line of the row

        shadowOf(activity).clickMenuItem(R.id.clear);
        assertEquals(1, db.getNewNotification(ME).getCount()); // only the rows shown are cleared: n4 stays new
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());

        activity.onBackPressed();
        // The back press must leave the result code the calling screen checks.
        assertEquals(705, shadowOf(activity).getResultCode());
    }

    /**
     * Returns the name_tv text of the bound row at position; it depends on the layout pass above,
     * or the holder is null.
     */
    private static String name(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
    }

    /**
     * Builds a notification from Bob to the team of ME and Bob. Only n1 gets a create time two
     * days back; every other id gets one day back, which fixes their order in the list. isNew
     * chooses between the new-notification insert and the plain one.
     */
    private static void notifi(DatebaseUtil db, String id, String content, String parentID, String note, boolean isNew) {
        NotifiDao n = new NotifiDao();
        n.setNotifiID(id);
        n.setContent(content);
        n.setProjectOrTaskID(parentID);
        n.setNote(note);
        n.setUserID(BOB);
        n.setTeamID(ME + ", " + BOB);
        n.setCreateTime(id.equals("n1") ? day(-2) : day(-1));
        if (isNew) {
            db.insertNewNotifi(n);
        } else {
            db.insertNotifi(n);
        }
    }
}
