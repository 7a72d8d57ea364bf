package com.obrevio.taskify.app.utils;

import static org.junit.Assert.assertEquals;

import com.obrevio.taskify.app.entity.TaskDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatebaseUtilTest {

    /** Leaving a team keeps the tasks that name the user among their members. */
    @Test
    public void deleteBusinessDataKeepsTheUsersOwnTasks() {
        DatebaseUtil dbutil = new DatebaseUtil(RuntimeEnvironment.getApplication());
        TaskDao own = new TaskDao();
        own.setTaskID("t-own");
        own.setSubMember("{\"member\":[{\"id\":\"user-1\",\"status\":1}]}");
        dbutil.insertTask_pro(own);
        TaskDao other = new TaskDao();
        other.setTaskID("t-other");
        other.setSubMember("{\"member\":[{\"id\":\"user-2\",\"status\":1}]}");
        dbutil.insertTask_pro(other);

        dbutil.deleteBusinessData("user-1");

        assertEquals(1, dbutil.findTask("t-own").getCount());
        assertEquals(0, dbutil.findTask("t-other").getCount());
    }
}
