/*
 * Shows the settings screen: it loads the setting and owner records from the local database into
 * checkbox, list and plain preferences, and writes the user's changes back. init fills the
 * preferences from dbutil; it runs at the end of onCreate and again each time a child screen
 * returns. onPreferenceChange keeps edits in settingDao, in ownerDao1's notification flags and in
 * the "task_application" shared preferences. onPreferenceClick opens child screens, the mail
 * composer or the sign-out dialog. The settingDao and ownerDao1 edits reach the database only in
 * onKeyBackListener, which then hands the owner record to OwnerAsyn for the remote table; sign-out
 * with a token runs SignOutAsyn on its own single-thread executor.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.DefaultValueNotificationActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.PrivacyPolicyActivity;
import com.obrevio.taskify.app.activity.SettingObrevioActivity;
import com.obrevio.taskify.app.activity.SettingManageTagsActivity;
import com.obrevio.taskify.app.activity.SettingNameActivity;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.interfaces.OnKeyBackListener;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.signIn.SignInActivity;
import com.obrevio.taskify.app.utils.ActivityController;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and change listener for every preference bound in onCreate, and as the
 * back-key handler that saves and closes the host activity.
 */
public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, OnKeyBackListener {
	private Preference use, sign_out, Contact_us, privacy_policy, defa_notif1,
			defa_notif2;

	private ListPreference week_start, focus_means;

	private Preference manage_tag, obrevio;
	private  CheckBoxPreference show_over, show_undate,  comment_notifi, subtask_notifi, project_notifi;
	private PreferenceCategory notifications,profile,project;

	private Activity activity;

	public MyApplication application;
	/**
	 * Setting row read by init; edits made in onPreferenceChange live only here until
	 * onKeyBackListener or saveData writes it.
	 */
	private SettingDao settingDao;

	/**
	 * Owner record as loaded by init; it is the baseline that the notification flags in ownerDao1
	 * are compared against when leaving the screen.
	 */
	private OwnerDao ownerDao;



	private DatebaseUtil dbutil;



	private SharedPreferences mySharedPreferences;

	private SharedPreferences.Editor editor1;
	private SharedPreferences sp_email;
	private ThreadPoolManager threadPoolManager;
	/**
	 * Thread from ThreadPoolManager, used for OwnerAsyn uploads; this fragment never shuts it
	 * down.
	 */
	private ExecutorService service;
	/**
	 * Dedicated single-thread executor for SignOutAsyn, created in onCreate and shut down in
	 * onDestroy.
	 */
	private ExecutorService signOutService;
	private int asyn_flag=0;
	private CommentDao commentDao=new CommentDao();
	private ArrayList<OwnerDao> ownerDaos;
	private ProgressDialog progressDialog;
	/**
	 * Set by any setting edit, and by merely opening a default-notification screen; it makes
	 * onKeyBackListener save and upload even when no notification flag changed.
	 */
	private boolean isset=false;
	/**
	 * Copied from ownerDao in init and passed to SettingObrevioActivity as the "businessName"
	 * extra.
	 */
	private String businessName;
	private Context context;
	/**
	 * Working copy of the owner. init seeds its three notification flags from ownerDao, and the
	 * checkboxes change them (1 on, 0 off). onKeyBackListener and saveOwner fill its other fields
	 * from ownerDao before writing it.
	 */
	private OwnerDao ownerDao1;
	List<TaskifySummaryTable> t_Comments;
	int ii = 0;


	/**
	 * Keeps the host activity, which onKeyBackListener and SignOutAsyn finish; context is taken
	 * from it too.
	 */
	@Override
	public void onAttach( Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		context = (Context)activity;
	}

	/**
	 * Stores only the context; the activity field is set solely by the Activity overload above.
	 */
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		this.context=context;
	}

	/**
	 * Order matters here: dbutil, editor1 and every preference field must be assigned before init,
	 * which reads and writes all of them. Each findPreference key must exist in R.xml.setting, or
	 * the field is null and registering its listener below throws.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		ownerDao1=new OwnerDao();
		application = MyApplication.instance;
		threadPoolManager = ThreadPoolManager.getTnstance();
		service = threadPoolManager.getThread();
		// A new executor per fragment, so onDestroy can shut it down without touching the shared
		// pool.
		signOutService = Executors.newSingleThreadExecutor();
		dbutil = new DatebaseUtil(context);
		mySharedPreferences =context.getSharedPreferences(
				"task_application", context.MODE_PRIVATE);
		editor1 = mySharedPreferences.edit();

		use = findPreference("user_name");
		obrevio = findPreference("obrevio");
		manage_tag = findPreference("manage_tag");
		Contact_us = findPreference("contact_us");
		privacy_policy = findPreference("privacy_policy");
		sign_out = findPreference("sign_out");

		defa_notif1 = findPreference("default_notif");
		defa_notif2 = findPreference("default_notif2");
		show_over = (CheckBoxPreference) findPreference("show_overdue");
		show_undate = (CheckBoxPreference) findPreference("show_undated");
		notifications = (PreferenceCategory) findPreference("Notifications");

		comment_notifi = (CheckBoxPreference) findPreference("comment_notifi");
		subtask_notifi = (CheckBoxPreference) findPreference("subtask_notifi");
		project_notifi = (CheckBoxPreference) findPreference("project_notifi");
		focus_means = (ListPreference) findPreference("focus_meeans");
		week_start = (ListPreference) findPreference("week_start");

		project=(PreferenceCategory)findPreference("projects");
		profile=(PreferenceCategory)findPreference("profile");

		use.setOnPreferenceClickListener(this);
		obrevio.setOnPreferenceClickListener(this);
		manage_tag.setOnPreferenceClickListener(this);
		Contact_us.setOnPreferenceClickListener(this);
		privacy_policy.setOnPreferenceClickListener(this);
		sign_out.setOnPreferenceClickListener(this);

		defa_notif1.setOnPreferenceClickListener(this);
		defa_notif2.setOnPreferenceClickListener(this);
		show_over.setOnPreferenceChangeListener(this);
		show_undate.setOnPreferenceChangeListener(this);

		comment_notifi.setOnPreferenceChangeListener(this);
		subtask_notifi.setOnPreferenceChangeListener(this);
		project_notifi.setOnPreferenceChangeListener(this);
		focus_means.setOnPreferenceChangeListener(this);
		week_start.setOnPreferenceChangeListener(this);

		init();
	}

	/**
	 * The framework calls this before storing the new value, so isChecked() still reports the old
	 * state; a checked box therefore maps to 0 and an unchecked one to 1. Returning true lets the
	 * new value be persisted.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// This test is a plain if, so the show_undated test and the else-if chain below still run
		// afterwards; none of their keys can match "show_overdue", so only this branch acts.
		if (preference.getKey().equals("show_overdue")) {
			isset=true;
			if (show_over.isChecked()) {
				settingDao.setShowOverdueTasksOnToday(0);
			} else {
				settingDao.setShowOverdueTasksOnToday(1);

			}
		}
		if (preference.getKey().equals("show_undated")) {
			isset=true;
			if (show_undate.isChecked()) {
				settingDao.setShowUndatedTasksOnToday(0);
			} else {
				settingDao.setShowUndatedTasksOnToday(1);

			}
		} else if (preference.getKey().equals("week_start")) {
			isset=true;
			// Example: a newValue of "2" that is the third list value sets the summary to the
			// third entry and stores setWeekStartOn(2).
			CharSequence[] entries = week_start.getEntries();
			int index = week_start.findIndexOfValue((String) newValue);
			week_start.setSummary(entries[index]);
			settingDao.setWeekStartOn(Integer.parseInt(newValue.toString()));
			// The application-wide first weekday changes right away, ahead of the database write
			// in onKeyBackListener.
			application.fristWeekDay = Integer.parseInt(newValue.toString());
		}  else if (preference.getKey().equals("focus_meeans")) {
			isset=true;
			CharSequence[] entries = focus_means.getEntries();
			int index = focus_means.findIndexOfValue((String) newValue);
			focus_means.setSummary(entries[index]);
			settingDao.setFocusMeans(Integer.parseInt(newValue.toString()));
		}  else if (preference.getKey().equals("comment_notifi")) {
			if (comment_notifi.isChecked()) {
				editor1.putBoolean("comment_notifi", false);
				ownerDao1.setNotifComment(0);
			} else {
				ownerDao1.setNotifComment(1);
				editor1.putBoolean("comment_notifi", true);
			}
			editor1.commit();
		}  else if (preference.getKey().equals("subtask_notifi")) {
			if (subtask_notifi.isChecked()) {
				ownerDao1.setNotifSubtask(0);
				editor1.putBoolean("subtask_notifi", false);
			} else {
				ownerDao1.setNotifSubtask(1);
				editor1.putBoolean("subtask_notifi", true);
			}
			editor1.commit();
		}  else if (preference.getKey().equals("project_notifi")) {
			if (project_notifi.isChecked()) {
				ownerDao1.setNotifProject(0);
				editor1.putBoolean("project_notifi", false);
			} else {
				ownerDao1.setNotifProject(1);
				editor1.putBoolean("project_notifi", true);
			}
			editor1.commit();
		}
		return true;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent;
		// Request codes are reused: 1 serves user_name and default_notif, and 2 serves obrevio and
		// default_notif2. onActivityResult ignores the code and reloads everything through init.
		if (preference.getKey().equals("manage_tag")) {
			startActivityForResult(new Intent(context,
					SettingManageTagsActivity.class), 3);
		} else if (preference.getKey().equals("user_name")) {
			startActivityForResult(new Intent(context, SettingNameActivity.class), 1);
		} else if (preference.getKey().equals("obrevio")) {
			intent=new Intent();
			intent.putExtra("businessName",businessName);
			intent.setClass(context, SettingObrevioActivity.class);
			startActivityForResult(intent, 2);
		} else if (preference.getKey().equals("contact_us")) {
			Intent intent_mail = new Intent(Intent.ACTION_SEND);
			intent_mail.setType("plain/text");
			intent_mail.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@contact.example" });
			intent_mail.putExtra(Intent.EXTRA_SUBJECT, "Taskify for Android");
			intent_mail.putExtra(Intent.EXTRA_TEXT, "");
			boolean data = false;
			// queryIntentActivities checks that some app can take ACTION_SEND, because
			// startActivity throws ActivityNotFoundException when none can. With no match, a toast
			// asks the user to set up mail instead.
			if (context.getPackageManager().queryIntentActivities(intent_mail, 0)
					.size() > 0) {
				data = true;
			}
			if (data) {
				startActivity(intent_mail);
			} else {
				Toast.makeText(context,
						"Please configure your Mail application before using this feature.",
						Toast.LENGTH_LONG).show();
			}
		} else if (preference.getKey().equals("privacy_policy")) {
			startActivity(new Intent(context, PrivacyPolicyActivity.class));
		} else if (preference.getKey().equals("sign_out")) {

			// Confirmation dialog; the CANCEL listener does nothing, so the dialog just closes.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("Sign Out");
			dialog.setMessage("Do you want to Sign out?");

			dialog.setPositiveButton("SIGN OUT",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// With a token, the remote record has to be updated first, so the work
							// goes to SignOutAsyn. Without one, local data is cleared right here
							// on the UI thread.
							if (application.isHaveToken) {
								new SignOutAsyn().executeOnExecutor(signOutService);
							} else {
								Datebase dbBase = Datebase.getInstance(context);
								dbBase.deleteDatabase(context);
								// Besides deleting the database, the stored sync markers sync_time
								// and commentUpdateTime are reset to 0.
								mySharedPreferences.edit().putLong("sync_time", 0).commit();
								mySharedPreferences.edit().putString("commentUpdateTime","0").commit();
								if(MyApplication.type==1){
									AlarmNotifiService.stopRemind(context);
								}else {
									AlarmNotifiService.stopRemind(context);
								}
								MyApplication.isSignOut=true;
								ActivityController.finishAll();
								startActivity(new Intent(context, SignInActivity.class)
								);
							}
						}
					});

			dialog.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.create().show();
		} else if (preference.getKey().equals("default_notif")) {
			// Opening either default-notification screen sets isset even if nothing changes there,
			// so the next back press saves and uploads. The current summary text is sent as
			// "time", and "flag" tells the child screen whether it edits the project or the task
			// default.
			isset=true;
			Intent intent3 = new Intent(context,
					DefaultValueNotificationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("time", (String) defa_notif1.getSummary()
					.toString());
			bundle.putString("flag", "project");
			intent3.putExtras(bundle);
			startActivityForResult(intent3, 1);
		} else if (preference.getKey().equals("default_notif2")) {
			isset=true;
			Intent intent4 = new Intent(context,
					DefaultValueNotificationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("time", (String) defa_notif2.getSummary()
					.toString());
			bundle.putString("flag", "task");
			intent4.putExtras(bundle);
			startActivityForResult(intent4, 2);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			init();
		} catch (Exception e) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			e.printStackTrace();
		}
	}

	@Override
	public void onKeyBackListener() {
		if(isset||ownerDao.getNotifSubtask()!=ownerDao1.getNotifSubtask()||ownerDao.getNotifProject()!=ownerDao1.getNotifProject()||
				ownerDao.getNotifComment()!=ownerDao1.getNotifComment()) {

			// The remote record takes identity fields from ownerDao, notification flags from
			// ownerDao1 and display settings from settingDao, with upload 1. Business name and
			// create time end up taken from ownerDao.
			TaskifyUserTable taskifyUserTable=new TaskifyUserTable();
			taskifyUserTable.setBusinessName(ownerDao1.getBusinessName());
			taskifyUserTable.setCreateTime(ownerDao1.getCreateTime());
			taskifyUserTable.setIsDelete(ownerDao.getIsDelete());
			taskifyUserTable.setEmail(ownerDao.getEmail());
			taskifyUserTable.setFullEmail(ownerDao.getFullEmail());
			taskifyUserTable.setIcon(ownerDao.getIcon());
			taskifyUserTable.setLanding(ownerDao.getLanding());

			taskifyUserTable.setMasterID(ownerDao.getMasterID());
			taskifyUserTable.setMold(ownerDao.getMold());
			taskifyUserTable.setMyName(ownerDao.getName());
			taskifyUserTable.setUserID(ownerDao.getUserID());
			taskifyUserTable.setPassword(ownerDao.getPassword());
			taskifyUserTable.setPending(ownerDao.getPending());
			taskifyUserTable.setAccountType(ownerDao.getAccountType());
			taskifyUserTable.setUpload(1);
			taskifyUserTable.setDeviceToken(ownerDao.getDeviceToken());
			taskifyUserTable.setNotifComment(ownerDao1.getNotifComment());
			taskifyUserTable.setNotifSubtask(ownerDao1.getNotifSubtask());
			taskifyUserTable.setNotifProject(ownerDao1.getNotifProject());
			taskifyUserTable.setBusinessName(ownerDao.getBusinessName());
			taskifyUserTable.setCreateTime(ownerDao.getCreateTime());
			taskifyUserTable.setFocusMeans(settingDao.getFocusMeans());
			taskifyUserTable.setProjectDefaultNotifcation(settingDao.getProjectDefaultNotification());
			taskifyUserTable.setShowOverDueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
			taskifyUserTable.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
			taskifyUserTable.setTaskDefaultNotifcation(settingDao.getTaskDefaultNotifiction());
			taskifyUserTable.setWeekStartOn(settingDao.getWeekStartOn());
			taskifyUserTable.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
			// This timestamp goes into the remote record and both local rows; OwnerAsyn later
			// replaces the remote one with its own send time.
			String DateTime = Tools.getTimeStr(System.currentTimeMillis());
			taskifyUserTable.setUpdateTime(DateTime);

			// Both local rows are written with upload 0 before any network call. They stay at 0
			// unless OwnerAsyn succeeds and calls changeOwnerUpload and changeSettingUpload.
			settingDao.setUpdateTime(DateTime);
			settingDao.setUpload(0);
			dbutil.updateSetting(settingDao);

			ownerDao1.setUpdateTime(DateTime);
			ownerDao1.setUserID(ownerDao.getUserID());
			ownerDao1.setIsDelete(ownerDao.getIsDelete());
			ownerDao1.setAccountType(ownerDao.getAccountType());
			ownerDao1.setBusinessName(ownerDao.getBusinessName());
			ownerDao1.setCreateTime(ownerDao.getCreateTime());
			ownerDao1.setDeviceToken(ownerDao.getDeviceToken());
			ownerDao1.setEmail(ownerDao.getEmail());
			ownerDao1.setFullEmail(ownerDao.getFullEmail());
			ownerDao1.setIcon(ownerDao.getIcon());
			ownerDao1.setLanding(ownerDao.getLanding());
			ownerDao1.setMasterID(ownerDao.getMasterID());
			ownerDao1.setMold(ownerDao.getMold());
			ownerDao1.setName(ownerDao.getName());
			ownerDao1.setPassword(ownerDao.getPassword());
			ownerDao1.setPending(ownerDao.getPending());
			ownerDao1.setUpload(0);
			dbutil.updateOwner(ownerDao1);

			// The upload runs on the pool thread, so finishing the activity just below does not
			// wait on the network.
			new OwnerAsyn().executeOnExecutor(service,taskifyUserTable);
		}
		activity.setResult(Code.CODE_SETTING);
		activity.finish();
	}
	
	public void saveData() {
		// Writes the in-memory settingDao with the current time and upload 0; nothing is sent
		// remotely.
		String DateTime = Tools.getTimeStr(Tools.getTimeNow());
		settingDao.setUpdateTime(DateTime);
		settingDao.setUpload(0);
		dbutil.updateSetting(settingDao);
	}

	/**
	 * save ownerDao
	 */
	public void saveOwner() {
		// Copies every field except the notification flags from ownerDao into ownerDao1, so the
		// written row keeps the loaded identity and only the flags can differ. Upload is set to 0
		// before the local write.
		String DateTime = Tools.getTimeStr(System.currentTimeMillis());
		ownerDao1.setUpdateTime(DateTime);
		ownerDao1.setUserID(ownerDao.getUserID());
		ownerDao1.setIsDelete(ownerDao.getIsDelete());
		ownerDao1.setAccountType(ownerDao.getAccountType());
		ownerDao1.setBusinessName(ownerDao.getBusinessName());
		ownerDao1.setCreateTime(ownerDao.getCreateTime());
		ownerDao1.setDeviceToken(ownerDao.getDeviceToken());
		ownerDao1.setEmail(ownerDao.getEmail());
		ownerDao1.setFullEmail(ownerDao.getFullEmail());
		ownerDao1.setIcon(ownerDao.getIcon());
		ownerDao1.setLanding(ownerDao.getLanding());
		ownerDao1.setMasterID(ownerDao.getMasterID());
		ownerDao1.setMold(ownerDao.getMold());
		ownerDao1.setName(ownerDao.getName());
		ownerDao1.setPassword(ownerDao.getPassword());
		ownerDao1.setPending(ownerDao.getPending());
		ownerDao1.setUpload(0);
		dbutil.updateOwner(ownerDao1);
		new OwnerAsyn().executeOnExecutor(service);

	}

	@Override
	public void onDestroy() {
		// Only the fragment's own sign-out executor is shut down; the pool executor belongs to
		// ThreadPoolManager. shutdown still lets an already submitted SignOutAsyn finish.
		signOutService.shutdown();
		super.onDestroy();
	}

	private void init() {
		// Reloads settingDao and ownerDao and pushes their values into the preferences. Stored
		// flags map 0 to unchecked and any other value to checked.
		settingDao = dbutil.getSetting();
		ownerDao = dbutil.getOwnerDao(application.owner_ownerID);
		businessName=ownerDao.getBusinessName();
		ownerDao1.setNotifComment(ownerDao.getNotifComment());
		ownerDao1.setNotifSubtask(ownerDao.getNotifSubtask());
		ownerDao1.setNotifProject(ownerDao.getNotifProject());

		if (settingDao.getShowOverdueTasksOnToday() == 0) {
			show_over.setChecked(false);
		} else {
			show_over.setChecked(true);
		}
		if (settingDao.getShowUndatedTasksOnToday() == 0) {
			show_undate.setChecked(false);
		} else {
			show_undate.setChecked(true);
		}
		// The Notifications category stays on screen only when application.type is 1.
		if (application.type!=1) {
			getPreferenceScreen().removePreference(notifications);
		}
		// Notification flags use 1 for on. Each checkbox state is mirrored into the shared
		// preferences, committed once after all three.
		if(ownerDao.getNotifComment()==1){
			comment_notifi.setChecked(true);
			editor1.putBoolean("comment_notifi",true);
		}else{
			comment_notifi.setChecked(false);
			editor1.putBoolean("comment_notifi",false);
		}
		if(ownerDao.getNotifSubtask()==1){
			subtask_notifi.setChecked(true);
			editor1.putBoolean("subtask_notifi",true);
		}else{
			subtask_notifi.setChecked(false);
			editor1.putBoolean("subtask_notifi",false);
		}
		if(ownerDao.getNotifProject()==1){
			project_notifi.setChecked(true);
			editor1.putBoolean("project_notifi",true);
		}else{
			project_notifi.setChecked(false);
			editor1.putBoolean("project_notifi",false);
		}
		editor1.commit();

		// hahaha_Str holds the system TIME_12_24 setting. When it is null or "24", the summaries
		// go through application.Changer12_24; otherwise the text from setAddanotification is
		// shown unchanged.
		String hahaha_Str = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		if (hahaha_Str == null) {
			defa_notif1.setSummary(application.Changer12_24(application.setAddanotification(settingDao.getProjectDefaultNotification())));
			defa_notif2.setSummary(application.Changer12_24(application.setAddanotification(settingDao.getTaskDefaultNotifiction())));
		} else if (hahaha_Str.equals("24")) {
			defa_notif1.setSummary(application.Changer12_24(application.setAddanotification(settingDao.getProjectDefaultNotification())));
			defa_notif2.setSummary(application.Changer12_24(application.setAddanotification(settingDao.getTaskDefaultNotifiction())));
		} else {
			defa_notif1.setSummary(application.setAddanotification(settingDao.getProjectDefaultNotification()));
			defa_notif2.setSummary(application.setAddanotification(settingDao.getTaskDefaultNotifiction()));
		}

		CharSequence[] entries = focus_means.getEntries();
		// The stored value must be one of the list's values, because findIndexOfValue returns -1
		// otherwise and entries[-1] throws. setValueIndex keeps the list's selection in step with
		// the database.
		int index = focus_means.findIndexOfValue(settingDao.getFocusMeans()+"");
		focus_means.setSummary(entries[index]);
		focus_means.setValueIndex(index);


		CharSequence[] entries3 = week_start.getEntries();
		int index3 = week_start.findIndexOfValue(settingDao.getWeekStartOn()+"");
		week_start.setSummary(entries3[index3]);
		week_start.setValueIndex(index3);
		application.fristWeekDay = settingDao.getWeekStartOn();
		// When application.mold is 2 or application.type is 0, the business entry and the project
		// default-notification entry are removed. Otherwise the business entry shows businessName
		// and a member count.
		if (application.mold==2||application.type==0){
			profile.removePreference(obrevio);
			project.removePreference(defa_notif1);
		}else{
			ownerDaos = dbutil.getAllMembers();
			// Members are counted by mold: 1 goes to WebMember, 2 to iOSMember, and others are
			// skipped. Example: three members with mold 1 and two with mold 2 give "5 members"
			// when application.mold is 0, and "2 members" otherwise.
			int WebMember = 0;
			int iOSMember = 0;
			for (int i = 0; i < ownerDaos.size(); i++) {
				if (ownerDaos.get(i).getMold()==1) {
					WebMember++;
				}else if (ownerDaos.get(i).getMold()==2) {
					iOSMember++;
				}
			}
			obrevio.setTitle(businessName);
			if (application.mold==0) {
				obrevio.setSummary(iOSMember + WebMember +" members" );
			}else {
				obrevio.setSummary(iOSMember+" members");
			}
		}
		use.setTitle(ownerDao.getName());
		sp_email = context.getSharedPreferences("Email", context.MODE_PRIVATE);

		use.setSummary(ownerDao.getFullEmail());
		// Loads the avatar with Tools.getAvatar and rounds it. A null icon string or a null bitmap
		// falls back to default_icon_rd.
		if (ownerDao.getIcon() != null) {
			String url = ownerDao.getIcon();
			Bitmap bm = Tools.getAvatar(context,url);
			if(bm!=null) {
				Bitmap bitmap = Tools.toRoundBitmap(context, bm);
				BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
				use.setIcon(bmpDraw);
			}else{
				use.setIcon(context.getResources()
						.getDrawable(R.drawable.default_icon_rd));
			}
		} else {
			use.setIcon(context.getResources().getDrawable(
					R.drawable.default_icon_rd));
		}
	}
	/**
	 * Removes this device's token from the remote owner record, then deletes local data and goes
	 * to sign-in. Returns "success", "Network" for no connection or when a step throws, or ""
	 * when there is no token. With "" nothing is deleted and no message is shown.
	 */
	class SignOutAsyn extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Blocking progress dialog; onPostExecute dismisses it whatever the result.
			progressDialog = ProgressDialog.show(context, null,
					"Please wait for a moment…");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				Log.e("sign out", application.isHaveToken+"");
				if (application.isHaveToken) {
					if (application.isNetworkConnected(context)) {

						// Reads the current remote record by email so that other devices' tokens
						// survive; the whole record is then written back with insertOwner.
						TaskifyUserTable ownertaskifyUser= TaskifyTableAmazonawsUntils.getOwner(ownerDao.getEmail());
						String ownerDeviceToken=ownertaskifyUser.getDeviceToken();
						String ownerTokenString = null;
						// The device-token field is a JSON object keyed by token. Example: keys A
						// and B with application.token equal to A leave only B, saved as the
						// object's text. If no key remains, or the field is empty or not valid
						// JSON, null is saved.
						if (ownerDeviceToken!=null && ownerDeviceToken.length()>0) {
							try {
								JSONObject jsonObject=new JSONObject(ownerDeviceToken);
								// Keys are removed through the iterator returned by keys(), and
								// the length check below counts what remains in jsonObject.
								Iterator<String> keySet =jsonObject.keys();
								while(keySet.hasNext()) {
									String json = keySet.next();
									if (json.equals(application.token)) {
										keySet.remove();
									}
								}
								if (jsonObject.length()>0) {
									ownerTokenString = jsonObject.toString();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						String dt = Tools.getTimeStr(Tools.getTimeNow());
						ownertaskifyUser.setUpdateTime(dt);
						ownertaskifyUser.setDeviceToken(ownerTokenString);
						TaskifyTableAmazonawsUntils.insertOwner(ownertaskifyUser);


						// The saved token and endpoint are cleared only after the remote write
						// returns. Any exception before this point yields "Network" and leaves
						// them in place.
						editor1.remove("token").remove("endpoint").commit();

						return "success";
					} else {
						return "Network";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "Network";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "success" deletes the database and goes to sign-in. When application.type is
			// not 1, the host activity is also finished before ActivityController.finishAll.
			if (result.equals("success")) {
				Datebase dbBase = new Datebase(context);
				dbBase.deleteDatabase(context);
				dbBase.close();
				if (application.type == 1) {
					AlarmNotifiService.stopRemind(context);
				} else {
					AlarmNotifiService.stopRemind(context);
					activity.finish();
				}
				MyApplication.isSignOut=true;
				ActivityController.finishAll();
				startActivity(new Intent(context, SignInActivity.class));
			} else if (result.equals("Network")) {
				Toast.makeText(
						context,
						"No data connection, please check your network.", Toast.LENGTH_LONG)
						.show();
			}
			progressDialog.dismiss();
			super.onPostExecute(result);

		}

	}

	/**
	 * Sends the TaskifyUserTable given as params[0] to the remote table. On success it marks the
	 * local owner and setting rows as uploaded for that user ID with the send time. Without a
	 * network connection it does nothing; exceptions are printed and swallowed, and the result is
	 * always null.
	 */
	class OwnerAsyn extends AsyncTask<TaskifyUserTable, Integer, String> {
		@Override
		protected String doInBackground(TaskifyUserTable... params) {
			try {
				if (application.isNetworkConnected(context)) {
					String dt = Tools.getTimeStr(Tools.getTimeNow());

					TaskifyUserTable tableownerDao=params[0];
					// The send time overwrites the update time set by the caller, and the same dt
					// is passed to changeOwnerUpload and changeSettingUpload.
					tableownerDao.setUpdateTime(dt);
					TaskifyTableAmazonawsUntils.insertOwner(tableownerDao);
					dbutil.changeOwnerUpload(tableownerDao.getUserID() ,dt);
					dbutil.changeSettingUpload(tableownerDao.getUserID(),dt);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
}
