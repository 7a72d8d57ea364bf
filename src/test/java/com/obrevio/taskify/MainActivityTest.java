/*
 * Robolectric tests that drive the main screen through sign-up and taps, then check what it shows
 * against the local database and the cloud table rows. Each test first calls start or a business
 * sign-up to get main plus a DatebaseUtil on it. The helpers lay out a section's RecyclerView to
 * read its rows, open drawer lists, answer dialogs, and poll with TestSupport.waitFor, since the
 * changes they wait for arrive asynchronously. Sync tests advance the main looper 16 seconds so
 * that the 15-second poll runs.
 */
package com.obrevio.taskify;

import static com.obrevio.taskify.Taps.addTask;
import static com.obrevio.taskify.Taps.next;
import static com.obrevio.taskify.Taps.signUp;
import static com.obrevio.taskify.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.MyAwsS3Client;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start or by the business sign-up, so each test gets its own activity.
     */
    private MainActivity main;
    private DatebaseUtil db;

    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    private void start() throws Exception {
        // The nanoTime suffix gives each call a new address, so no test reuses an account made by
        // an earlier one.
        main = signUp("main" + System.nanoTime() + "@example.com");
        db = new DatebaseUtil(main);
    }

    private String title() {
        // The title changes with every section tap and every list that is opened, so tests use it
        // to see where they are.
        return main.getSupportActionBar().getTitle().toString();
    }

    /** The section's list, laid out as on the screen. */
    private RecyclerView list(String section) {
        // Sections are fragments found by tag. The tests use "0" under the Inbox title, "1" for
        // Projects, "3" for Focus, "4" for Flagged and "5" for an opened list.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(section);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.listView);
        // A fixed 1000 by 4000 pixel measure and layout makes the RecyclerView create its child
        // views. Without this pass getChildCount can be zero and the rows read as empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The names of the rows the section's list shows. */
    private ArrayList<String> rows(String section) {
        RecyclerView list = list(section);
        ArrayList<String> names = new ArrayList<String>();
        // Only children placed inside the 4000-pixel-high layout are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
            // Children without a name_tv are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row of the named task or project in the section's list. */
    private View row(String section, String name) {
        RecyclerView list = list(section);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the names actually on screen.
        throw new AssertionError("no row " + name + " in " + rows(section));
    }

    /** Which of the state pictures the row's circle shows. */
    private void assertArt(int art, String section, String name) {
        ImageView circle = (ImageView) row(section, name).findViewById(R.id.choose_iv);
        // getCurrent picks the state drawable in use. Its shadow reports the resource it was
        // created from, which is compared with the expected id.
        assertEquals(art, shadowOf(circle.getDrawable().getCurrent()).getCreatedFromResId());
    }

    private String taskId(String name) {
        // The first task with the name wins, so names must be unique among the user's own tasks.
        for (TaskDao task : db.getAllSelfTask()) {
            if (name.equals(task.getName())) {
                return task.getTaskID();
            }
        }
        throw new AssertionError("no task " + name);
    }

    private void complete(String section, final String name) throws Exception {
        // Tapping the circle area completes the task. The wait polls the database because the
        // change lands asynchronously, and Taps.pause runs before the row is read again.
        row(section, name).findViewById(R.id.choose_rl).performClick();
        TestSupport.waitFor(name + " completed", () -> db.getTask_taskID(taskId(name)).getCompleted() == 1);
        Taps.pause();
    }

    private AlertDialog dialog() {
        // Idles the main looper first, so a dialog posted there is already shown when the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void nameInDialog(String name) throws Exception {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editview)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Taps.pause();
    }

    private DragSortListView drawerLists() {
        // The drawer's draggable list of the user's lists.
        return (DragSortListView) main.findViewById(R.id.listview);
    }

    private void openList(int position) throws Exception {
        DragSortListView lists = drawerLists();
        // performItemClick needs a row view, so getView builds one. The position doubles as the
        // row id.
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
        Taps.pause();
    }

    private TaskifySummaryTable cloudRow(final String id, final String title) throws Exception {
        // Polls until the cloud row with this id carries the title, then reads the row again to
        // return it.
        TestSupport.waitFor("the cloud row " + title, () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
            return row != null && title.equals(row.getTitle());
        });
        return TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
    }

    @Test
    public void theDrawerShowsTheAccountAndEachSectionItsTasks() throws Exception {
        start();
        assertEquals("Ann", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(MyApplication.owner_email, ((TextView) main.findViewById(R.id.email_tv)).getText().toString());
        assertEquals("Inbox", title());
        addTask(main, "Buy milk");
        TestSupport.waitFor("the task listed", () -> rows("0").contains("Buy milk"));

        tap(main, R.id.item_today);
        assertEquals("Today", title());
        assertTrue(main.findViewById(R.id.tabLayout).getVisibility() != View.VISIBLE);
        tap(main, R.id.item_flagged);
        assertEquals("Flagged", title());
        tap(main, R.id.item_focus);
        assertEquals("Focus", title());
        tap(main, R.id.item_inbox);
        assertEquals("Inbox", title());
    }

    @Test
    public void addRenameReorderAndDeleteLists() throws Exception {
        start();
        tap(main, R.id.item_add_list);
        nameInDialog("Work");
        tap(main, R.id.item_add_list);
        nameInDialog("Home");
        ArrayList<ListsDao> lists = db.getAllListOrderByTime(MyApplication.owner_ownerID);
        // The list query returns the newest first: Home, added last, is index 0 and Work is index
        // 1.
        final String home = lists.get(0).getListID();
        final String work = lists.get(1).getListID();
        cloudRow(work, "Work");

        openList(0);
        assertEquals("Home", title());
        tap(main, R.id.item_add_list);
        nameInDialog("Garden");
        // Garden, the newest list, is now index 0.
        final String garden = db.getAllListOrderByTime(MyApplication.owner_ownerID).get(0).getListID();
        cloudRow(garden, "Garden");
        shadowOf(main).clickMenuItem(R.id.edit);
        nameInDialog("House");
        assertEquals("House", db.getLists_lsitID_1(home).getListName());
        cloudRow(home, "House");
        // Renaming House must leave Garden's cloud row, added while House was open, untouched.
        assertEquals("Garden", TaskifyTableAmazonawsUntils.getSummaryTableDataByID(garden).getTitle());

        // Garden, House, Work: House is dragged to the top, then deleted.
        drawerLists().moveItem(1, 0);
        // After the drag the ordered query puts House first, so the new order was stored.
        assertEquals(home, db.getAllListOrderByTime(MyApplication.owner_ownerID).get(0).getListID());
        shadowOf(main).clickMenuItem(R.id.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In the cloud the delete only sets isDelete to 1, and the row stays readable.
        TestSupport.waitFor("House deleted", () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(home).getIsDelete() == 1);
        // Deleting the open list returns the screen to the Inbox.
        assertEquals("Inbox", title());
        assertEquals(2, db.getAllListOrderByTime(MyApplication.owner_ownerID).size());

        // With House gone the order is Garden then Work, so index 1 opens Work.
        openList(1);
        assertEquals("Work", title());
        shadowOf(main).clickMenuItem(R.id.edit);
        nameInDialog("Office");
        cloudRow(work, "Office");
        assertEquals("Garden", TaskifyTableAmazonawsUntils.getSummaryTableDataByID(garden).getTitle());
        tap(main, R.id.item_add_list);
        nameInDialog("House");
        // A new list may reuse the deleted list's name, which leaves three lists.
        assertEquals(3, db.getAllListOrderByTime(MyApplication.owner_ownerID).size());
    }

    @Test
    public void completeThenDeleteATaskFromItsRow() throws Exception {
        start();
        addTask(main, "Buy milk");
        TestSupport.waitFor("the task listed", () -> rows("0").contains("Buy milk"));
        // A new task shows the open-circle picture.
        assertArt(R.drawable.list_task_open, "0", "Buy milk");
        final String id = taskId("Buy milk");
        complete("0", "Buy milk");
        TestSupport.waitFor("completed in the cloud", () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
            return row != null && row.getCompleted() == 1;
        });

        // A long press opens a list of choices. The test picks choice index 1 and confirms with
        // the positive button.
        row("0", "Buy milk").findViewById(R.id.parent).performLongClick();
        ListView choices = dialog().getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the row gone", () -> rows("0").isEmpty());
        TestSupport.waitFor("deleted in the cloud",
                () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id).getIsDelete() == 1);
        // Toggling hide twice puts the setting back where it started, and the list must still be
        // empty, so the deleted task does not come back.
        shadowOf(main).clickMenuItem(R.id.hide);
        shadowOf(main).clickMenuItem(R.id.hide);
        Taps.pause();
        assertEquals("[]", rows("0").toString());
    }

    @Test
    public void hideAndShowCompletedTasks() throws Exception {
        start();
        addTask(main, "Call Bob");
        addTask(main, "Buy milk");
        TestSupport.waitFor("both listed", () -> rows("0").size() == 2);
        // Only Buy milk is completed, so hiding completed tasks should leave Call Bob alone.
        complete("0", "Buy milk");
        shadowOf(main).clickMenuItem(R.id.hide);
        TestSupport.waitFor("the completed one hidden", () -> rows("0").toString().equals("[Call Bob]"));
        // Hiding completed tasks is stored as 1 in the settings row.
        assertEquals(1, (int) db.getSetting().getShowListCompleted());
        shadowOf(main).clickMenuItem(R.id.hide);
        TestSupport.waitFor("both shown again", () -> rows("0").size() == 2);
    }

    @Test
    public void filterTheInboxByATag() throws Exception {
        start();
        addTask(main, "Paint the fence", "Home", false);
        addTask(main, "Write the report");
        TestSupport.waitFor("both listed", () -> rows("0").size() == 2);
        shadowOf(main).clickMenuItem(R.id.filter);
        AlertDialog dialog = dialog();
        // The tag list is found by type inside the dialog's view tree. Only the row whose name is
        // Home gets its radio button clicked.
        ListView tags = Taps.find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            View row = tags.getAdapter().getView(i, null, tags);
            if ("Home".equals(((TextView) row.findViewById(R.id.tag_name)).getText().toString())) {
                row.findViewById(R.id.rad).performClick();
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The active filter shows as the action bar subtitle.
        assertEquals("Filter: Home", main.getSupportActionBar().getSubtitle().toString());
        TestSupport.waitFor("only the Home task", () -> rows("0").toString().equals("[Paint the fence]"));
    }

    @Test
    public void eMailAList() throws Exception {
        start();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registers a mail app for plain/text sends, so the e-mail intent can resolve to it. The
        // test expects its package on the send intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);
        tap(main, R.id.item_add_list);
        nameInDialog("Groceries");
        openList(0);
        addTask(main, "Buy milk", null, true);
        // The task is added while the Groceries list is open, so it appears under section "5".
        TestSupport.waitFor("the task listed", () -> rows("5").contains("Buy milk"));

        shadowOf(main).clickMenuItem(R.id.email);
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", send.getPackage());
        assertEquals("Groceries", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body names the task followed by its due date in EEE, MMM dd, yyyy form, and the
        // expected string uses today.
        String due = new SimpleDateFormat("EEE, MMM dd, yyyy").format(new Date());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Buy milk (" + due + ")"));
    }

    @Test
    public void aTaskAddedOnAnotherDeviceArrivesWithTheNextSync() throws Exception {
        start();
        String me = MyApplication.owner_ownerID;
        TaskifySummaryTable task = new TaskifySummaryTable();
        // A nanoTime-based id makes the row new to this device.
        task.setDataID("t-" + System.nanoTime());
        task.setItemType(1);
        task.setTitle("From the tablet");
        // Placed in the local Inbox list, with the user as master, team, owner and member.
        task.setLPTID(db.getLists_Inbox().getListID());
        task.setMasterID(me);
        task.setTeamID(me);
        task.setOwnerID(me);
        task.setSubMemberID(me);
        task.setFlag("{}");
        task.setTagID("{}");
        task.setCreateTime(Tools.getTimeStr(System.currentTimeMillis()));
        task.setUpdateTime(task.getCreateTime());
        task.setUpload(1);
        TaskifyTableAmazonawsUntils.insertItem(task);

        // Advancing 16 seconds passes the 15-second poll, so a sync runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor("the task downloaded and listed", () -> rows("0").contains("From the tablet"));
    }

    @Test
    public void flaggedAndFocusShowTheFlaggedTaskDueToday() throws Exception {
        start();
        addTask(main, "Pay rent", null, true);
        addTask(main, "Someday");
        tap(main, R.id.item_flagged);
        // Pay rent is the flagged task, so Flagged should list it alone.
        TestSupport.waitFor("flagged", () -> rows("4").toString().equals("[Pay rent]"));
        tap(main, R.id.item_focus);
        // Focus should also list Pay rent alone, leaving Someday out.
        TestSupport.waitFor("in focus", () -> rows("3").toString().equals("[Pay rent]"));
    }

    /** The 15-second sync poll runs between a rename and its upload: the upload stays a rename. */
    @Test
    public void aRenameStaysARenameWhenTheSyncPollComesFirst() throws Exception {
        start();
        tap(main, R.id.item_add_list);
        nameInDialog("Work");
        final String work = db.getAllListOrderByTime(MyApplication.owner_ownerID).get(0).getListID();
        cloudRow(work, "Work");
        openList(0);
        // Kept so the test can check that the rename's upload left the creation time alone.
        String created = db.getLists_lsitID_1(work).getListCreateTime();

        // The shared pool is busy, so the rename's upload waits behind other work.
        final CountDownLatch busy = new CountDownLatch(1);
        // Seven tasks blocking on the latch occupy the shared pool, so the rename's upload queues
        // behind them until countDown.
        for (int i = 0; i < 7; i++) {
            ThreadPoolManager.getTnstance().getThread().execute(() -> {
                try {
                    // Each task waits for the test's countDown. An interrupt restores the flag and
                    // ends the task.
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        shadowOf(main).clickMenuItem(R.id.edit);
        nameInDialog("Office");
        // The poll fires while the rename's upload is still held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Taps.pause();
        // Releasing the latch lets the queued upload run.
        busy.countDown();

        cloudRow(work, "Office");
        TestSupport.waitFor("the upload marked", () -> db.getLists_lsitID_1(work).getUpload() == 1);
        // An unchanged creation time shows the upload went up as a rename.
        assertEquals(created, db.getLists_lsitID_1(work).getListCreateTime());
    }

    /** A profile change the device could not send (name and new avatar) goes up with the next sync. */
    @Test
    public void anUnsentProfileChangeGoesUpWithTheNextSync() throws Exception {
        start();
        final String email = MyApplication.owner_email;
        final String avatar = MyApplication.getUUID();
        // Writes a three-byte file at the avatar path, so there is an image for the new icon id.
        File file = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + avatar + ".jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        OwnerDao owner = db.getOwnerDao(MyApplication.owner_ownerID);
        owner.setName("Annie");
        owner.setIcon(avatar);
        // Upload 0 marks the changed owner row as not yet sent.
        owner.setUpload(0);
        db.updateOwner(owner);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor("the owner row sent", () -> "Annie".equals(TaskifyTableAmazonawsUntils.getOwner(email).getMyName()));
        TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwner(email);
        assertEquals(avatar, cloud.getIcon());
        assertEquals(email, cloud.getFullEmail());
        // Polls the taskify-image bucket for an object keyed by the avatar id.
        TestSupport.waitFor("the avatar in S3", () -> MyAwsS3Client.getInstance(main).doesObjectExist("taskify-image", avatar));
    }

    @Test
    public void aBusinessAddsArrangesCompletesAndDeletesAProject() throws Exception {
        main = Taps.signUpBusiness("boss" + System.nanoTime() + "@example.com");
        db = new DatebaseUtil(main);
        // With no project yet, the arrange item is hidden. Once Launch exists it becomes visible.
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.arrange).isVisible());
        tap(main, R.id.item_projects);
        assertEquals("Projects", title());
        tap(main, R.id.float_bt);
        // next returns the activity the tap started, here the project editor.
        Activity editor = next();
        Taps.type(editor, R.id.name, "Launch");
        shadowOf(editor).clickMenuItem(R.id.save);
        Taps.back(editor, main);
        TestSupport.waitFor("the project listed", () -> rows("1").contains("Launch"));
        assertArt(R.drawable.list_project_started, "1", "Launch");
        // Launch is the only project, so it is at index 0.
        final String id = db.getAllProject(MyApplication.owner_ownerID).get(0).getProjectID();

        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.arrange).isVisible());
        shadowOf(main).clickMenuItem(R.id.arrange);
        Activity arrange = next();
        shadowOf(arrange).clickMenuItem(R.id.save);
        assertTrue(arrange.isFinishing());
        // Saving the arrange screen stores isPro_arrange as true in the task_application
        // preferences.
        assertTrue(main.getSharedPreferences("task_application", Activity.MODE_PRIVATE).getBoolean("isPro_arrange", false));

        row("1", "Launch").findViewById(R.id.choose_rl).performClick();
        TestSupport.waitFor("completed in the cloud", () -> {
            TaskifySummaryTable row = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id);
            return row != null && row.getCompleted() == 1;
        });
        Taps.pause();
        row("1", "Launch").findViewById(R.id.parent).performLongClick();
        ListView choices = dialog().getListView();
        // As with tasks, choice index 1 and then the positive button remove the project.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the row gone", () -> rows("1").isEmpty());
        TestSupport.waitFor("deleted in the cloud",
                () -> TaskifyTableAmazonawsUntils.getSummaryTableDataByID(id).getIsDelete() == 1);
    }

    /**
     * Signed up with a task of one's own; the boss of Acme has a project and subtask for the user in
     * the cloud and invites them; the next sync's dialog is confirmed.
     */
    private String joinAcme() throws Exception {
        start();
        addTask(main, "Own task");
        String me = MyApplication.owner_ownerID;
        // Writes two cloud rows, item types 0 and 1, with ids "0"+me and "1"+me. Later checks look
        // them up as a project and a task.
        for (int type = 0; type < 2; type++) {
            TaskifySummaryTable row = new TaskifySummaryTable();
            row.setItemType(type);
            row.setDataID(type + me);
            row.setTitle("Launch");
            // Both rows name "0"+me, the type-0 row's id, as their parent.
            row.setLPTID("0" + me);
            row.setMasterID("boss");
            row.setOwnerID("boss");
            // The team and the subMemberID name boss as master and the user as a member.
            row.setTeamID("boss, " + me);
            row.setSubMemberID("{\"master\":[{\"id\":\"boss\"}],\"member\":[{\"id\":\"" + me + "\"}]}");
            row.setCreateTime(Tools.getTimeStr(System.currentTimeMillis()));
            row.setUpdateTime(row.getCreateTime());
            row.setUpload(1);
            TaskifyTableAmazonawsUntils.insertItem(row);
        }
        // The invite is account type 1, not deleted.
        bossSets(1, 0);
        // Joining counts as done once the preferences hold the business name Acme.
        TestSupport.waitFor("joined", () -> "Acme".equals(preferences().getString("busname", null)));
        return me;
    }

    /** The user's cloud row as the boss's invite (1, 0) or removal (0, 1) writes it; the next sync's dialog confirmed. */
    private void bossSets(int accountType, int isDelete) throws Exception {
        // Reads the user's current cloud row and rewrites it as the boss would, with pending 1 and
        // a new update time.
        TaskifyUserTable user = TaskifyTableAmazonawsUntils.getOwner(MyApplication.owner_email);
        user.setMasterID("boss");
        user.setBusinessName("Acme");
        user.setAccountType(accountType);
        user.setMold(2);
        user.setPending(1);
        user.setIsDelete(isDelete);
        user.setUpload(1);
        user.setUpdateTime(Tools.getTimeStr(Tools.getTimeNow()));
        TaskifyTableAmazonawsUntils.insertOwner(user);
        // Passes the 15-second poll, then waits until the sync's alert dialog is showing before
        // confirming it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private android.content.SharedPreferences preferences() {
        return main.getSharedPreferences("task_application", Activity.MODE_PRIVATE);
    }

    @Test
    public void aMemberWhoJoinsWhileSignedInWorksUnderTheBoss() throws Exception {
        joinAcme();
        // After joining, both the static field and the stored preferences name boss as master.
        assertEquals("boss", MyApplication.owner_masterID);
        assertEquals("boss", preferences().getString("masterID", null));
    }

    @Test
    public void aMemberRemovedWhileSignedInLosesTheTeamsDataAndKeepsTheirOwn() throws Exception {
        final String me = joinAcme();
        // The team's task row reached the device before the removal.
        assertEquals(1, db.findTask("1" + me).getCount());
        // The removal is account type 0 with isDelete 1.
        bossSets(0, 1);
        TestSupport.waitFor("the team's project and subtask gone",
                () -> db.findProject("0" + me).getCount() == 0 && db.findTask("1" + me).getCount() == 0);
        // The user's own owner row stays after the team's rows are gone.
        assertTrue(db.isUserExist(me));
        taskId("Own task"); // fails when the task is gone
    }
}
