package com.obrevio.taskify;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.CustomMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity implements
		View.OnClickListener, DataChangeCallBack,
		OnNewCommentListener {
	/**
	 * The two request codes differ, so permission results and settings returns can be told apart.
	 */
	private final int READ_EXTERNAL_STORAGE_CODE = 900;
	private final int SET_READ_EXTERNAL_PERMISSION_CODE = 901;

	private CustomMenuItem item_inbox, item_projects, item_today, item_focus,
			item_flagged;
	private CustomMenuItem[] menuItems = { item_inbox, item_projects,
											item_today, item_focus, item_flagged };
	private ListsDao inbox;
	private ArrayList<ProjectDao> projects_boss = new ArrayList<ProjectDao>();

	private TaskifyUserTable changeUserData;
	private FloatingActionButton float_bt;
	private RelativeLayout notice_rl;
	private View notice_point;
	private View line;

	private int s_i = 0, s_t = 0, s_f = 0, s_fl = 0, s_pj = 0, s_l = 0;

	private ProgressDialog progressDialog;
	private SharedPreferences mySharedPreferences;

	private Fragment inboxFrame, projectFrame, todayFrame, focusFrame, flaggedFrame,
						listFrame;
	private DatebaseUtil dbutil;
	/**
	 * A single thread runs the tasks one at a time in the order they were submitted.
	 */
	private ExecutorService exService = Executors.newSingleThreadExecutor();
	private ArrayList<HashMap<String, Object>> mArrayList;
	private EventManager eventManager;
	private Fragment[] fragments = {inboxFrame, projectFrame, todayFrame, focusFrame, flaggedFrame, listFrame};
	private MenuListAdapter adapter;
	/**
	 * The starting tag filter. Case 0 replaces it with the saved filter and matches it against the
	 * tag IDs.
	 */
	private String filterTagID = "0000";
	private int hideCompleted = 0;
	private int index = 0;

	private ExecutorService syncService = Executors.newSingleThreadExecutor();

	private MyApplication application;
	private SettingDao settingDao;
	private ArrayList<TagDao> tagDaos;

	private Handler handler;
	private HandlerThread mHandlerThread;
	private boolean isTrue = true;
	private boolean isSettingRefresh = false;
	private int asyn_flag;

	private Boolean isAcTypeChange = false;
	private Boolean isLogin = false;


	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// new_comment only marks the projects item (index 1), while new_notification also
			// reloads the data and fragments.
			if(action.equals("new_comment")){
				if(menuItems[1] != null){
					menuItems[1].showNotice(true);
				}
			}else if(action.equals("new_notification")){
				notice_point.setVisibility(View.VISIBLE);
				refreshData();
				refreshFragmentData();
			}

		}
	};

	// Syncs once per run; the polling handler reschedules it every 15 seconds
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// Clearing isTrue ends the poll: no message is sent, so the polling handler never
			// posts this task again.
			if(isTrue){
				Message message = new Message();
				asyn_flag = 1;
				syncData();
				// The empty message is what schedules the next run. The delay starts after
				// syncData returns, so runs are 15 s plus the sync time apart.
				handler.sendMessage(message);
			}

		}
	};
	Handler syncHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:

					// Runs on the main thread and assumes dbutil, application, tagDaos and
					// eventManager are already set.
					settingDao = dbutil.getSetting();
					application.commentUpdateTime = mySharedPreferences.getString("commentUpdateTime", "0");
					hideCompleted = settingDao.getShowListCompleted();
					getUserAvatar();
					getFilter();
					// Finds the list position of the saved filter tag for the title. If no tag ID
					// matches, the title is left unchanged.
					for (TagDao tagDao : tagDaos) {
						if (tagDao.getTagID().equals(filterTagID)) {
							int index = tagDaos.indexOf(tagDao);
							refreshFilterTitle(index);
							break;
						}
					}
					refreshMenu(false, 0);

					// The inbox list's ID seeds the event manager, and item 0 (inbox) is the first
					// one notified.
					inbox = dbutil.getLists_Inbox();
					String listID = inbox.getListID();
					eventManager.initData("item_inbox", listID, filterTagID, hideCompleted);
					eventManager.notifyItem(0);
					//**********************************************轮询消息
					mHandlerThread = new HandlerThread("Test");
					mHandlerThread.start();
					handler = new Handler(mHandlerThread.getLooper()){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							handler.postDelayed(networkTask, 15000);
						}
					};
					handler.post(networkTask);

					// Closes the dialog shown by message 1 once initialization has finished.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					break;
				case 1:
					// Workers send this from background threads before network work, so the dialog
					// is created on the main thread.
					progressDialog = ProgressDialog.show(MainActivity.this, null, getResources().getString(R.string.syncing));
					break;
				case 2:

					// Indices follow the menuItems order: inbox, projects, today, focus, flagged.
					menuItems[0].setCount(s_i);
					menuItems[1].setCount(s_pj);
					menuItems[2].setCount(s_t);
					menuItems[3].setCount(s_f);
					menuItems[4].setCount(s_fl);

					adapter.setData(mArrayList);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					notice_point.setVisibility(View.VISIBLE);
					break;

				case 4:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The flag is consumed once. Type 0 hides the notice area, the projects item
					// and the divider, and any other type shows them.
					if(isAcTypeChange){
						isAcTypeChange = false;
						if(application.type == 0){

							notice_rl.setVisibility(View.GONE);
							menuItems[1].setVisibility(View.GONE);
							line.setVisibility(View.GONE);

						}else {

							notice_rl.setVisibility(View.VISIBLE);
							menuItems[1].setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);

						}
					}

					refreshData();
					refreshFragmentData();
					break;
				case 5:
					// Case 5 runs the account change and then sends 4, which only refreshes. Case
					// 6 always ends with 0, which reloads settings and filters, even when there is
					// no network.
					final int actype = changeUserData.getAccountType();
					// Captured before the conversion below overwrites the master ID, so the old
					// company's data can still be found and deleted afterwards.
					final String oldMasterID = changeUserData.getMasterID();
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setCancelable(false);
					if(actype == 0){
						builder.setMessage("We are sorry to tell that you have been removed from " + application.owner_busname + ". After confirming that, you can continue to use Taskify to get life & work organized.");
					}else if(actype == 1){
						builder.setMessage("You have joined the company " + changeUserData.getBusinessName() +", Have a good time with your fellows!");
					}
					// The dialog cannot be cancelled, so the confirm button is the only way to
					// dismiss it. All the work hangs off onDismiss, and the button needs no
					// listener.
					builder.setPositiveButton(getResources().getString(R.string.confirm),null)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void	onDismiss(DialogInterface dialogInterface) {
									// Both executors are single-threaded. The change therefore
									// waits for work already queued on syncService and then on
									// exService, and never overlaps another task on either.
									syncService.execute(new Runnable() {
										@Override
										public void run() {
											if(actype == 0){
												exService.execute(new Runnable() {
													@Override
													public void run() {

														// Offline, nothing is changed. No progress dialog is
														// shown and no message 4 is sent, so the dialog's
														// change is not applied.
														if (application.isNetworkConnected(MainActivity.this)){


															syncHandler.sendEmptyMessage(1);

															// One timestamp serves as both the remote update
															// time and the local change time, so both stores
															// record the same moment.
															String businessInvitedTime = Tools.getTimeStr(Tools.getTimeNow());
															changeUserData.setIsDelete(0);
															// On removal the user becomes their own master and
															// the business name is cleared before the remote and
															// local updates.
															changeUserData.setMasterID(changeUserData.getUserID());
															changeUserData.setUpload(1);
															changeUserData.setUpdateTime(businessInvitedTime);
															changeUserData.setBusinessName(null);
															//更新个人资料
															TaskifyTableAmazonawsUntils.insertOwner(changeUserData);

															dbutil.userTypeChange(changeUserData, businessInvitedTime);
															application.owner_masterID = changeUserData.getUserID();
															application.mold = changeUserData.getMold();
															application.type = changeUserData.getAccountType();
															application.pending = changeUserData.getPending();
															application.owner_busname = changeUserData.getBusinessName();

															SharedPreferences.Editor editor = mySharedPreferences.edit();
															editor.putString("masterID", application.owner_masterID);
															editor.putString("busname", application.owner_busname);
															editor.putInt("type", application.type);
															editor.putInt("mold", application.mold);
															// Both sync markers go back to their zero defaults
															// once the account changes. Case 0 reads
															// commentUpdateTime with the same "0" default.
															editor.putLong("sync_time", 0).commit();
															editor.putString("commentUpdateTime", "0").commit();
															editor.commit();
															//清楚旧的公司数据
															dbutil.deleteBusinessData(oldMasterID);
															syncHandler.sendEmptyMessage(4);
												}

													}
												});
											}else if(actype == 1){
												exService.execute(new Runnable() {
													@Override
													public void run() {

														if (application.isNetworkConnected(MainActivity.this)){

															syncHandler.sendEmptyMessage(1);
															String acTypeChangeTime = Tools.getTimeStr(Tools.getTimeNow());
															changeUserData.setAccountType(1);
															changeUserData.setIsDelete(0);
															changeUserData.setUpload(1);
															changeUserData.setUpdateTime(acTypeChangeTime);
															//更新个人资料
															TaskifyTableAmazonawsUntils.insertOwner(changeUserData);

															dbutil.userTypeChange(changeUserData, acTypeChangeTime);

															InitializeCompanyData(application.owner_ownerID, oldMasterID);

															// The type is set to 1 directly, not read back from
															// changeUserData.
															application.type = 1;
															application.owner_masterID = changeUserData.getUserID();
															application.mold = changeUserData.getMold();
															application.pending = changeUserData.getPending();
															application.owner_busname = changeUserData.getBusinessName();

															SharedPreferences.Editor editor = mySharedPreferences.edit();
															editor.putString("masterID", application.owner_masterID);
															editor.putString("busname", application.owner_busname);
															editor.putInt("type", application.type);
															editor.putInt("mold", application.mold);
															editor.putLong("sync_time", 0).commit();
															editor.putString("commentUpdateTime", "0").commit();
															editor.commit();

															syncHandler.sendEmptyMessage(4);

														}

													}
												});
											}
										}
									});


								}

							}).create().show();

					break;
				case 6:
					final int accountType = changeUserData.getAccountType();
					final String masterID = changeUserData.getMasterID();
					AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
					builder1.setCancelable(false);
					if(accountType == 0){

						builder1.setMessage("We are sorry to tell that you have been removed from " + application.owner_busname + ".After confirming that, you can continue to use Taskify to get life & work organized.");
					}else if(accountType == 1){

						builder1.setMessage("You have joined the company " + changeUserData.getBusinessName() +", Have a good time with your fellows!");
					}
					builder1.setPositiveButton(getResources().getString(R.string.confirm),null)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void	onDismiss(DialogInterface dialogInterface) {
									if(accountType == 0){
										exService.execute(new Runnable() {
											@Override
											public void run() {

												if (application.isNetworkConnected(MainActivity.this)){

													syncHandler.sendEmptyMessage(1);
													// isLogin is one-shot. It is cleared before the full
													// initialization, so a later change takes the
													// conversion path.
													if(isLogin) {

														isLogin = false;
														InitializeRegularData(application.owner_ownerID, application.owner_email);

													}else {

														// Only this path catches exceptions. A failure here
														// still falls through to message 0 and reloads the
														// UI.
														try{
															String businessInvitedTime = Tools.getTimeStr(Tools.getTimeNow());
															changeUserData.setIsDelete(0);
															changeUserData.setMasterID(changeUserData.getUserID());
															changeUserData.setUpload(1);
															changeUserData.setUpdateTime(businessInvitedTime);
															changeUserData.setBusinessName(null);
															//更新个人资料
															TaskifyTableAmazonawsUntils.insertOwner(changeUserData);

															dbutil.userTypeChange(changeUserData, businessInvitedTime);
															application.owner_masterID = changeUserData.getUserID();
															application.mold = changeUserData.getMold();
															application.type = changeUserData.getAccountType();
															application.pending = changeUserData.getPending();
															application.owner_busname = changeUserData.getBusinessName();

															SharedPreferences.Editor editor = mySharedPreferences.edit();
															editor.putString("masterID", application.owner_masterID);
															editor.putString("busname", application.owner_busname);
															editor.putInt("type", application.type);
															editor.putInt("mold", application.mold);
															editor.putLong("sync_time", 0);
															editor.putString("commentUpdateTime", "0");
															editor.commit();
															//清楚旧的公司数据
															dbutil.deleteBusinessData(masterID);

														}catch (Exception e){
															e.printStackTrace();
														}

													}

												}

												// Sent whether or not the network was available, so
												// the main screen is always reinitialized after the
												// dialog.
												syncHandler.sendEmptyMessage(0);

											}
										});
									}else if(accountType == 1){
										exService.execute(new Runnable() {
											@Override
											public void run() {

												if (application.isNetworkConnected(MainActivity.this)){

													syncHandler.sendEmptyMessage(1);
													if(isLogin) {
														isLogin = false;
														InitializeData(application.owner_ownerID, masterID);
													}else {
														String acTypeChangeTime = Tools.getTimeStr(Tools.getTimeNow());
														changeUserData.setAccountType(1);
														changeUserData.setIsDelete(0);
														changeUserData.setUpload(1);
														changeUserData.setUpdateTime(acTypeChangeTime);
														//更新个人资料
														TaskifyTableAmazonawsUntils.insertOwner(changeUserData);

														dbutil.userTypeChange(changeUserData, acTypeChangeTime);

														InitializeCompanyData(application.owner_ownerID, masterID);

														application.type = 1;
														application.owner_masterID = changeUserData.getUserID();
														application.mold = changeUserData.getMold();
														application.pending = changeUserData.getPending();
														application.owner_busname = changeUserData.getBusinessName();

														SharedPreferences.Editor editor = mySharedPreferences.edit();
														editor.putString("masterID", application.owner_masterID);
														editor.putString("busname", application.owner_busname);
														editor.putInt("type", application.type);
														editor.putInt("mold", application.mold);
														editor.putLong("sync_time", 0);
														editor.putString("commentUpdateTime", "0");
														editor.commit();

													}
												}

												syncHandler.sendEmptyMessage(0);

											}
										});
									}
								}

							}).create().show();

					break;
				case 7:
					initData();
					break;
				case 8:
					// Only on screen index 1: mold 2 hides the floating button, and any other mold
					// shows it.
					if(index == 1){
						if(application.mold == 2){
							float_bt.setVisibility(View.GONE);
						}else {
							float_bt.setVisibility(View.VISIBLE);
						}
					}
					refreshData();
					refreshFragmentData();
					int mold = changeUserData.getMold();
					AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
					builder2.setCancelable(false);
					// Mold 1 shows the member-to-manager message and mold 2 the reverse. Any other
					// mold shows a dialog with no message.
					if(mold == 1){
						builder2.setMessage(getResources().getString(R.string.member_to_manager));
					}else if (mold == 2){
						builder2.setMessage(getResources().getString(R.string.manager_to_member));
					}
					builder2.setPositiveButton(getResources().getString(R.string.ok),null).create().show();

					break;
				default:
					break;
			}
		}
	};

	private boolean isOwnerChange = false;
	private boolean isMoldChange = false;
	private boolean isDeleteChange = false;
	private boolean isListComChangae = false;
	private boolean isShowProtaskComChange = false;
	private boolean isHideCom = false;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
}
