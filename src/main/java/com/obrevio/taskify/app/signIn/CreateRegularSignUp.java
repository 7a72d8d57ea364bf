/*
 * Signs up a new account from a form. It validates the name, email and password, then builds the
 * owner, its default settings, an "Inbox" list and six default tags, each both as a local DAO
 * object and as a remote table object. onCreate starts a thread that registers with Google Cloud
 * Messaging, fetches a push endpoint and saves both in preferences. onClick fills the activity's
 * fields with the new records and launches MyDDBAsyn on a pooled executor. That task waits for the
 * registration thread, looks up the email remotely and, if it is free, inserts every record
 * remotely and then locally. onPostExecute turns the task's result string into a warning dialog,
 * an error toast, or a saved session followed by a switch to MainActivity.
 */
package com.obrevio.taskify.app.signIn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.BaseActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.ActivityController;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen. The records built by onClick are kept in fields so that MyDDBAsyn, which runs
 * later on another thread, can read them without touching the form again.
 */
@SuppressLint("ShowToast")
public class CreateRegularSignUp extends BaseActivity implements View.OnClickListener {

    private EditText signup_regular_name;
    private EditText signup_regular_email;
    private EditText signup_regular_password;
    private EditText signup_regular_re_password;
    private TextView signup_regular;
    /**
     * The email as typed, trimmed, which goes into the FullEmail fields and the session.
     * storage_email holds the application.exChange form, which is used for the format check, the
     * Email fields and the remote lookup.
     */
    private String fullEmail;
    private String storage_email;
    /**
     * Shown in onClick just before the task starts and dismissed in onPostExecute. It stays null
     * until a form passes every check.
     */
    private ProgressDialog progressDialog = null;
    private DatebaseUtil dbutil;
    private OwnerDao ownerDao;
    private Toolbar toolbar;
    private SharedPreferences mySharedPreferences;
    private MyApplication application;
    /**
     * Alias for this, so the anonymous Runnable in onCreate can hand the activity over as a
     * Context.
     */
    private CreateRegularSignUp activity_main;
    /**
     * token and endpoint are written by registerThread and read both on the UI thread in onClick
     * and on the task thread. They can still be null at click time, which is why doInBackground
     * joins the thread and rebuilds the device token.
     */
    private String token;
    private String endpoint;
    private SettingDao settingDao;
    private ListsDao listDao;
    /**
     * Each DAO here (listDao, tag1 to tag6) has a TaskifySummaryTable twin that carries the DAO's
     * ID as DataID. The DAO is written to the local database and the twin to the remote store.
     */
    private TaskifySummaryTable t_list;
    private TagDao tag1;
    private TaskifySummaryTable t_tag1;
    private TagDao tag2;
    private TaskifySummaryTable t_tag2;
    private TagDao tag3;
    private TaskifySummaryTable t_tag3;
    private TagDao tag4;
    private TaskifySummaryTable t_tag4;
    private TagDao tag5;
    private TaskifySummaryTable t_tag5;
    private TagDao tag6;
    private TaskifySummaryTable t_tag6;
    /**
     * Remote counterpart of ownerDao. It copies ownerDao's IDs, email, hashed password and
     * notification flags, is given Landing 0 where ownerDao has 1, and also carries the setting
     * values that locally live in settingDao.
     */
    private TaskifyUserTable t_owener;
    private ThreadPoolManager threadPoolManager;
    private ExecutorService service;
    private TextView privacy_tv;
    /**
     * Kept as a field so doInBackground can join it before it uploads the owner.
     */
    private Thread registerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity_createregular);

        application = (MyApplication) getApplication();
        activity_main = this;

        signup_regular_name = (EditText) findViewById(R.id.signup_regular_name);
        signup_regular_email = (EditText) findViewById(R.id.signup_regular_email);
        signup_regular_password = (EditText) findViewById(R.id.signup_regular_password);
        signup_regular_re_password = (EditText) findViewById(R.id.signup_regular_re_password);
        signup_regular = (TextView) findViewById(R.id.signup_regular);
        privacy_tv = (TextView) findViewById(R.id.privacy_tv);


        // MyDDBAsyn is run on this pooled executor rather than on AsyncTask's default executor.
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        signup_regular.setOnClickListener(this);
        privacy_tv.setOnClickListener(this);
        dbutil = new DatebaseUtil(this);
        ownerDao = new OwnerDao();

        // The same preferences file that registerThread writes token and endpoint to, and that
        // onPostExecute writes the session to.
        mySharedPreferences = getSharedPreferences("task_application",
                Activity.MODE_PRIVATE);
        // Started at once, so push registration overlaps with the user filling in the form. Any
        // failure is only printed and leaves token and endpoint null; sign-up still goes ahead,
        // just without a device token.
        registerThread = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences.Editor e = mySharedPreferences
                            .edit();
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity_main);
                    // Blocking network call, which is why it runs off the UI thread. The sender ID
                    // comes from a string resource.
                    token = gcm.register(getString(R.string.project_number));

                    AwsPushHelper ap = new AwsPushHelper(activity_main);
                    // The endpoint is derived from the token, so it is only reached once
                    // registration has returned a token.
                    endpoint = ap.getendpoint(token);
                    // Published to the application object as well as to preferences, so other
                    // screens can read it without touching storage.
                    application.token=token;
                    application.endpoint=endpoint;
                    e.putString("token", token);
                    e.putString("endpoint", endpoint);
                    e.commit();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        registerThread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up button, simply closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_regular:
                // Connectivity is checked before any validation. When offline, no field is checked
                // and only the long toast appears.
                if (MyApplication.isNetworkConnected(this)) {
                    fullEmail = signup_regular_email.getText().toString().trim();
                    // The converted address is what gets format-checked and later sent to the
                    // remote lookup. The local duplicate check and the Email preferences still use
                    // the typed address.
                    storage_email = application.exChange(fullEmail);
                    /**
                     * Checks the input Email, UserName, Password in the form is correct or not
                     */
                    if (signup_regular_name.getText().toString().trim().equals(
                            "")) {
                        // The checks run in this order and stop at the first failure, so each
                        // click shows at most one message.
                        Toast.makeText(this, "Please enter name.", Toast.LENGTH_SHORT).show();
                    } else if (signup_regular_email.getText().toString().equals("")) {
                        Toast.makeText(this, "Please enter email.", Toast.LENGTH_SHORT).show();
                    } else if (!EmailFormat(storage_email)) {
                        Toast.makeText(this, "Your email address is invalid, please enter again.",
                                Toast.LENGTH_SHORT).show();
                    } else if (signup_regular_password.getText().toString().equals("")) {
                        Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT).show();
                    } else if (signup_regular_password.getText().length() < 6 || signup_regular_password.getText().length() > 15) {
                        Toast.makeText(this, "Short passwords are easy to guess. Try one with at least 6 characters.",
                                Toast.LENGTH_SHORT).show();
                    } else if (signup_regular_re_password.getText().toString().equals("")) {
                        Toast.makeText(this, "Please enter re_password.",
                                Toast.LENGTH_SHORT).show();
                    } else if (!signup_regular_password.getText().toString().equals(signup_regular_re_password.getText().toString())) {
                        Toast.makeText(this, "These passwords don’t match. Please try again.",
                                Toast.LENGTH_SHORT).show();
                    } else if (dbutil.signin_queryOwnerEmail(signup_regular_email.getText()
                            .toString())) {
                        Toast.makeText(this, "Email has been registered.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stores the typed email in a separate "Email" preferences file as soon as
                        // validation passes, before the upload and regardless of its outcome.
                        SharedPreferences sharedPre = getSharedPreferences("Email", 0); // 私有数据
                        SharedPreferences.Editor editor = sharedPre.edit();// 获取编辑器
                        editor.putString("email", fullEmail);
                        editor.commit();
                        // Covers the screen until onPostExecute dismisses it, whatever the result.
                        progressDialog = ProgressDialog.show(this, null,
                                "Syncing, please wait!");

                        // Each group of records gets its own timestamp here. doInBackground later
                        // replaces the create and update times with one shared createTime, on the
                        // remote objects before insert and on the local rows right after.
                        String timeStr = Tools.getTimeStr(System.currentTimeMillis());
                        ownerDao.setName(signup_regular_name.getText().toString());
                        ownerDao.setEmail(storage_email);
                        ownerDao.setFullEmail(fullEmail);
                        // Only the hash returned by application.MD5 is stored, and t_owener copies
                        // the same hash from ownerDao.
                        ownerDao.setPassword(application.MD5(signup_regular_password.getText().toString()));
                        ownerDao.setCreateTime(timeStr);
                        // One UUID serves as both user ID and master ID. Through
                        // MyApplication.owner_ownerID it also becomes the team, sub-member, master
                        // and owner ID of the list and every tag.
                        String uuid = MyApplication.getUUID();
                        ownerDao.setUserID(uuid);
                        ownerDao.setMasterID(uuid);
                        ownerDao.setIsDelete(0);
                        ownerDao.setLanding(1);
                        ownerDao.setMold(0);
                        ownerDao.setPending(0);
                        ownerDao.setAccountType(0);
                        ownerDao.setUpdateTime(timeStr);
                        ownerDao.setUpload(1);

                        // The device token is a one-entry JSON object mapping token to endpoint.
                        // If token is still null, org.json rejects the null name with a
                        // JSONException and tokenS stays null. A null endpoint drops the entry,
                        // giving {}. Both cases are redone in doInBackground once registration has
                        // finished.
                        String tokenS = null;
                        try {
                            JSONObject js = new JSONObject();
                            js.put(token, endpoint);
                            tokenS = js.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ownerDao.setDeviceToken(tokenS);
                        ownerDao.setNotifComment(1);
                        ownerDao.setNotifSubtask(1);
                        ownerDao.setNotifProject(1);
                        // Publishes the new owner into MyApplication's static session fields. The
                        // settings, list and tag code below reads owner_ownerID from there, so
                        // these assignments must come before it.
                        MyApplication.owner_masterID = ownerDao.getMasterID();
                        MyApplication.owner_ownerID = ownerDao.getUserID();
                        MyApplication.owner_email = ownerDao.getFullEmail();
                        MyApplication.owner_busname = ownerDao.getBusinessName();
                        MyApplication.owner_name = ownerDao.getName();
                        MyApplication.mold = ownerDao.getMold();
                        MyApplication.type = ownerDao.getAccountType();

                        t_owener = new TaskifyUserTable();
                        t_owener.setCreateTime(timeStr);
                        t_owener.setIsDelete(0);
                        t_owener.setEmail(ownerDao.getEmail());
                        t_owener.setFullEmail(fullEmail);
                        t_owener.setLanding(0);
                        t_owener.setMasterID(ownerDao.getMasterID());
                        t_owener.setMold(0);
                        t_owener.setMyName(ownerDao.getName());
                        t_owener.setUserID(ownerDao.getUserID());
                        t_owener.setPassword(ownerDao.getPassword());
                        t_owener.setPending(0);
                        t_owener.setAccountType(0);
                        t_owener.setUpdateTime(timeStr);
                        t_owener.setUpload(1);
                        t_owener.setIsDelete(0);
                        t_owener.setDeviceToken(ownerDao.getDeviceToken());
                        t_owener.setNotifComment(ownerDao.getNotifComment());
                        t_owener.setNotifSubtask(ownerDao.getNotifSubtask());
                        t_owener.setNotifProject(ownerDao.getNotifProject());



                        // Default settings are set twice: on settingDao for the local table, and
                        // the same values on t_owener, which carries them remotely.
                        String timeStr8 = Tools.getTimeStr(System.currentTimeMillis());
                        settingDao = new SettingDao();
                        settingDao.setFocusMeans(4);
                        settingDao.setUserID(MyApplication.owner_ownerID);
                        settingDao.setProjectDefaultNotification(54000);
                        settingDao.setShowOverdueTasksOnToday(0);
                        settingDao.setShowUndatedTasksOnToday(0);
                        settingDao.setTaskDefaultNotifiction(54000);
                        settingDao.setUpdateTime(timeStr8);
                        // Locally the setting row starts with upload 0, while the remote owner
                        // record is marked 1. doInBackground sets the local flag to 1 after the
                        // remote inserts succeed.
                        settingDao.setUpload(0);
                        settingDao.setWeekStartOn(0);
                        settingDao.setShowListCompleted(0);

                        t_owener.setFocusMeans(4);
                        t_owener.setProjectDefaultNotifcation(54000);
                        t_owener.setTaskDefaultNotifcation(54000);
                        t_owener.setShowOverDueTasksOnToday(0);
                        t_owener.setShowUndatedTasksOnToday(0);
                        t_owener.setUpdateTime(timeStr8);
                        t_owener.setWeekStartOn(0);
                        t_owener.setUpload(1);

                        // Default "Inbox" list, with the new user as its owner, team and only
                        // sub-member.
                        listDao = new ListsDao();
                        String listCreatetime = Tools.getTimeStr(System.currentTimeMillis());
                        listDao.setUserID(MyApplication.owner_ownerID);
                        listDao.setIsDelete(0);
                        listDao.setListCreateTime(listCreatetime);
                        listDao.setListID(MyApplication.getUUID());
                        listDao.setListName("Inbox");
                        listDao.setUpdateTime(listCreatetime);
                        listDao.setUpload(0);
                        listDao.setTeamID(MyApplication.owner_ownerID);
                        listDao.setSubMember(MyApplication.owner_ownerID);

                        t_list  = new TaskifySummaryTable();
                        t_list.setCreateTime(listDao.getListCreateTime());
                        t_list.setDataID(listDao.getListID());
                        t_list.setTitle(listDao.getListName());
                        // In TaskifySummaryTable, list rows are written with ItemType 2 and tag
                        // rows with ItemType 3.
                        t_list.setItemType(2);
                        t_list.setUpdateTime(listDao.getUpdateTime());
                        t_list.setIsDelete(0);
                        t_list.setUpload(1);
                        t_list.setTeamID(MyApplication.owner_ownerID);
                        t_list.setOwnerID(MyApplication.owner_ownerID);
                        t_list.setSubMemberID(MyApplication.owner_ownerID);
                        t_list.setMasterID(MyApplication.owner_ownerID);


                        // The six default tags all follow this pattern: a TagDao with a fresh UUID
                        // and upload 0, then a TaskifySummaryTable twin with the same ID as
                        // DataID, the same name as title, ItemType 3 and upload 1.
                        String tagCreatrtime = Tools.getTimeStr(System.currentTimeMillis());
                        tag1 = new TagDao();
                        tag1.setCreateTime(tagCreatrtime);
                        tag1.setIsDelete(0);
                        tag1.setName("Home");
                        tag1.setUserID(MyApplication.owner_ownerID);
                        tag1.setTagID(MyApplication.getUUID());
                        tag1.setUpdateTime(tagCreatrtime);
                        tag1.setUpload(0);
                        tag1.setSubMember(MyApplication.owner_ownerID);
                        tag1.setTeamID(MyApplication.owner_ownerID);


                        t_tag1 = new TaskifySummaryTable();
                        t_tag1.setCreateTime(tagCreatrtime);
                        t_tag1.setOwnerID(MyApplication.owner_ownerID);
                        t_tag1.setDataID(tag1.getTagID());
                        t_tag1.setTitle("Home");
                        t_tag1.setUpdateTime(tagCreatrtime);
                        t_tag1.setItemType(3);
                        t_tag1.setUpload(1);
                        t_tag1.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag1.setTeamID(MyApplication.owner_ownerID);
                        t_tag1.setMasterID(MyApplication.owner_ownerID);
                        t_tag1.setIsDelete(0);

                        String tagCreatrtime2 = Tools.getTimeStr(System.currentTimeMillis());
                        tag2 = new TagDao();
                        tag2.setCreateTime(tagCreatrtime2);
                        tag2.setIsDelete(0);
                        tag2.setName("Work");
                        tag2.setUserID(MyApplication.owner_ownerID);
                        tag2.setTagID(MyApplication.getUUID());
                        tag2.setUpdateTime(tagCreatrtime2);
                        tag2.setUpload(0);
                        tag2.setSubMember(MyApplication.owner_ownerID);
                        tag2.setTeamID(MyApplication.owner_ownerID);


                        t_tag2 = new TaskifySummaryTable();
                        t_tag2.setCreateTime(tagCreatrtime2);
                        t_tag2.setOwnerID(MyApplication.owner_ownerID);
                        t_tag2.setDataID(tag2.getTagID());
                        t_tag2.setTitle("Work");
                        t_tag2.setUpdateTime(tagCreatrtime2);
                        t_tag2.setItemType(3);
                        t_tag2.setUpload(1);
                        t_tag2.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag2.setTeamID(MyApplication.owner_ownerID);
                        t_tag2.setMasterID(MyApplication.owner_ownerID);
                        t_tag2.setIsDelete(0);

                        String tagCreatrtime3 = Tools.getTimeStr(System.currentTimeMillis());
                        tag3 = new TagDao();
                        tag3.setCreateTime(tagCreatrtime3);
                        tag3.setIsDelete(0);
                        tag3.setName("Business");
                        tag3.setUserID(MyApplication.owner_ownerID);
                        tag3.setTagID(MyApplication.getUUID());
                        tag3.setUpdateTime(tagCreatrtime3);
                        tag3.setUpload(0);
                        tag3.setSubMember(MyApplication.owner_ownerID);
                        tag3.setTeamID(MyApplication.owner_ownerID);


                        t_tag3 = new TaskifySummaryTable();
                        t_tag3.setCreateTime(tagCreatrtime3);
                        t_tag3.setOwnerID(MyApplication.owner_ownerID);
                        t_tag3.setDataID(tag3.getTagID());
                        t_tag3.setTitle("Business");
                        t_tag3.setUpdateTime(tagCreatrtime3);
                        t_tag3.setItemType(3);
                        t_tag3.setUpload(1);
                        t_tag3.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag3.setTeamID(MyApplication.owner_ownerID);
                        t_tag3.setMasterID(MyApplication.owner_ownerID);
                        t_tag3.setIsDelete(0);


                        String priorityHigh = Tools.getTimeStr(System.currentTimeMillis());
                        tag4 = new TagDao();
                        tag4.setCreateTime(priorityHigh);
                        tag4.setIsDelete(0);
                        tag4.setName("Proiority High");
                        tag4.setUserID(MyApplication.owner_ownerID);
                        tag4.setTagID(MyApplication.getUUID());
                        tag4.setUpdateTime(priorityHigh);
                        tag4.setUpload(0);
                        tag4.setSubMember(MyApplication.owner_ownerID);
                        tag4.setTeamID(MyApplication.owner_ownerID);


                        t_tag4 = new TaskifySummaryTable();
                        t_tag4.setCreateTime(priorityHigh);
                        t_tag4.setOwnerID(MyApplication.owner_ownerID);
                        t_tag4.setDataID(tag4.getTagID());
                        t_tag4.setTitle("Proiority High");
                        t_tag4.setUpdateTime(priorityHigh);
                        t_tag4.setItemType(3);
                        t_tag4.setUpload(1);
                        t_tag4.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag4.setTeamID(MyApplication.owner_ownerID);
                        t_tag4.setMasterID(MyApplication.owner_ownerID);
                        t_tag4.setIsDelete(0);


                        String priorityMedium = Tools.getTimeStr(System.currentTimeMillis());
                        tag5 = new TagDao();
                        tag5.setCreateTime(priorityMedium);
                        tag5.setIsDelete(0);
                        tag5.setName("Priority Medium");
                        tag5.setUserID(MyApplication.owner_ownerID);
                        tag5.setTagID(MyApplication.getUUID());
                        tag5.setUpdateTime(priorityMedium);
                        tag5.setUpload(0);
                        tag5.setSubMember(MyApplication.owner_ownerID);
                        tag5.setTeamID(MyApplication.owner_ownerID);

                        t_tag5 = new TaskifySummaryTable();
                        t_tag5.setCreateTime(priorityMedium);
                        t_tag5.setOwnerID(MyApplication.owner_ownerID);
                        t_tag5.setDataID(tag5.getTagID());
                        t_tag5.setTitle("Priority Medium");
                        t_tag5.setUpdateTime(priorityMedium);
                        t_tag5.setItemType(3);
                        t_tag5.setUpload(1);
                        t_tag5.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag5.setTeamID(MyApplication.owner_ownerID);
                        t_tag5.setMasterID(MyApplication.owner_ownerID);
                        t_tag5.setIsDelete(0);

                        String priorityLow = Tools.getTimeStr(System.currentTimeMillis());
                        tag6 = new TagDao();
                        tag6.setCreateTime(priorityLow);
                        tag6.setIsDelete(0);
                        tag6.setName("Priority Low");
                        tag6.setUserID(MyApplication.owner_ownerID);
                        tag6.setTagID(MyApplication.getUUID());
                        tag6.setUpdateTime(priorityLow);
                        tag6.setUpload(0);
                        tag6.setSubMember(MyApplication.owner_ownerID);
                        tag6.setTeamID(MyApplication.owner_ownerID);

                        t_tag6 = new TaskifySummaryTable();
                        t_tag6.setCreateTime(priorityLow);
                        t_tag6.setOwnerID(MyApplication.owner_ownerID);
                        t_tag6.setDataID(tag6.getTagID());
                        t_tag6.setTitle("Priority Low");
                        t_tag6.setUpdateTime(priorityLow);
                        t_tag6.setItemType(3);
                        t_tag6.setUpload(1);
                        t_tag6.setSubMemberID(MyApplication.owner_ownerID);
                        t_tag6.setTeamID(MyApplication.owner_ownerID);
                        t_tag6.setMasterID(MyApplication.owner_ownerID);
                        t_tag6.setIsDelete(0);
                        // Starts the upload on the pooled executor. Everything the task needs is
                        // already in the fields set above.
                        new MyDDBAsyn().executeOnExecutor(service);
                    }
                } else {
                    Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.privacy_tv:
                // Opens the privacy policy page in whichever app handles a VIEW intent for web
                // links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacypolicy/"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Performs the remote and local writes off the UI thread. It reports "success", "registered",
     * "error" or an empty string to onPostExecute.
     */
    class MyDDBAsyn extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The empty string is returned when the network is gone or an exception is thrown
            // midway. onPostExecute treats it the same way as "error".
            String signup_is = "";
            try {
                if (MyApplication.isNetworkConnected(CreateRegularSignUp.this)) {
                    // Waits for push registration so that token and endpoint are final before the
                    // owner is uploaded. join returns at once if the thread has already ended.
                    registerThread.join();
                    // Rebuilds the device token from the final values, replacing a null or missing
                    // entry from onClick. If registration failed, the onClick value is kept.
                    if (token != null) {
                        JSONObject js = new JSONObject();
                        js.put(token, endpoint);
                        ownerDao.setDeviceToken(js.toString());
                        t_owener.setDeviceToken(ownerDao.getDeviceToken());
                    }
                    // Remote lookup by the converted email. null means the query failed, an empty
                    // list means the address is free, and any entries mean it is taken.
                    List<TaskifyUserTable> results = TaskifyTableAmazonawsUntils.getOwnerEmail(storage_email);
                    if (results == null) {
                        return "error";
                    }
                    if (results.size() == 0) /* register success */ {
                        // One timestamp for every record, so the remote and local copies agree no
                        // matter when onClick built them.
                        String createTime=Tools.getTimeStr(Tools.getTimeNow());

                        t_owener.setUpdateTime(createTime);
                        t_owener.setCreateTime(createTime);
                        // Remote inserts run first. If one throws, the catch skips every local
                        // write, so nothing of the account is saved on the device.
                        TaskifyTableAmazonawsUntils.insertOwner(t_owener);


                        t_list.setCreateTime(createTime);
                        t_list.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertItem(t_list);

                        t_tag1.setCreateTime(createTime);
                        t_tag1.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag1);
                        t_tag2.setCreateTime(createTime);
                        t_tag2.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag2);
                        t_tag3.setCreateTime(createTime);
                        t_tag3.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag3);
                        t_tag4.setCreateTime(createTime);
                        t_tag4.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag4);
                        t_tag5.setCreateTime(createTime);
                        t_tag5.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag5);
                        t_tag6.setCreateTime(createTime);
                        t_tag6.setUpdateTime(createTime);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag6);

                        // Local rows are first inserted with the values built in onClick: upload 0
                        // for the setting, list and tags, and the earlier timestamps. They are
                        // then updated below with createTime and upload 1.
                        dbutil.signup_insertOwner(ownerDao);
                        dbutil.insertSetting(settingDao);
                        dbutil.insertLists(listDao);
                        dbutil.insertTag(tag1);
                        dbutil.insertTag(tag2);
                        dbutil.insertTag(tag3);
                        dbutil.insertTag(tag4);
                        dbutil.insertTag(tag5);
                        dbutil.insertTag(tag6);



                        ownerDao.setUpload(1);
                        ownerDao.setCreateTime(createTime);
                        ownerDao.setUpdateTime(createTime);
                        dbutil.updateOwner(ownerDao);

                        settingDao.setUpdateTime(createTime);
                        settingDao.setUpload(1);
                        dbutil.updateSetting(settingDao);

                        // The list is updated by its ID and the new time, through a helper of its
                        // own, rather than by passing the DAO.
                        dbutil.updateNewList(listDao.getListID(), createTime);

                        tag1.setUpdateTime(createTime);
                        tag1.setCreateTime(createTime);
                        tag1.setUpload(1);
                        // Each tag goes through the same three steps (new times, upload 1, then
                        // update) before it is written back.
                        dbutil.updateTagUpload(tag1);
                        tag2.setUpdateTime(createTime);
                        tag2.setCreateTime(createTime);
                        tag2.setUpload(1);
                        dbutil.updateTagUpload(tag2);
                        tag3.setUpdateTime(createTime);
                        tag3.setCreateTime(createTime);
                        tag3.setUpload(1);
                        dbutil.updateTagUpload(tag3);
                        tag4.setUpdateTime(createTime);
                        tag4.setCreateTime(createTime);
                        tag4.setUpload(1);
                        dbutil.updateTagUpload(tag4);
                        tag5.setUpdateTime(createTime);
                        tag5.setCreateTime(createTime);
                        tag5.setUpload(1);
                        dbutil.updateTagUpload(tag5);
                        tag6.setUpdateTime(createTime);
                        tag6.setCreateTime(createTime);
                        tag6.setUpload(1);
                        dbutil.updateTagUpload(tag6);

                        // A fresh timestamp taken after all writes becomes the sign-in time.
                        // commentUpdateTime reads the same static field through the instance, so
                        // both hold this value.
                        createTime=Tools.getTimeStr(Tools.getTimeNow());
                        MyApplication.signin_time = createTime;
                        MyApplication.commentUpdateTime = application.signin_time;

                        signup_is = "success";
                    } else {
                        // A non-empty remote result means the address is taken, and no record is
                        // written anywhere.
                        signup_is = "registered";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return signup_is;
        }

        @Override
        protected void onPostExecute(String result) {
            // progressDialog is set in onClick before the task starts, so it is never null here.
            // Dismissing it first releases the screen for every outcome.
            progressDialog.dismiss();
            // doInBackground always returns a String, so these comparisons never see null.
            if (result.equals("registered")) {
                AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(CreateRegularSignUp.this);
                alertbBuilder
                        .setTitle("Warning")
                        .setMessage(
                                "This email address is already in use. Please sign in Taskify using this email or use a different email to create a new account.")
                        .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    // Empty handler: OK only closes the dialog, leaving the user on the form to
                    // change the email.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertbBuilder2 = alertbBuilder.create();// 使用构造器create()一个AlertDialog
                alertbBuilder2.show();// 显示AlertDialog

            } else if (result.equals("success")) {
                // Persists the session fields set in onClick and doInBackground into
                // task_application, and resets isPro_arrange to false for the new account.
                SharedPreferences.Editor editor = mySharedPreferences
                        .edit();
                // 存入数据
                editor.putString("ownerID", MyApplication.owner_ownerID);
                editor.putString("masterID", MyApplication.owner_masterID);
                editor.putString("name", MyApplication.owner_name);
                editor.putString("email", MyApplication.owner_email);
                editor.putInt("mold", MyApplication.mold);
                editor.putInt("type", MyApplication.type);
                editor.putString("signintime", MyApplication.signin_time);
                editor.putString("commentUpdateTime", MyApplication.commentUpdateTime);
                editor.putBoolean("isPro_arrange",false);
                // Commit the edits!
                editor.commit();
                Intent intent = new Intent(CreateRegularSignUp.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // MainActivity receives the new master ID under the key "results".
                bundle.putString("results", ownerDao.getMasterID());
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityController.finishAll();

            } else {
                // Reached for "error" and for the empty result from offline or failed runs.
                Toast.makeText(CreateRegularSignUp.this, " unkonw error.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * create uuid
     */
    public static String getUUID() {
        // Returns a random version-4 UUID in its hyphenated 36-character text form.
        String uuid = UUID.randomUUID().toString().trim();
        return uuid;
    }

    /**
     * Check Email format correct or not
     */
    private boolean EmailFormat(String email) {
        // Word characters, optionally joined by single -, + or . separators, then @, a domain of
        // word parts joined by - or ., and at least one dot part. The pattern is compiled again on
        // every call.
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher mather = p.matcher(email);
        return mather.matches();
    }


}
