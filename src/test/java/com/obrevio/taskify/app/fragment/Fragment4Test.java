/*
 * Two tests work on the comments tab of TaskifyBusinessFragmentTaskActivity, opened for a project
 * from ProjectFixture. The first sends a comment. It checks the list row, the cleared input, the
 * local record and its upload flag, then the DynamoDB row loaded directly by comment id. The
 * second puts three comments and a subtask in the cloud, keeps only the newest comment on the
 * device, and pulls the list down. It expects all three comments, oldest first, stored locally and
 * with the pull header hidden. signOut runs after each test.
 */
package com.obrevio.taskify.app.fragment;

import static com.obrevio.taskify.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.ProjectFixture;
import com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.MessageDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class Fragment4Test {

    @After
    public void signOut() throws Exception {
        ProjectFixture.signOut();
    }

    private static ListView openComments(TaskifyBusinessFragmentTaskActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        return (ListView) activity.findViewById(R.id.listView1);
    }

    /**
     * Reads the message text of a row that is currently laid out, by child index.
     */
    private static String text(ListView messages, int row) {
        return ((TextView) messages.getChildAt(row).findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Test
    public void sendsACommentToTheTeam() throws Exception {
        final DatebaseUtil db = ProjectFixture.signIn();
        final ProjectDao p = ProjectFixture.project(db, "p-" + UUID.randomUUID(), "Garden");
        TaskifyBusinessFragmentTaskActivity activity = ProjectFixture.open(p);
        final ListView messages = openComments(activity);
        ((EditText) activity.findViewById(R.id.editText1)).setText("Bring gloves");
        // seed is the send button.
        activity.findViewById(R.id.seed).performClick();

        waitFor("the comment in the list", () -> messages.getChildCount() == 1);
        assertEquals("Bring gloves", text(messages, 0));
        assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
        final ArrayList<CommentDao> stored = db.getComment(p.getProjectID());
        assertEquals(1, stored.size());
        assertEquals(ProjectFixture.ME, stored.get(0).getUserID());
        // The upload flag turns to 1 only after the cloud write, so the DynamoDB load below waits
        // for it.
        waitFor("the comment uploaded", () -> db.getComment(p.getProjectID()).get(0).getUpload() == 1);

        // The row is loaded by its hash key through DynamoDBMapper, so the test reads what was
        // stored and not what a helper returns.
        TaskifySummaryTable row = new DynamoDBMapper(MyApplication.clientManager.ddb())
                .load(TaskifySummaryTable.class, stored.get(0).getCommentID());
        assertEquals("Bring gloves", row.getTitle());
        // itemType 4 marks a comment, LPTID ties it to the project, and teamID must include Bob so
        // the team receives it.
        assertEquals(4, row.getItemType());
        assertEquals(p.getProjectID(), row.getLPTID());
        assertTrue(row.getTeamID().contains(ProjectFixture.BOB));
    }

    @Test
    public void pullingDownLoadsOlderComments() throws Exception {
        final DatebaseUtil db = ProjectFixture.signIn();
        final ProjectDao p = ProjectFixture.project(db, "p-" + UUID.randomUUID(), "Garden");
        long now = System.currentTimeMillis();
        // Three comments in the cloud; the device has only the newest.
        String[] texts = { "Rain tomorrow?", "Tools are in the shed", "Seeds arrived" };
        for (int i = 0; i < 3; i++) {
            TaskifySummaryTable row = new TaskifySummaryTable();
            row.setDataID(p.getProjectID() + "-c" + i);
            row.setTitle(texts[i]);
            row.setOwnerID(ProjectFixture.BOB);
            row.setLPTID(p.getProjectID());
            row.setSubMemberID(p.getSubMemberID());
            row.setTeamID(p.getTeamID());
            row.setMasterID(ProjectFixture.ME);
            // (3 - i) minutes back gives c0 at now-3 min, c1 at now-2 min and c2 at now-1 min, so
            // texts[] is in oldest-first order.
            row.setCreateTime(Tools.getTimeStr(now - (3 - i) * 60000));
            row.setUpdateTime(row.getCreateTime());
            row.setUpload(1);
            row.setItemType(4);
            assertEquals(1, TaskifyTableAmazonawsUntils.insertComment(row));
        }
        // A subtask of the project, filed under it between the comments, is no comment.
        TaskifySummaryTable subtask = new TaskifySummaryTable();
        subtask.setDataID(p.getProjectID() + "-t");
        subtask.setTitle("Dig the beds");
        subtask.setOwnerID(ProjectFixture.BOB);
        subtask.setLPTID(p.getProjectID());
        subtask.setMasterID(ProjectFixture.ME);
        // 150000 ms is 2.5 minutes, which puts the subtask between c0 and c1 in time.
        subtask.setUpdateTime(Tools.getTimeStr(now - 150000));
        subtask.setItemType(1);
        // It is saved with the mapper as itemType 1, so it is not written as a comment.
        new DynamoDBMapper(MyApplication.clientManager.ddb()).save(subtask);
        // The device copy of c2 carries the same time as the cloud row, so it counts as the newest
        // comment already loaded.
        ProjectFixture.comment(db, p, p.getProjectID() + "-c2", texts[2], now - 60000);

        final ListView messages = openComments(ProjectFixture.open(p));
        waitFor("the newest comment", () -> messages.getChildCount() == 1);
        // The user pulls the list down from its top.
        float x = messages.getWidth() / 2f, y = 10, to = y + messages.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down, move and up events are 50 ms apart and share one down time, forming a single
        // gesture.
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));

        // A count of 3 means both older comments arrived and the subtask was not taken as a
        // comment.
        waitFor("the older comments on top", () -> messages.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], ((MessageDao) messages.getAdapter().getItem(i)).getContent());
        }
        assertEquals(3, db.getComment(p.getProjectID()).size());
        // Once the load is done, the pull header is hidden.
        assertEquals(View.GONE, messages.getRootView().findViewById(R.id.head_contentLayout).getVisibility());
    }
}
