/*
 * One test stores a task due tomorrow with a single end reminder and starts AlarmNotifiService. It
 * checks the one exact RTC_WAKEUP alarm time, then fires the alarm's PendingIntent by hand.
 * Exactly one notification must be posted, titled with the task name, with text beginning "Due
 * Date: ", and opening the app's launch activity.
 */
package com.obrevio.taskify.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotifiServiceTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void aTaskReminderSetsAnAlarmThatPostsTheNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatebaseUtil db = ListsTestData.signIn(0, 0);
        // due tomorrow; reminder 54000: 86400 - 54000 s = 9 h after the due day begins
        String due = Tools.getDayTomorrowStr(System.currentTimeMillis());
        TaskDao task = ListsTestData.task(db, "t1", "Pay rent", "inbox", null, due, ListsTestData.members(), 1);
        // endNotif holds reminder offsets in seconds; this one gives the single alarm checked
        // below.
        task.setNotification("{\"endNotif\":[54000]}");
        db.updateTask(task);

        // create() and then startCommand run the service's start, which schedules the alarm.
        Robolectric.buildService(AlarmNotifiService.class, new Intent(app, AlarmNotifiService.class)).create().startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TestSupport.waitFor("the alarm", () -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 86400 − 54000 = 32400 s, which is 32400000 ms past the start of the due day as given by
        // timeStrToDate(due).
        assertEquals(MyApplication.timeStrToDate(due) + 32400000L, alarm.getTriggerAtMs());

        // Sending the operation directly stands in for the alarm going off.
        alarm.operation.send();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Pay rent", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Due Date: "));
        // The content intent must target the same component as the package's launch intent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), open.getComponent());
    }
}
