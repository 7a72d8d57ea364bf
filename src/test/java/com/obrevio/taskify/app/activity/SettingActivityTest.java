/*
 * Walks the settings screen the way a user does, through the Taps helpers. It signs up a fresh
 * email, taps the settings item, flips one preference, goes back, then checks the local row and
 * waits for the same value in the cloud owner record. The first test also checks that the Today
 * screen gains an overdue tab, and that signing out through its dialog lands on sign-in with the
 * local setting gone. Taps.leave runs after each test.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.Taps.back;
import static com.obrevio.taskify.Taps.next;
import static com.obrevio.taskify.Taps.pref;
import static com.obrevio.taskify.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.Taps;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.signIn.SignInActivity;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    @Test
    public void showOverdueOnTodayThenSignOut() throws Exception {
        // A nanoTime email makes each run a new cloud owner, so values left by earlier runs cannot
        // satisfy the cloud waits.
        final String email = "set" + System.nanoTime() + "@example.com";
        MainActivity main = Taps.signUp(email);
        final DatebaseUtil db = new DatebaseUtil(main);
        tap(main, R.id.item_settings);
        // next returns the activity the tap just started, here the settings screen.
        Activity settings = next();
        // One tap on show_overdue must leave it at 1, as the asserts below check.
        pref(settings, "show_overdue");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        back(settings, main);
        assertEquals(1, (int) db.getSetting().getShowOverdueTasksOnToday());
        TestSupport.waitFor("the setting in the cloud",
                () -> TaskifyTableAmazonawsUntils.getOwner(email).getShowOverDueTasksOnToday() == 1);

        tap(main, R.id.item_today);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Two tabs, with the second labelled overdue, appear only once the setting is on.
        assertEquals(2, tabs.getTabCount());
        assertEquals("overdue", tabs.getTabAt(1).getText().toString());

        tap(main, R.id.item_settings);
        settings = next();
        pref(settings, "privacy_policy");
        // The privacy policy opens its own activity while the test keeps using the settings screen
        // for sign-out.
        assertTrue(next() instanceof PrivacyPolicyActivity);
        pref(settings, "sign_out");
        // The positive button confirms the sign-out prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next() instanceof SignInActivity);
        // After sign-out the local setting row no longer exists.
        assertFalse(new DatebaseUtil(main).isSetting());
    }

    @Test
    public void notificationSwitchesReachTheCloud() throws Exception {
        final String email = "biz" + System.nanoTime() + "@example.com";
        // After a business sign-up, one tap on comment_notifi must leave it at 0 locally and in
        // the cloud.
        MainActivity main = Taps.signUpBusiness(email);
        tap(main, R.id.item_settings);
        Activity settings = next();
        pref(settings, "comment_notifi");
        settings.onBackPressed();
        // The owner row is looked up by the signed-in owner's id held in MyApplication.
        assertEquals(0, (int) new DatebaseUtil(main).getOwnerDao(MyApplication.owner_ownerID).getNotifComment());
        TestSupport.waitFor("the switch in the cloud",
                () -> TaskifyTableAmazonawsUntils.getOwner(email).getNotifComment() == 0);
    }
}
