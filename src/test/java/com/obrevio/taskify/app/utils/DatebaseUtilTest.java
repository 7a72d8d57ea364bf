/*
 * Exercises DatebaseUtil against the Robolectric application database. Each test gets a fresh
 * DatebaseUtil in setUp, and TestSupport.resetDatabase clears the data afterwards, so no rows
 * carry over between tests. The tests cover list naming and ordering, reading back a task, a tag
 * and a comment, and the upload flag that decides which list and comment rows getListsChanged and
 * getCommmentChanged return.
 */
package com.obrevio.taskify.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DatebaseUtilTest {

    /**
     * Recreated before each test, so no state carries over between tests.
     */
    private DatebaseUtil dbutil;

    @Before
    public void setUp() {
        dbutil = new DatebaseUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The database is reset after each test, so row counts such as the 2 and 1 below count
        // only that test's own inserts.
        TestSupport.resetDatabase();
    }

    private ListsDao list(String id, String name) {
        // Every list is owned by u1, the owner later passed to getAllListOrderByTime and
        // getListsChanged. The same fixed timestamp string is used throughout.
        ListsDao list = new ListsDao("u1", 0, "20260101000000000", id, name, 0, "20260101000000000", 0);
        dbutil.insertLists(list);
        return list;
    }

    @Test
    public void listsAreNamedUniquelyAndKeepTheirOrder() {
        list("inbox", "Inbox");
        list("l1", "Work");
        list("l2", "Home");

        assertEquals("inbox", dbutil.getLists_Inbox().getListID());
        // isListName returns false for a name already taken ("Work") and true for an unused one
        // ("Garden").
        assertFalse(dbutil.isListName("Work"));
        assertTrue(dbutil.isListName("Garden"));

        ArrayList<HashMap<String, Object>> order = new ArrayList<HashMap<String, Object>>();
        for (String id : new String[] {"l2", "l1"}) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("id", id);
            order.add(row);
        }
        // Each row's "id" gives a list's place by its position in the array, so l2 is put first
        // and l1 second.
        dbutil.reorderLists(order);
        ArrayList<ListsDao> lists = dbutil.getAllListOrderByTime("u1");
        // Three lists were inserted but only two come back, so the inbox list is not part of this
        // result.
        assertEquals(2, lists.size());
        assertEquals("Home", lists.get(0).getListName());
        assertEquals("Work", lists.get(1).getListName());
    }

    @Test
    public void aTaskATagAndACommentReadBack() {
        TaskDao task = new TaskDao();
        task.setTaskID("t1");
        task.setName("Buy milk");
        task.setProOrListID("l1");
        task.setCompleted(0);
        task.setIsDelete(0);
        task.setUpload(0);
        task.setSubMember("{\"master\":[{\"id\":\"u1\"}]}");
        dbutil.insertTask_pro(task);
        assertEquals("Buy milk", dbutil.getTask_taskID("t1").getName());
        // The project-or-list ID written by insertTask_pro is read back unchanged.
        assertEquals("l1", dbutil.getTask_taskID("t1").getProOrListID());

        TagDao tag = new TagDao();
        tag.setTagID("g1");
        tag.setName("Home");
        tag.setUserID("u1");
        tag.setUpload(0);
        dbutil.insertTag(tag);
        assertEquals("Home", dbutil.getAllTags().get(0).getName());

        CommentDao comment = new CommentDao();
        comment.setCommentID("c1");
        comment.setContent("Looks good");
        comment.setProjectID("p1");
        comment.setUserID("u1");
        comment.setUpload(0);
        comment.setIsNew(1);
        dbutil.insertComment(comment);
        CommentDao read = dbutil.getComment("p1").get(0);
        assertEquals("Looks good", read.getContent());
        // The isNew flag set before the insert survives the round trip.
        assertEquals(1, read.getIsNew());
    }

    @Test
    public void syncUploadsOnlyRowsNotYetUploaded() {
        list("l1", "Work");
        list("l2", "Home");
        // Both new lists count as changed, because neither has been uploaded yet.
        assertEquals(2, dbutil.getListsChanged("u1").size());

        dbutil.changeListUpload("l1", "20260102000000000");
        // changeListUpload marks l1 as uploaded, leaving l2 as the only list still to send.
        assertEquals(1, dbutil.getListsChanged("u1").size());
        assertEquals("l2", dbutil.getListsChanged("u1").get(0).getListID());

        dbutil.updateListDelete("l1", "20260103000000000");
        // Deleting l1 makes it count as changed again, so both lists are listed once more.
        assertEquals(2, dbutil.getListsChanged("u1").size());

        CommentDao comment = new CommentDao();
        comment.setCommentID("c1");
        comment.setProjectID("p1");
        comment.setUserID("u1");
        comment.setUpload(0);
        dbutil.insertComment(comment);
        assertEquals(1, dbutil.getCommmentChanged("u1").size());
        dbutil.changeCommentUpload("c1", "20260102000000000");
        // Once the comment is marked uploaded, no comment rows are left to send.
        assertEquals(0, dbutil.getCommmentChanged("u1").size());
    }
}
