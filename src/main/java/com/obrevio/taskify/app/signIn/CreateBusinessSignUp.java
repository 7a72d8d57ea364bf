/*
 * Runs the business-account sign-up screen: it validates the form, builds the new owner, its
 * settings, an Inbox list and six default tags, then saves them to remote tables and the local
 * database on a pool thread. In onCreate a separate thread registers for push messages and stores
 * the token and endpoint in preferences and in MyApplication. When the form passes every check,
 * onClick fills the shared fields (ownerDao, t_owener, settingDao, listDao, tag1–tag6,
 * t_tag1–t_tag6) and starts MyDDBAsyn, which reads them. That task waits for the push thread
 * before writing. On success it stores the session in preferences and opens InviteMembers.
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
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the sign-up state as fields because onClick fills them and MyDDBAsyn reads them later, so
 * onClick must finish building every record before the task is started.
 */
public class CreateBusinessSignUp extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private MyApplication application;
	// controls of the business sign-up layout
	private EditText signup_regular_username, signup_regular_switchname, signup_regular_email, signup_regular_password,
			signup_regular_re_password;
	/**
	 * fullEmail is the trimmed text as typed; storage_email is the result of application.exChange
	 * on it, and that value drives the format check, both duplicate lookups and the owner's Email
	 * column.
	 */
	private String fullEmail, storage_email;

	private TextView signup_business, privacy_tv;
	private DatebaseUtil dbutil;
	private SettingDao settingDao;
	private OwnerDao ownerDao;
	private ListsDao listDao;
	private TagDao tag1, tag2, tag3, tag4, tag5, tag6;
	/**
	 * Remote-table twins of the local list and tag rows; each t_tagN carries the TagID of tagN as
	 * its DataID so the two copies share one key.
	 */
	private TaskifySummaryTable t_list, t_tag1, t_tag2, t_tag3, t_tag4, t_tag5, t_tag6;

	/**
	 * Kept so the anonymous Runnable in onCreate can pass this activity as a Context without
	 * qualifying it.
	 */
	private CreateBusinessSignUp activity_main;

	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor1;

	private ThreadPoolManager threadPoolManager;
	private ExecutorService service;
	/**
	 * Starts as an empty string rather than null, so onClick can build a device-token JSON even
	 * before push registration has finished.
	 */
	private String token="";
	/**
	 * Stays null until the push thread gets an endpoint back; it is only ever assigned by that
	 * thread.
	 */
	private String endpoint;
	/**
	 * Shown in onClick just before the task starts and dismissed at the end of onPostExecute, so
	 * it spans the whole save.
	 */
	private ProgressDialog progressDialog = null;
	private TaskifyUserTable t_owener;
	/**
	 * Kept as a field so MyDDBAsyn can join it and read the final token and endpoint.
	 */
	private Thread pushThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setting layout for the business sign-up screen
		setContentView(R.layout.signup_activity_createbusiness);
		application = (MyApplication) getApplication();
		// activity_main is needed below because inside the Runnable, this refers to the Runnable.
		activity_main = this;
		// initialize the controls with their id's
		signup_regular_username = (EditText) findViewById(R.id.signup_regular_username);
		signup_regular_switchname = (EditText) findViewById(R.id.signup_regular_businessname);
		signup_regular_email = (EditText) findViewById(R.id.signup_regular_email);
		signup_regular_password = (EditText) findViewById(R.id.signup_regular_password);
		signup_regular_re_password = (EditText) findViewById(R.id.signup_regular_re_password);
		signup_business = (TextView) findViewById(R.id.signup_business);
		privacy_tv = (TextView) findViewById(R.id.privacy_tv);

		threadPoolManager = ThreadPoolManager.getTnstance();
		// Executor that MyDDBAsyn is run on via executeOnExecutor.
		service = threadPoolManager.getThread();

		// Shared "task_application" preferences; editor1 is written from the push thread here and
		// a separate editor of the same file is used in onPostExecute.
		mySharedPreferences = getSharedPreferences("task_application", Activity.MODE_PRIVATE);
		editor1 = mySharedPreferences.edit();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		signup_business.setOnClickListener(this);
		privacy_tv.setOnClickListener(this);
		dbutil = new DatebaseUtil(this);
		ownerDao = new OwnerDao();

		// register for push notifications in the background
		pushThread = new Thread(new Runnable() {
			// Runs off the main thread because GoogleCloudMessaging.register blocks on the
			// network; it writes token, endpoint and isHaveToken both to preferences and to
			// MyApplication so later screens can read either copy.
			public void run() {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity_main);
					// Obtains the registration id for the project number held in the string
					// resources; any failure here or in getendpoint jumps to the catch block.
					token = gcm.register(getString(R.string.project_number));
					AwsPushHelper awsHelper = new AwsPushHelper(activity_main);
					endpoint = awsHelper.getendpoint(token);

					// commit writes synchronously, which is acceptable on this background thread.
					editor1.putString("token", token);
					editor1.putBoolean("isHaveToken", true);
					editor1.putString("endpoint", endpoint);
					editor1.commit();

					application.token = token;
					application.endpoint = endpoint;
					application.isHaveToken = true;
				} catch (Exception e) {
					// On failure only isHaveToken is reset; any old token or endpoint in
					// preferences is left in place.
					editor1.putBoolean("isHaveToken", false);
					editor1.commit();

					// token still holds its previous value here (the initial empty string if
					// register threw), so MyApplication receives that rather than null.
					application.token = token;
					application.isHaveToken = false;
					e.printStackTrace();
				}
			}
		});
		pushThread.start();
	}

	/**
	 * Every menu item, including the toolbar's up button, just closes the screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint({ "SimpleDateFormat", "ShowToast" })
	public void onClick(View v) {

		// Handles the two clickable views: the sign-up text starts validation and saving, the
		// privacy text opens a web page.
		switch (v.getId()) {

			case R.id.signup_business:


				// The checks below run in order and stop at the first failure, each showing its
				// own toast; only the name field is trimmed before its empty check, and the
				// network check comes before all of them.
				fullEmail = signup_regular_email.getText().toString().trim();
				storage_email = application.exChange(fullEmail);

				if (application.isNetworkConnected(this)) {

					// to check empty conditions
					if (signup_regular_username.getText().toString().trim().equals("")) {
						// Example: a name of three spaces trims to "" and is rejected here.
						Toast.makeText(CreateBusinessSignUp.this, "Please enter name.", Toast.LENGTH_SHORT).show();

					} else if (signup_regular_switchname.getText().toString().equals("")) {
						Toast.makeText(CreateBusinessSignUp.this, "Please enter businessname.", Toast.LENGTH_SHORT)
								.show();

					} else if (signup_regular_email.getText().toString().equals("")) {
						Toast.makeText(CreateBusinessSignUp.this, "Please enter email.", Toast.LENGTH_SHORT).show();

					} else if (!EmailFormat(storage_email)) {
						// The regex runs on storage_email, not the raw text, so it sees whatever
						// exChange produced.
						Toast.makeText(CreateBusinessSignUp.this, "Your email address is invalid, please enter again.",
								Toast.LENGTH_SHORT).show();

					} else if (signup_regular_password.getText().toString().equals("")) {
						Toast.makeText(CreateBusinessSignUp.this, "Please enter password.", Toast.LENGTH_SHORT).show();

					} else if (signup_regular_password.getText().length() < 6
							|| signup_regular_password.getText().length() > 15) {
						// Accepts a password of 6 to 15 characters inclusive, counted on the
						// untrimmed text; both a 5- and a 16-character password get the same
						// toast.
						Toast.makeText(CreateBusinessSignUp.this,
								"Short passwords are easy to guess. Try one with at least 6 characters.",
								Toast.LENGTH_SHORT).show();

					} else if (signup_regular_re_password.getText().toString().equals("")) {

						Toast.makeText(CreateBusinessSignUp.this, "Please enter re_password.", Toast.LENGTH_SHORT)
								.show();

					} else if (!signup_regular_password.getText().toString()
							.equals(signup_regular_re_password.getText().toString())) {

						Toast.makeText(CreateBusinessSignUp.this, "These passwords don’t match. Please try again.",
								Toast.LENGTH_SHORT).show();

					} else if (dbutil.signin_queryOwnerEmail(storage_email)) {
						// Duplicate check against the local database only; MyDDBAsyn repeats it
						// against the remote table.
						Toast.makeText(CreateBusinessSignUp.this, "Email has been registered.", Toast.LENGTH_SHORT)
								.show();

					} else {
						// register Email into sharedpreference
						SharedPreferences mySharedPreferences2 = getSharedPreferences("Email", Activity.MODE_PRIVATE);
						// The email is saved to the "Email" preferences before the save starts, so
						// it remains stored even if the save later fails.
						SharedPreferences.Editor editor2 = mySharedPreferences2.edit();
						editor2.putString("email", fullEmail);
						editor2.commit();

						// Blocks the screen until onPostExecute dismisses it.
						progressDialog = ProgressDialog.show(CreateBusinessSignUp.this, null, "Please wait for a moment…");

						// This timestamp is provisional; MyDDBAsyn overwrites create and update
						// times on the remote records and the updated local rows with its own.
						String nowtime = Tools.getTimeStr(System.currentTimeMillis());

						ownerDao.setName(signup_regular_username.getText().toString());
						ownerDao.setBusinessName(signup_regular_switchname.getText().toString());
						ownerDao.setEmail(storage_email);
						ownerDao.setFullEmail(fullEmail);
						// Only the hash from application.MD5 is stored, locally and in t_owener
						// below.
						ownerDao.setPassword(application.MD5(signup_regular_password.getText().toString()));
						ownerDao.setCreateTime(nowtime);
						// A new business owner is its own master, so UserID and MasterID hold the
						// same generated id.
						ownerDao.setUserID(application.getUUID());
						ownerDao.setMasterID(ownerDao.getUserID());
						ownerDao.setIsDelete(0);
						ownerDao.setLanding(1);
						ownerDao.setMold(0);
						ownerDao.setPending(0);
						ownerDao.setAccountType(1);
						ownerDao.setUpdateTime(nowtime);
						ownerDao.setUpload(0);
						// Device token is a one-entry JSON object mapping token to endpoint; if
						// endpoint is still null, org.json's put drops the key and the result is
						// "{}".
						String push = null;
						try {
							JSONObject pushjson=new JSONObject();
							pushjson.put(token,endpoint);
							push = pushjson.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ownerDao.setDeviceToken(push);
						ownerDao.setNotifComment(1);
						ownerDao.setNotifSubtask(1);
						ownerDao.setNotifProject(1);

						// Publishes the owner's identity in MyApplication before the save
						// finishes; later records here read owner_ownerID from it.
						application.owner_masterID = ownerDao.getMasterID();
						application.owner_ownerID = ownerDao.getUserID();
						application.owner_email = ownerDao.getFullEmail();
						application.owner_busname = ownerDao.getBusinessName();
						application.owner_name = ownerDao.getName();
						application.mold = ownerDao.getMold();
						application.type = ownerDao.getAccountType();

						// Remote copy of the owner; it mirrors ownerDao but sets Landing to 0 and
						// Upload to 1, where the local row has Landing 1 and Upload 0.
						t_owener = new TaskifyUserTable();
						t_owener.setBusinessName(ownerDao.getBusinessName());
						t_owener.setCreateTime(nowtime);
						t_owener.setIsDelete(0);
						t_owener.setEmail(ownerDao.getEmail());
						t_owener.setFullEmail(fullEmail);
						// Landing differs from the local row's value of 1.
						t_owener.setLanding(0);
						t_owener.setMasterID(ownerDao.getMasterID());
						t_owener.setMold(0);
						t_owener.setMyName(ownerDao.getName());
						t_owener.setUserID(ownerDao.getUserID());
						t_owener.setPassword(ownerDao.getPassword());
						t_owener.setPending(0);
						t_owener.setAccountType(1);
						t_owener.setUpdateTime(nowtime);
						t_owener.setIsDelete(0);
						t_owener.setDeviceToken(ownerDao.getDeviceToken());
						t_owener.setNotifComment(ownerDao.getNotifComment());
						t_owener.setNotifSubtask(ownerDao.getNotifSubtask());
						t_owener.setNotifProject(ownerDao.getNotifProject());


						// Default settings for the new user; the same values are copied into
						// t_owener below so the remote owner record carries them too.
						settingDao = new SettingDao();
						settingDao.setFocusMeans(4);
						settingDao.setUserID(application.owner_ownerID);
						settingDao.setProjectDefaultNotification(54000);
						settingDao.setShowOverdueTasksOnToday(0);
						settingDao.setShowUndatedTasksOnToday(0);
						settingDao.setTaskDefaultNotifiction(54000);
						settingDao.setUpdateTime(nowtime);
						settingDao.setUpload(0);
						settingDao.setWeekStartOn(0);
						settingDao.setShowListCompleted(0);

						// Mirrors the settingDao values just set, so both copies start the same.
						t_owener.setFocusMeans(4);
						t_owener.setProjectDefaultNotifcation(54000);
						t_owener.setTaskDefaultNotifcation(54000);
						t_owener.setShowOverDueTasksOnToday(0);
						t_owener.setShowUndatedTasksOnToday(0);
						t_owener.setWeekStartOn(0);
						t_owener.setUpload(1);


						// Creates the default "Inbox" list; its TeamID is the owner's own id.
						listDao = new ListsDao();
						String SystemCreateTime = Tools.getTimeStr(System.currentTimeMillis());
						listDao.setUserID(application.owner_ownerID);
						listDao.setIsDelete(0);
						listDao.setListCreateTime(SystemCreateTime);
						// This ListID becomes t_list's DataID, linking the local and remote rows.
						listDao.setListID(application.getUUID());
						listDao.setListName("Inbox");
						listDao.setUpdateTime(SystemCreateTime);
						listDao.setUpload(1);
						listDao.setTeamID(application.owner_ownerID);

						// t_list uses item type 2 and the tag records below use 3; owner,
						// sub-member, team and master ids are all set to the new owner's id.
						t_list = new TaskifySummaryTable();
						t_list.setCreateTime(SystemCreateTime);
						t_list.setDataID(listDao.getListID());
						t_list.setTitle("Inbox");
						t_list.setOwnerID(application.owner_ownerID);
						t_list.setItemType(2);
						t_list.setUpdateTime(SystemCreateTime);
						t_list.setIsDelete(0);
						t_list.setUpload(1);
						t_list.setSubMemberID(application.owner_ownerID);
						t_list.setTeamID(application.owner_ownerID);
						t_list.setMasterID(application.owner_ownerID);


						// Each of the six default tags follows one pattern: a TagDao with a fresh
						// UUID and Upload 0, then a TaskifySummaryTable with that UUID as DataID
						// and Upload 1.
						String SystemCreateTime1 = Tools.getTimeStr(System.currentTimeMillis());
						tag1 = new TagDao();
						tag1.setCreateTime(SystemCreateTime1);
						tag1.setIsDelete(0);
						tag1.setName("Home");
						tag1.setUserID(application.owner_ownerID);
						tag1.setTagID(application.getUUID());
						tag1.setUpdateTime(SystemCreateTime1);
						tag1.setUpload(0);
						tag1.setSubMember(application.owner_ownerID);
						tag1.setTeamID(application.owner_ownerID);

						// Remote twin of tag1 with the same title and DataID equal to tag1's
						// TagID.
						t_tag1= new TaskifySummaryTable();
						t_tag1.setCreateTime(SystemCreateTime1);
						t_tag1.setOwnerID(application.owner_ownerID);
						t_tag1.setDataID(tag1.getTagID());
						t_tag1.setTitle("Home");
						t_tag1.setUpdateTime(SystemCreateTime1);
						t_tag1.setUpload(1);
						t_tag1.setItemType(3);
						t_tag1.setSubMemberID(application.owner_ownerID);
						t_tag1.setTeamID(application.owner_ownerID);
						t_tag1.setMasterID(application.owner_ownerID);
						t_tag1.setIsDelete(0);


						String SystemCreateTime2 = Tools.getTimeStr(System.currentTimeMillis());
						tag2 = new TagDao();
						tag2.setCreateTime(SystemCreateTime2);
						tag2.setIsDelete(0);
						tag2.setName("Work");
						tag2.setUserID(application.owner_ownerID);
						tag2.setTagID(application.getUUID());
						tag2.setUpdateTime(SystemCreateTime2);
						tag2.setUpload(0);
						tag2.setSubMember(application.owner_ownerID);
						tag2.setTeamID(application.owner_ownerID);

						t_tag2= new TaskifySummaryTable();
						t_tag2.setCreateTime(SystemCreateTime2);
						t_tag2.setOwnerID(application.owner_ownerID);
						t_tag2.setDataID(tag2.getTagID());
						t_tag2.setTitle("Work");
						t_tag2.setUpdateTime(SystemCreateTime2);
						t_tag2.setUpload(1);
						t_tag2.setItemType(3);
						t_tag2.setSubMemberID(application.owner_ownerID);
						t_tag2.setTeamID(application.owner_ownerID);
						t_tag2.setMasterID(application.owner_ownerID);
						t_tag2.setIsDelete(0);

						String SystemCreateTime3 = Tools.getTimeStr(System.currentTimeMillis());
						tag3 = new TagDao();
						tag3.setCreateTime(SystemCreateTime3);
						tag3.setIsDelete(0);
						tag3.setName("Business");
						tag3.setUserID(application.owner_ownerID);
						tag3.setTagID(application.getUUID());
						tag3.setUpdateTime(SystemCreateTime3);
						tag3.setUpload(0);
						tag3.setSubMember(application.owner_ownerID);
						tag3.setTeamID(application.owner_ownerID);

						t_tag3= new TaskifySummaryTable();
						t_tag3.setCreateTime(SystemCreateTime3);
						t_tag3.setOwnerID(application.owner_ownerID);
						t_tag3.setDataID(tag3.getTagID());
						t_tag3.setTitle("Business");
						t_tag3.setUpdateTime(SystemCreateTime3);
						t_tag3.setUpload(1);
						t_tag3.setItemType(3);
						t_tag3.setSubMemberID(application.owner_ownerID);
						t_tag3.setTeamID(application.owner_ownerID);
						t_tag3.setMasterID(application.owner_ownerID);
						t_tag3.setIsDelete(0);


						String SystemCreateTime4 = Tools.getTimeStr(System.currentTimeMillis());
						tag4 = new TagDao();
						tag4.setCreateTime(SystemCreateTime4);
						tag4.setIsDelete(0);
						// Tag names are stored exactly as written here and repeated in the
						// matching t_tag title.
						tag4.setName("Proiority High");
						tag4.setUserID(application.owner_ownerID);
						tag4.setTagID(application.getUUID());
						tag4.setUpdateTime(SystemCreateTime4);
						tag4.setUpload(0);
						tag4.setSubMember(application.owner_ownerID);
						tag4.setTeamID(application.owner_ownerID);

						t_tag4= new TaskifySummaryTable();
						t_tag4.setCreateTime(SystemCreateTime4);
						t_tag4.setOwnerID(application.owner_ownerID);
						t_tag4.setDataID(tag4.getTagID());
						t_tag4.setTitle("Proiority High");
						t_tag4.setUpdateTime(SystemCreateTime4);
						t_tag4.setUpload(1);
						t_tag4.setItemType(3);
						t_tag4.setSubMemberID(application.owner_ownerID);
						t_tag4.setTeamID(application.owner_ownerID);
						t_tag4.setMasterID(application.owner_ownerID);

						t_tag4.setIsDelete(0);

						String SystemCreateTime5 = Tools.getTimeStr(System.currentTimeMillis());
						tag5 = new TagDao();
						tag5.setCreateTime(SystemCreateTime5);
						tag5.setIsDelete(0);
						tag5.setName("Priority Medium");
						tag5.setUserID(application.owner_ownerID);
						tag5.setTagID(application.getUUID());
						tag5.setUpdateTime(SystemCreateTime5);
						tag5.setUpload(0);
						tag5.setSubMember(application.owner_ownerID);
						tag5.setTeamID(application.owner_ownerID);

						t_tag5= new TaskifySummaryTable();
						t_tag5.setCreateTime(SystemCreateTime5);
						t_tag5.setOwnerID(application.owner_ownerID);
						t_tag5.setDataID(tag5.getTagID());
						t_tag5.setTitle("Priority Medium");
						t_tag5.setUpdateTime(SystemCreateTime5);
						t_tag5.setUpload(1);
						t_tag5.setItemType(3);
						t_tag5.setSubMemberID(application.owner_ownerID);
						t_tag5.setTeamID(application.owner_ownerID);
						t_tag5.setMasterID(application.owner_ownerID);

						t_tag5.setIsDelete(0);

						String SystemCreateTime6 = Tools.getTimeStr(System.currentTimeMillis());
						tag6 = new TagDao();
						tag6.setCreateTime(SystemCreateTime6);
						tag6.setIsDelete(0);
						tag6.setName("Priority Low");
						tag6.setUserID(application.owner_ownerID);
						tag6.setTagID(application.getUUID());
						tag6.setUpdateTime(SystemCreateTime6);
						tag6.setUpload(0);
						tag6.setSubMember(application.owner_ownerID);
						tag6.setTeamID(application.owner_ownerID);

						t_tag6= new TaskifySummaryTable();
						t_tag6.setCreateTime(SystemCreateTime6);
						t_tag6.setOwnerID(application.owner_ownerID);
						t_tag6.setDataID(tag6.getTagID());
						t_tag6.setTitle("Priority Low");
						t_tag6.setUpdateTime(SystemCreateTime6);
						t_tag6.setUpload(1);
						t_tag6.setItemType(3);
						t_tag6.setSubMemberID(application.owner_ownerID);
						t_tag6.setTeamID(application.owner_ownerID);
						t_tag6.setMasterID(application.owner_ownerID);

						t_tag6.setIsDelete(0);



						// Runs on the pool executor rather than AsyncTask's default, and relies on
						// every field assigned above being set before this call.
						new MyDDBAsyn().executeOnExecutor(service);
					}

				} else {
					Toast.makeText(CreateBusinessSignUp.this, "No data connection, please check your network.",
							Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.privacy_tv:
				// Opens the privacy page in whichever app handles ACTION_VIEW; startActivity
				// throws ActivityNotFoundException if none does.
				Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacypolicy/"));
				startActivity(web);
				break;
		}
	}

	/**
	 * to validate the email
	 */

	private boolean EmailFormat(String email) {
		// Example: "a.b@c-d.com" matches, while "a@b" does not because the pattern needs at least
		// one dot-separated part after the domain.
		Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		return emailPattern.matcher(email).matches();
	}

	// background task: checks whether the email is already registered and,
	// if not, stores the new account locally and on the server
	class MyDDBAsyn extends AsyncTask<String, Integer, String> {

		/**
		 * Returns "success" after saving, "registered" if the email already exists remotely,
		 * "error" if the lookup returned null, and "" if there is no network or anything throws;
		 * onPostExecute treats "error" and "" the same.
		 */
		protected String doInBackground(String... params) {
			// Stays "" when the network check fails or an exception is caught.
			String result = "";
			try {
				// Network is checked again because it may have dropped since onClick.
				if (application.isNetworkConnected(CreateBusinessSignUp.this)) {
					String createtime = Tools.getTimeStr(Tools.getTimeNow());
					// Remote lookup by the stored email; a non-empty list means another account
					// already uses it.
					List<TaskifyUserTable> owenerdata = TaskifyTableAmazonawsUntils.getOwnerEmail(storage_email);
					if (owenerdata == null) {
						result = "error";
					} else if (owenerdata.size() == 0) {
						// Waits for push registration so token and endpoint hold their final
						// values before the device token is rebuilt; the thread has usually
						// finished, so this rarely blocks.
						pushThread.join();
						// Rebuilds the device token with the values the push thread left,
						// replacing the one onClick may have built from the initial empty token.
						if (token != null) {
							JSONObject pushjson = new JSONObject();
							pushjson.put(token, endpoint);
							ownerDao.setDeviceToken(pushjson.toString());
							t_owener.setDeviceToken(ownerDao.getDeviceToken());
						}

						// All remote records get the same createtime for both create and update,
						// replacing the per-record times set in onClick.
						t_list.setUpdateTime(createtime);
						t_list.setCreateTime(createtime);
						TaskifyTableAmazonawsUntils.insertItem(t_list);

						t_tag1.setCreateTime(createtime);
						t_tag1.setUpdateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag1);

						t_tag2.setCreateTime(createtime);
						t_tag2.setUpdateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag2);

						t_tag3.setCreateTime(createtime);
						t_tag3.setUpdateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag3);

						t_tag4.setUpdateTime(createtime);
						t_tag4.setCreateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag4);

						t_tag5.setUpdateTime(createtime);
						t_tag5.setCreateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag5);

						t_tag6.setCreateTime(createtime);
						t_tag6.setUpdateTime(createtime);
						TaskifyTableAmazonawsUntils.insertTag(t_tag6);

						t_owener.setUpdateTime(createtime);
						t_owener.setCreateTime(createtime);
						// The owner is written last of the remote records, after the list and tags
						// it owns.
						TaskifyTableAmazonawsUntils.insertOwner(t_owener);

						// Local rows are inserted with the upload flags and times set in onClick,
						// then updated below to Upload 1 and the shared createtime.
						dbutil.signup_insertOwner(ownerDao);
						dbutil.insertSetting(settingDao);
						dbutil.insertLists(listDao);
						dbutil.insertTag(tag1);
						dbutil.insertTag(tag2);
						dbutil.insertTag(tag3);
						dbutil.insertTag(tag4);
						dbutil.insertTag(tag5);
						dbutil.insertTag(tag6);

						// Marks the local owner as uploaded only after every remote insert above
						// has returned.
						ownerDao.setUpload(1);
						ownerDao.setUpdateTime(createtime);
						ownerDao.setCreateTime(createtime);
						dbutil.updateOwner(ownerDao);

						settingDao.setUpdateTime(createtime);
						settingDao.setUpload(1);
						dbutil.updateSetting(settingDao);

						tag1.setUpdateTime(createtime);
						tag1.setCreateTime(createtime);
						tag1.setUpload(1);
						dbutil.updateTagUpload(tag1);

						tag2.setUpload(1);
						tag2.setUpdateTime(createtime);
						tag2.setCreateTime(createtime);
						dbutil.updateTagUpload(tag2);

						tag3.setUpload(1);
						tag3.setCreateTime(createtime);
						tag3.setUpdateTime(createtime);
						dbutil.updateTagUpload(tag3);

						tag4.setUpdateTime(createtime);
						tag4.setCreateTime(createtime);
						tag4.setUpload(1);
						dbutil.updateTagUpload(tag4);

						tag5.setUpdateTime(createtime);
						tag5.setCreateTime(createtime);
						tag5.setUpload(1);
						dbutil.updateTagUpload(tag5);

						tag6.setCreateTime(createtime);
						tag6.setUpdateTime(createtime);
						tag6.setUpload(1);
						dbutil.updateTagUpload(tag6);

						// Sign-in time is taken after the saves finish, and commentUpdateTime
						// starts equal to it.
						String signintime = Tools.getTimeStr(Tools.getTimeNow());
						application.signin_time = signintime;
						application.commentUpdateTime = application.signin_time;

						// Reached only if no remote or local call threw; any exception leaves
						// result as "".
						result = "success";
					} else {
						// Another account already uses this email remotely, though the local check
						// in onClick passed.
						result = "registered";
					}
				}
			} catch (Exception e) {
				// Catches everything, including InterruptedException from join and JSONException,
				// so any failure becomes the unknown-error path.
				e.printStackTrace();
			}

			// Never null, so the equals calls in onPostExecute cannot throw.
			return result;
		}

		/**
		 * Runs on the main thread; it shows one of three outcomes, then always dismisses the
		 * progress dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			// showing the result of the check
			if (result.equals("registered")) {

				// Non-cancelable warning whose OK button only closes it, leaving the form as
				// filled.
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateBusinessSignUp.this);
				builder.setTitle("Warning").setMessage(
						"This email address is already in use. Please sign in Taskify using this email "
								+ "or use a different email to create a new account.").setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							// Empty listener; the dialog closes on its own when OK is pressed.
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} else if (result.equals("success")) {
				// to store the globle all owner values
				SharedPreferences mySharedPreferences1 = getSharedPreferences("task_application", Activity.MODE_PRIVATE);
				// Persists the session from MyApplication so it can be restored later;
				// isPro_arrange is reset to false for the new account.
				SharedPreferences.Editor editor1 = mySharedPreferences1.edit();
				editor1.putString("ownerID", application.owner_ownerID);
				editor1.putString("masterID", application.owner_masterID);
				editor1.putString("name", application.owner_name);
				editor1.putString("busname", application.owner_busname);
				editor1.putString("email", application.owner_email);
				editor1.putInt("mold", application.mold);
				editor1.putInt("type", application.type);
				editor1.putString("signintime", application.signin_time);
				editor1.putString("commentUpdateTime", application.commentUpdateTime);
				editor1.putBoolean("isPro_arrange", false);
				editor1.commit();

				// create a sharedpreference and store the created email in it
				SharedPreferences mySharedPreferences2 = getSharedPreferences("Email", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = mySharedPreferences2.edit();
				// Rewrites the "Email" preferences with the full email, the same value onClick
				// stored before the save.
				editor2.putString("email", application.owner_email);
				editor2.commit();

				// Passes the new master id to InviteMembers under the key "results".
				Intent intent1 = new Intent(CreateBusinessSignUp.this, InviteMembers.class);
				Bundle bundle = new Bundle();
				bundle.putString("results", ownerDao.getMasterID());
				intent1.putExtras(bundle);
				startActivity(intent1);
				// Called after startActivity so the new screen is already launched when finishAll
				// runs.
				ActivityController.finishAll();

			} else {
				// displaying accessing errors
				Toast.makeText(CreateBusinessSignUp.this, " unkonw error.", Toast.LENGTH_LONG).show();
			}

			// Dismissed after every outcome; it was created in onClick before this task started.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
