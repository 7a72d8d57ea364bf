package com.obrevio.taskify.app.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void aForgottenPasswordIsReplacedInTheCloud() throws Exception {
        final String email = "reset-" + System.nanoTime() + "@example.com";
        TaskifyUserTable row = new TaskifyUserTable();
        row.setUserID("user-" + System.nanoTime());
        row.setCreateTime("20260101000000000");
        row.setUpdateTime("20260101000000000");
        row.setEmail(email);
        row.setFullEmail(email);
        row.setMasterID(row.getUserID());
        row.setPassword(MyApplication.MD5("oldpass1"));
        TaskifyTableAmazonawsUntils.insertOwner(row);

        final ResetPassword activity = Robolectric.setupActivity(ResetPassword.class);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.re_password)).setText("newpass2");
        activity.findViewById(R.id.reset).performClick();
        assertEquals("These passwords don\u2019t match. Please try again.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.re_password)).setText("newpass1");
        activity.findViewById(R.id.reset).performClick();
        TestSupport.waitFor("the reset", () -> activity.isFinishing());

        assertEquals(MyApplication.MD5("newpass1"), TaskifyTableAmazonawsUntils.getOwnerEmail(email).get(0).getPassword());
    }
}
