/*
 * Tests the invite screen a business owner uses. Addresses are typed and added to a list, rows can
 * be deleted, and the send menu item sends whatever is left. Team.signInBoss puts the owner on the
 * device, and Team.cloudAccount puts the target accounts in the cloud. The first test then reads
 * the invited account's cloud row and finds it in the team list. The second test checks that an
 * address with no account, and one that already belongs to another team, leave the screen open
 * with nothing changed. TestSupport.startOver runs after each test.
 */
package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingObrevioInviteMemberActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void inviteAnEmailAndSeeItPending() throws Exception {
        DatebaseUtil db = Team.signInBoss();
        // A random ID keeps cloud rows from other runs from matching; the account starts as type 0
        // with itself as master and mold 0.
        String id = "p-" + UUID.randomUUID();
        Team.cloudAccount(id, 0, id, 0);

        final SettingObrevioInviteMemberActivity invite =
                Robolectric.buildActivity(SettingObrevioInviteMemberActivity.class).setup().get();
        ListView list = (ListView) invite.findViewById(R.id.invite_list);
        // The address is added in upper case, but the checks below read the lower-case row, so the
        // invite must match regardless of case.
        add(invite, id.toUpperCase() + "@example.com");
        add(invite, "typo@example.com");
        assertEquals(2, list.getAdapter().getCount());
        // Deleting row 1, the typo, leaves only the real address to send.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(invite).clickMenuItem(R.id.send);
        // The screen finishes only when the invitation has gone through, so isFinishing is what
        // the test polls.
        TestSupport.waitFor("the invitation sent", () -> invite.isFinishing());

        // What the invited device reads at its next sync (MainActivity: joins the company).
        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwner(id + "@example.com");
        // The invited row now has account type 1, is not deleted, has boss as master with the
        // team's business name, mold 2 and pending 1, keeps the password Team.cloudAccount stored,
        // and has a local copy that is pending too.
        assertEquals(1, cloud.getAccountType());
        assertEquals(0, cloud.getIsDelete());
        assertEquals(Team.BOSS, cloud.getMasterID());
        assertEquals("Acme", cloud.getBusinessName());
        assertEquals(2, cloud.getMold());
        assertEquals(1, cloud.getPending());
        assertEquals("5f933566e6a228758725650790720349", cloud.getPassword());
        assertEquals(1, (int) db.getOwnerDao(id).getPending());

        final SettingObrevioActivity team = Robolectric.buildActivity(SettingObrevioActivity.class).setup().get();
        final ListView members = (ListView) team.findViewById(R.id.list1);
        TestSupport.waitFor("the team listed", () -> members.getAdapter().getCount() > 0);
        int row = 0;
        // The order of the team list is not fixed here, so the row is found by user ID.
        while (!id.equals(((OwnerDao) members.getAdapter().getItem(row)).getUserID())) {
            row++;
        }
        View view = members.getAdapter().getView(row, null, members);
        assertEquals(id + "@example.com", ((TextView) view.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Pending", ((TextView) view.findViewById(R.id.wait)).getText().toString());
    }

    @Test
    public void emailsWithoutAnAccountOrInAnotherTeamStayUnsent() throws Exception {
        Team.signInBoss();
        String other = "o-" + UUID.randomUUID();
        // An account already in a team led by "another-boss", as type 1 with mold 2.
        Team.cloudAccount(other, 1, "another-boss", 2);

        final SettingObrevioInviteMemberActivity invite =
                Robolectric.buildActivity(SettingObrevioInviteMemberActivity.class).setup().get();
        final ListView list = (ListView) invite.findViewById(R.id.invite_list);
        add(invite, "nobody-" + UUID.randomUUID() + "@example.com");
        add(invite, other + "@example.com");
        shadowOf(invite).clickMenuItem(R.id.send);
        // Any toast ends the wait, because the refusal is reported only that way.
        TestSupport.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);

        // Both addresses stay in the list, the screen stays open and the other account keeps its
        // master.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(invite.isFinishing());
        assertEquals("another-boss", TaskifyTableAmazonawsUntils.getOwner(other + "@example.com").getMasterID());
    }

    private static void add(SettingObrevioInviteMemberActivity invite, String email) {
        ((EditText) invite.findViewById(R.id.invite_email)).setText(email);
        invite.findViewById(R.id.invite_add).performClick();
    }
}
