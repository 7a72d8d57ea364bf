/*
 * Checks what happens when a published push comes back to the device. Each test signs up a new
 * business account and waits for push registration. It then reads this device's endpoint from the
 * task_application preferences and publishes a change to that endpoint through AwsPushHelper.
 * lastPush rebuilds the GCM RECEIVE broadcast from the last record in sns-published.jsonl. After
 * the broadcast and an idle main looper, the test checks both the local database row and the first
 * posted notification.
 */
package com.obrevio.taskify.app.sns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.Taps;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * Runs after every test, pass or fail, to pair with the Taps.signUpBusiness call each test
     * makes.
     */
    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    /** What GCM hands the app: the last published message's data fields as extras of its RECEIVE broadcast. */
    private static Intent lastPush(Context context) throws Exception {
        // The last line of the file is the message this test just published, so earlier records
        // are ignored.
        List<String> sent = Files.readAllLines(new File(System.getProperty("aws.stub.dir"), "sns-published.jsonl").toPath());
        JSONObject data = new JSONObject(new JSONObject(new JSONObject(sent.get(sent.size() - 1))
                .getString("message")).getString("GCM")).getJSONObject("data");
        // The category is the app's own package name, as in a GCM broadcast aimed at this app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName());
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is put as a String through toString. Nested objects such as alert or
            // comment therefore arrive as their JSON text, and numbers arrive as digits.
            push.putExtra(key, data.get(key).toString());
        }
        return push;
    }

    @Test
    public void aTeammatesCommentArrivesWhileTheAppIsAway() throws Exception {
        // System.nanoTime makes the sign-up address differ on each run.
        final MainActivity main = Taps.signUpBusiness("push" + System.nanoTime() + "@example.com");
        // The endpoint below is read only after isHaveToken turns true. Read any earlier, it could
        // still be missing, and getString would return null.
        TestSupport.waitFor("the push registration", () -> MyApplication.instance.isHaveToken);
        String endpoint = main.getSharedPreferences("task_application", Context.MODE_PRIVATE).getString("endpoint", null);
        Taps.home();

        // A teammate comments on a project of the team: the push goes to this device's endpoint.
        ProjectDao project = new ProjectDao();
        // A nanoTime suffix keeps the project ID, and so the database lookup below, apart from
        // rows left by other runs.
        project.setProjectID("p-" + System.nanoTime());
        project.setName("Launch");
        project.setSubMemberID(MyApplication.owner_masterID, MyApplication.owner_masterID, new ArrayList<String>());
        TaskifySummaryTable comment = new TaskifySummaryTable();
        comment.setDataID("c-" + System.nanoTime());
        comment.setTitle("Looks good");
        comment.setLPTID(project.getProjectID());
        // The owner is a user other than the signed-in one.
        comment.setOwnerID("teammate");
        comment.setItemType(4);
        // Unlike AwsPushHelperTest, this call passes the endpoint ARN in both the endpoint and the
        // token argument.
        new AwsPushHelper(main).publishNewShiftComment(null, endpoint, endpoint, "t", "teammate", "Launch",
                comment, project, "n1", Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);

        main.sendBroadcast(lastPush(main));
        // Idling the main looper runs the work queued by the receiver, so the database and the
        // notification are ready before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        DatebaseUtil db = new DatebaseUtil(main);
        // The pushed comment is stored locally under the project ID taken from its LPTID.
        assertEquals("Looks good", db.getComment(project.getProjectID()).get(0).getContent());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New comment", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));
    }

    @Test
    public void aTeammatesEditOfASubtaskUpdatesTheLocalRow() throws Exception {
        MainActivity main = Taps.signUpBusiness("push" + System.nanoTime() + "@example.com");
        TestSupport.waitFor("the push registration", () -> MyApplication.instance.isHaveToken);
        String endpoint = main.getSharedPreferences("task_application", Context.MODE_PRIVATE).getString("endpoint", null);
        String me = MyApplication.owner_ownerID;
        // The members JSON lists the signed-in owner as both master and manager, with an empty
        // member array.
        String members = "{\"master\":[{\"id\":\"" + me + "\"}],\"manager\":[{\"id\":\"" + me + "\"}],\"member\":[]}";
        DatebaseUtil db = new DatebaseUtil(main);
        // ListsTestData.day gives days relative to today. The project runs from yesterday until
        // two days ahead, and the task from yesterday to tomorrow.
        ProjectDao project = ListsTestData.project(db, "p-push", "Launch", ListsTestData.day(-1), ListsTestData.day(2), members, 1);
        TaskDao task = ListsTestData.task(db, "t-push", "Draft", project.getProjectID(), ListsTestData.day(-1),
                ListsTestData.day(1), members, 1);
        Taps.home();

        // A teammate renames the subtask later on: the newer row replaces the local one.
        task.setName("Final draft");
        // The edited task carries today's update time, which the local row is compared against
        // when the push arrives.
        task.setUpdateTime(ListsTestData.day(0));
        new AwsPushHelper(main).publishUpdateSubtaskShift2(endpoint, "", project, task, "n-1",
                Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
        main.sendBroadcast(lastPush(main));
        shadowOf(Looper.getMainLooper()).idle();

        // The local row with the same task ID now holds the pushed name, not "Draft".
        assertEquals("Final draft", db.getTaskByID("t-push").getName());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text carries the subtask's new name.
        assertEquals("Final draft", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }
}
