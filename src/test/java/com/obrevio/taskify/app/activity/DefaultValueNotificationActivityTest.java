/*
 * Opens the reminder default-value screen for projects with a signed-in account, as a user would
 * reach it. The "time" extra carries the current choice as text, and "flag" selects projects. The
 * test picks 10:30 on the time picker and saves through the menu item. It then checks both the
 * text handed back as the result and the offsets stored in the settings row. tearDown clears the
 * static database helper and owner fields, so each test starts empty.
 */
package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TimePicker;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultValueNotificationActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void newTimeForProjectsIsSavedInTheSettingsRow() {
        // The DatebaseUtil returned here is the one whose settings row is read back at the end.
        DatebaseUtil db = Team.signInBoss();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultValueNotificationActivity.class)
                .putExtra("time", "On the day at 09:00").putExtra("flag", "project");
        DefaultValueNotificationActivity activity =
                Robolectric.buildActivity(DefaultValueNotificationActivity.class, intent).setup().get();

        // Tapping the time row shows the picker; it must come first, or the picker's values are
        // not what the screen saves.
        activity.findViewById(R.id.time_at).performClick();
        TimePicker picker = (TimePicker) activity.findViewById(R.id.timePicker);
        picker.setCurrentHour(10);
        picker.setCurrentMinute(30);
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("On the day at 10:30", shadowOf(activity).getResultIntent().getStringExtra("before"));
        // The project default is stored as seconds before the end of the day: 86400 − (10·3600 +
        // 30·60) = 86400 − 37800 = 48600.
        assertEquals(86400 - (10 * 3600 + 30 * 60), db.getSetting().getProjectDefaultNotification());
        // The task default is left as it was; under the same formula 54000 is 09:00, since 86400 −
        // 9·3600 = 54000.
        assertEquals(54000, db.getSetting().getTaskDefaultNotifiction());
    }
}
