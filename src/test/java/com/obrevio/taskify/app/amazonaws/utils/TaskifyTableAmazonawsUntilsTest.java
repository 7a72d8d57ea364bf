/*
 * Three tests write rows through the DynamoDB helpers and read them back. They cover owner lookup
 * by e-mail, team rows changed since a time followed by one delete, and paging through a project's
 * comments. Every id carries a fresh UUID, so rows left from other runs never match. Times are
 * fixed-width 17-digit strings, so comparing them as strings follows time order.
 */
package com.obrevio.taskify.app.amazonaws.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.entity.CommentDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DynamoDB helpers against the local stand-in, on the paths sign-in, sync and comments take. */
@RunWith(RobolectricTestRunner.class)
public class TaskifyTableAmazonawsUntilsTest {

    /**
     * Builds a summary row owned by masterID, with create and update time equal and upload set to
     * 1. lptID may be null for rows that hang under no project.
     */
    private static TaskifySummaryTable row(String id, int itemType, String masterID, String teamID,
                                           String lptID, String updateTime) {
        TaskifySummaryTable t = new TaskifySummaryTable();
        t.setDataID(id);
        t.setItemType(itemType);
        t.setTitle("title " + id);
        t.setMasterID(masterID);
        t.setOwnerID(masterID);
        t.setTeamID(teamID);
        t.setLPTID(lptID);
        t.setCreateTime(updateTime);
        t.setUpdateTime(updateTime);
        t.setUpload(1);
        return t;
    }

    /**
     * Keeps the order the helper returned, so the list assertions check ordering as well as
     * membership.
     */
    private static List<String> ids(List<TaskifySummaryTable> rows) {
        List<String> ids = new ArrayList<>();
        for (TaskifySummaryTable t : rows) {
            ids.add(t.getDataID());
        }
        return ids;
    }

    @Test
    public void ownerIsFoundByEmailAsSignInLooksItUp() {
        String id = MyApplication.getUUID();
        TaskifyUserTable owner = new TaskifyUserTable();
        owner.setUserID(id);
        owner.setMasterID(id);
        owner.setCreateTime("20240101000000000");
        owner.setUpdateTime("20240101000000000");
        owner.setEmail(id + "@example.com");
        // The full address differs from email only in letter case. The lookup below first passes
        // it through MyApplication.exChange and must still find exactly this row.
        owner.setFullEmail(id.toUpperCase() + "@Example.com");
        owner.setPassword(MyApplication.MD5("secret1"));
        owner.setMyName("Ann");
        TaskifyTableAmazonawsUntils.insertOwner(owner);

        List<TaskifyUserTable> found = TaskifyTableAmazonawsUntils.getOwnerEmail(MyApplication.exChange(owner.getFullEmail()));
        assertEquals(1, found.size());
        assertEquals(MyApplication.MD5("secret1"), found.get(0).getPassword());
        // getOwner is given the full address unchanged.
        assertEquals("Ann", TaskifyTableAmazonawsUntils.getOwner(owner.getFullEmail()).getMyName());
        // An unknown address yields an empty list, not null.
        assertEquals(0, TaskifyTableAmazonawsUntils.getOwnerEmail("nobody-" + id + "@example.com").size());
    }

    @Test
    public void syncGetsTheTeamsRowsChangedSinceATimeAndDeletesOne() {
        String master = MyApplication.getUUID();
        String team = MyApplication.getUUID();
        TaskifyTableAmazonawsUntils.insertItem(row("old-" + master, 1, master, team, null, "20240101000000000"));
        TaskifyTableAmazonawsUntils.insertItem(row("new-" + master, 1, master, team, null, "20240102000000000"));
        // This row belongs to team "other" and has the latest time of the three.
        TaskifyTableAmazonawsUntils.insertItem(row("other-" + master, 1, master, "other", null, "20240103000000000"));

        // The old row's own time is the bound. Only "new" comes back: the row whose time equals
        // the bound is left out, and so is the newer row of team "other".
        List<TaskifySummaryTable> since = TaskifyTableAmazonawsUntils.getSummaryDataToUpdataTime(master, team, "20240101000000000");
        assertEquals(Arrays.asList("new-" + master), ids(since));
        // The first download after sign-in asks for all of them.
        assertEquals(Arrays.asList("old-" + master, "new-" + master), ids(TaskifyTableAmazonawsUntils.getSummaryData(master, team)));

        // After removal, a lookup by id returns null and the same since-query comes back empty.
        TaskifyTableAmazonawsUntils.removeSummaryItem("new-" + master);
        assertNull(TaskifyTableAmazonawsUntils.getSummaryTableDataByID("new-" + master));
        assertEquals(0, TaskifyTableAmazonawsUntils.getSummaryDataToUpdataTime(master, team, "20240101000000000").size());
    }

    @Test
    public void aProjectsCommentsArePaged() {
        String project = MyApplication.getUUID();
        String master = MyApplication.getUUID();
        // A subtask of the project shares its LPTID; only the comments (itemType 4) are asked for first.
        TaskifyTableAmazonawsUntils.insertItem(row("task-" + project, 1, master, master, project, "20240101000000000"));
        for (int i = 1; i <= 3; i++) {
            // insertComment returns 1 for each row. Appending i to a 16-digit prefix gives
            // 17-digit times, so c1 < c2 < c3.
            assertEquals(1, TaskifyTableAmazonawsUntils.insertComment(row("c" + i + "-" + project, 4, master, master, project, "2024010200000000" + i)));
        }

        // The first page lists comments newest first. The itemType 1 row with the same LPTID is
        // left out.
        assertEquals(Arrays.asList("c3-" + project, "c2-" + project, "c1-" + project),
                ids(TaskifyTableAmazonawsUntils.getCommentIndexKeyToFrist(project)));
        // Given c1's time, the later comments come back in ascending time order.
        assertEquals(Arrays.asList("c2-" + project, "c3-" + project),
                ids(TaskifyTableAmazonawsUntils.getCommentIndexKeyToOrder(comment("c1-" + project, project, "20240102000000001"))));
        // Given c2's time, the earlier side is returned, and c1 is its first entry.
        assertEquals("c1-" + project, TaskifyTableAmazonawsUntils
                .getCommentIndexKeyToReverse(comment("c2-" + project, project, "20240102000000002")).get(0).getDataID());
    }

    /**
     * Only id, project and update time are set, which is all the paging helpers are given in these
     * tests.
     */
    private static CommentDao comment(String id, String project, String updateTime) {
        CommentDao c = new CommentDao();
        c.setCommentID(id);
        c.setProjectID(project);
        c.setUpdateTime(updateTime);
        return c;
    }
}
