/*
 * Four flows drive the sign-in screens through Taps: launch and next return activities, and tap
 * and type act on a view by id. The flows are personal sign-up, business sign-up with an invite,
 * sign-in with a wrong then a right password, and a password reset. Each checks local state, cloud
 * rows, or both. account writes a cloud user row directly, as if made on another device.
 * Taps.leave runs after each test.
 */
package com.obrevio.taskify.app.signIn;

import static com.obrevio.taskify.Taps.launch;
import static com.obrevio.taskify.Taps.next;
import static com.obrevio.taskify.Taps.tap;
import static com.obrevio.taskify.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.Taps;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    /** An account made on another device: its cloud row, with a password. */
    private static TaskifyUserTable account(String email, String password) {
        TaskifyUserTable row = new TaskifyUserTable();
        // nanoTime keeps the id distinct between calls, and the row is its own master.
        row.setUserID("u-" + System.nanoTime());
        row.setCreateTime("20260101000000000");
        row.setUpdateTime("20260101000000000");
        row.setEmail(email);
        row.setFullEmail(email);
        row.setMyName("Bob");
        row.setMasterID(row.getUserID());
        // The password is stored as MD5, and the assertions compare against MD5 of the expected
        // text.
        row.setPassword(MyApplication.MD5(password));
        TaskifyTableAmazonawsUntils.insertOwner(row);
        return row;
    }

    private static String email() {
        return "user" + System.nanoTime() + "@example.com";
    }

    @Test
    public void signUpAPersonalAccountThenStartStraightIntoTheMainScreen() throws Exception {
        tap(launch(), R.id.sign_up);
        tap(next(), R.id.personal);
        Activity form = next();
        String email = email();
        type(form, R.id.signup_regular_name, "Ann");
        type(form, R.id.signup_regular_email, email);
        type(form, R.id.signup_regular_password, "secret1");
        type(form, R.id.signup_regular_re_password, "secret2");
        tap(form, R.id.signup_regular);
        // A mismatched repeat shows this toast and the form stays put until the repeat is
        // corrected.
        assertEquals("These passwords don\u2019t match. Please try again.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.signup_regular_re_password, "secret1");
        tap(form, R.id.signup_regular);
        assertTrue(next() instanceof MainActivity);

        DatebaseUtil db = new DatebaseUtil(RuntimeEnvironment.getApplication());
        assertEquals("Ann", db.getOwnerDao(MyApplication.owner_ownerID).getName());
        assertEquals("Inbox", db.getLists_Inbox().getListName());
        // Sign-up creates six tags and an Inbox locally. Seven summary rows appear in the cloud
        // under the new user id as both master and team.
        assertEquals(6, db.getAllTags().size());
        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwnerEmail(email).get(0);
        assertEquals(MyApplication.MD5("secret1"), cloud.getPassword());
        assertEquals(7, TaskifyTableAmazonawsUntils.getSummaryData(cloud.getUserID(), cloud.getUserID()).size());

        // A second launch while signed in finishes at once and goes straight to MainActivity.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void signUpABusinessAccountAndInviteAMember() throws Exception {
        // The invitee already has an account before the business is created.
        TaskifyUserTable invitee = account(email(), "secret9");
        tap(launch(), R.id.sign_up);
        tap(next(), R.id.business);
        Activity form = next();
        type(form, R.id.signup_regular_username, "Cleo");
        type(form, R.id.signup_regular_businessname, "Acme");
        type(form, R.id.signup_regular_email, email());
        type(form, R.id.signup_regular_password, "secret1");
        type(form, R.id.signup_regular_re_password, "secret1");
        tap(form, R.id.signup_business);
        Activity invite = next();
        assertTrue(invite instanceof InviteMembers);
        type(invite, R.id.invite_email, invitee.getEmail());
        tap(invite, R.id.invite_add);
        // Adding one address puts exactly one entry in the invite list.
        assertEquals(1, ((ListView) invite.findViewById(R.id.invite_list)).getAdapter().getCount());
        shadowOf(invite).clickMenuItem(R.id.send);
        assertTrue(next() instanceof MainActivity);

        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwnerEmail(invitee.getEmail()).get(0);
        // Sending the invite ties the invitee's cloud row to the new business: its master id,
        // pending 1 and business name Acme.
        assertEquals(MyApplication.owner_masterID, cloud.getMasterID());
        assertEquals(1, cloud.getPending());
        assertEquals("Acme", cloud.getBusinessName());
    }

    @Test
    public void signInWithTheRightPasswordOnly() throws Exception {
        String email = email();
        TaskifyUserTable row = account(email, "secret1");
        Activity signIn = launch();
        type(signIn, R.id.email, email);
        type(signIn, R.id.password, "wrong-1");
        tap(signIn, R.id.sign_in);
        // The password check answers asynchronously, so the test waits for a toast before reading
        // it.
        TestSupport.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please double-check your email address and password.", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.password, "secret1");
        tap(signIn, R.id.sign_in);
        MainActivity main = (MainActivity) next();
        // A correct sign-in makes the cloud row's user id the current owner.
        assertEquals(row.getUserID(), MyApplication.owner_ownerID);
        final DatebaseUtil db = new DatebaseUtil(main);
        // The Inbox appears locally only after the first download, and the owner's name comes from
        // the cloud row.
        TestSupport.waitFor("the first download", () -> db.getLists_Inbox() != null);
        assertEquals("Bob", db.getOwnerDao(row.getUserID()).getName());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String email = email();
        account(email, "oldpass1");
        tap(launch(), R.id.forgot);
        final Activity reset = next();
        type(reset, R.id.email, email);
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.re_password, "newpass2");
        tap(reset, R.id.reset);
        assertEquals("These passwords don\u2019t match. Please try again.", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.re_password, "newpass1");
        tap(reset, R.id.reset);
        // The reset screen finishes once the new password is saved.
        TestSupport.waitFor("the reset", () -> reset.isFinishing());

        // The cloud row now holds MD5 of the new password.
        assertEquals(MyApplication.MD5("newpass1"),
                TaskifyTableAmazonawsUntils.getOwnerEmail(email).get(0).getPassword());
    }
}
