/*
 * Tests the member detail screen a team owner uses to change a member's role or remove the member.
 * Each test signs in the owner through Team, adds a member with mold 2 on the device and in the
 * cloud, and stores a project that names the member. It then opens the screen with the member's ID
 * and current mold as extras, saves or removes, and waits for the screen to finish with result
 * code 1. The checks cover the local owner row, the member's cloud row, and the project and task
 * records that referred to the member.
 */
package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingObrevioShowActivityTest {

    /**
     * Used by the project helper; each test sets it from Team.signInBoss before calling that
     * helper.
     */
    private DatebaseUtil db;

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void makeAMemberAManagerAndBack() throws Exception {
        db = Team.signInBoss();
        String m = Team.member(db, 2);
        // The member is both the project's holder and its one manager in the subMemberID JSON, and
        // also holds task t1, so the later demotion has something to hand over.
        project("p1", "{\"master\":[{\"id\":\"boss\"}],\"manager\":[{\"id\":\"" + m + "\"}],\"member\":[{\"id\":\"x\"}]}", m);
        TaskDao task = new TaskDao();
        task.setTaskID("t1");
        task.setHolderID(m);
        task.setIsDelete(0);
        db.insertTask_pro(task);

        // Pressing manager on a mold-2 member and saving sets mold 1 locally and in the cloud, and
        // leaves the cloud password as stored.
        SettingObrevioShowActivity show = open(m, 2);
        show.findViewById(R.id.manager).performClick();
        save(show);
        assertEquals(1, (int) db.getOwnerDao(m).getMold());
        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwner(m + "@example.com");
        assertEquals(1, cloud.getMold());
        assertEquals("5f933566e6a228758725650790720349", cloud.getPassword());

        // Demoting back to member (mold 2) moves the project holder, the manager entry and the
        // task holder from the member to boss.
        show = open(m, 1);
        show.findViewById(R.id.member).performClick();
        save(show);
        assertEquals(2, (int) db.getOwnerDao(m).getMold());
        assertEquals(2, TaskifyTableAmazonawsUntils.getOwner(m + "@example.com").getMold());
        ProjectDao p1 = db.getProject_projectID("p1");
        assertEquals("boss", p1.getHolderID());
        assertEquals("boss", new JSONObject(p1.getSubMemberID()).getJSONArray("manager").getJSONObject(0).getString("id"));
        assertEquals("boss", db.getTask_taskID("t1").getHolderID());
    }

    @Test
    public void removeAMember() throws Exception {
        db = Team.signInBoss();
        String m = Team.member(db, 2);
        project("p2", "{\"master\":[{\"id\":\"boss\"}],\"manager\":[{\"id\":\"boss\"}],\"member\":[{\"id\":\""
                + m + "\"},{\"id\":\"x\"}]}", "boss");

        SettingObrevioShowActivity show = open(m, 2);
        // Removal has to be confirmed in a dialog before the screen finishes.
        show.findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(show);

        // A removed member is marked deleted with account type 0, both locally and in the cloud,
        // no longer appears in getAllMembers, and is taken out of the project's member array,
        // which leaves only x.
        OwnerDao removed = db.getOwnerDao(m);
        assertEquals(1, (int) removed.getIsDelete());
        assertEquals(0, (int) removed.getAccountType());
        for (OwnerDao o : db.getAllMembers()) {
            assertFalse(m.equals(o.getUserID()));
        }
        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwner(m + "@example.com");
        assertEquals(1, cloud.getIsDelete());
        assertEquals(0, cloud.getAccountType());
        assertEquals("[{\"id\":\"x\"}]",
                new JSONObject(db.getProject_projectID("p2").getSubMemberID()).getJSONArray("member").toString());
    }

    private void project(String id, String subMember, String holder) {
        ProjectDao p = new ProjectDao();
        p.setProjectID(id);
        p.setSubMemberID(subMember);
        p.setHolderID(holder);
        p.setIsDelete(0);
        db.insertProject(p);
    }

    /**
     * Builds the screen with the two extras it is given here, ownerID and mold.
     */
    private static SettingObrevioShowActivity open(String ownerID, int mold) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingObrevioShowActivity.class)
                .putExtra("ownerID", ownerID).putExtra("mold", mold);
        return Robolectric.buildActivity(SettingObrevioShowActivity.class, intent).setup().get();
    }

    private static void save(SettingObrevioShowActivity show) throws Exception {
        shadowOf(show).clickMenuItem(R.id.save);
        finished(show);
    }

    /**
     * Polls until the screen finishes, then requires result code 1.
     */
    private static void finished(final SettingObrevioShowActivity show) throws Exception {
        TestSupport.waitFor("the change made", () -> show.isFinishing());
        assertEquals(1, shadowOf(show).getResultCode());
        assertTrue(show.isFinishing());
    }
}
