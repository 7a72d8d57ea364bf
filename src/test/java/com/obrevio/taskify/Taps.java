package com.obrevio.taskify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.app.activity.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** A user's taps: the launcher, the screens it leads to, typing and tapping. */
public final class Taps {

    private static final List<ActivityController<? extends Activity>> OPEN =
            new ArrayList<ActivityController<? extends Activity>>();

    private Taps() {
    }

    /** Opens the launcher activity as the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits for the next screen the app starts and opens it as Android would. */
    public static Activity next() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return open(shadowOf(app).getNextStartedActivity());
    }

    static Activity open(Intent intent) {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        try {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
            OPEN.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The home button: every open screen goes to the background. */
    public static void home() {
        for (ActivityController<? extends Activity> screen : OPEN) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop();
            }
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** From the launcher: sign up a personal account and arrive at the main screen. */
    public static MainActivity signUp(String email) throws Exception {
        tap(launch(), R.id.sign_up);
        tap(next(), R.id.personal);
        Activity form = next();
        type(form, R.id.signup_regular_name, "Ann");
        type(form, R.id.signup_regular_email, email);
        type(form, R.id.signup_regular_password, "secret1");
        type(form, R.id.signup_regular_re_password, "secret1");
        tap(form, R.id.signup_regular);
        return arrive();
    }

    /** The main screen, once its start-up work has filled the drawer. */
    static MainActivity arrive() throws Exception {
        final MainActivity main = (MainActivity) next();
        TestSupport.waitFor("the drawer filled and the first sync done",
                () -> ((TextView) main.findViewById(R.id.user_name_tv)).length() > 0 && main.getSharedPreferences(
                        "task_application", Application.MODE_PRIVATE).getLong("sync_time", 0) > 0);
        pause();
        return main;
    }

    /** Adds a task with the add button of the section shown, as the new-task screen saves it. */
    public static void addTask(MainActivity main, String name) throws Exception {
        addTask(main, name, null, false);
    }

    /** The same with a tag and, when flagged, the flag and today as its due date. */
    public static void addTask(MainActivity main, String name, String tag, boolean flagged) throws Exception {
        tap(main, R.id.float_bt);
        Activity editor = next();
        type(editor, R.id.name, name);
        ListView rows = (ListView) editor.findViewById(R.id.listView1);
        if (tag != null) {
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView tags = find(dialog.getWindow().getDecorView(), ListView.class);
            for (int i = 0; i < tags.getAdapter().getCount(); i++) {
                View row = tags.getAdapter().getView(i, null, tags);
                if (tag.equals(((TextView) row.findViewById(R.id.tag_name)).getText().toString())) {
                    row.findViewById(R.id.rad).performClick();
                }
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (flagged) {
            editor.findViewById(R.id.flag).performClick();
            rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar today = Calendar.getInstance();
            picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.save);
        back(editor, main);
        pause();
    }

    /** A user's pause between taps, in which the work the last tap started in the background ends. */
    public static void pause() throws Exception {
        final long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen closed: its result goes back to the one that started it. */
    public static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a settings screen's preference. */
    public static void pref(Activity settings, String key) {
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.setting_frame);
        android.preference.Preference preference = fragment.findPreference(key);
        android.widget.ListView list = (android.widget.ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** From the launcher: sign up a business account, skip the invitations, arrive at the main screen. */
    public static MainActivity signUpBusiness(String email) throws Exception {
        tap(launch(), R.id.sign_up);
        tap(next(), R.id.business);
        Activity form = next();
        type(form, R.id.signup_regular_username, "Cleo");
        type(form, R.id.signup_regular_businessname, "Acme");
        type(form, R.id.signup_regular_email, email);
        type(form, R.id.signup_regular_password, "secret1");
        type(form, R.id.signup_regular_re_password, "secret1");
        tap(form, R.id.signup_business);
        next().onBackPressed();
        return arrive();
    }

    /** After a test: an empty database and nobody signed in for the next one. */
    public static void leave() throws Exception {
        for (ActivityController<? extends Activity> screen : OPEN) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        OPEN.clear();
        TestSupport.startOver();
    }
}
