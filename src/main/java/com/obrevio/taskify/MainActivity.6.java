package com.obrevio.taskify;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMappingException;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.AwsS3Transfer;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MainActivity extends AppCompatActivity implements
		View.OnClickListener, DataChangeCallBack,OnNewCommentListener{
	private MenuListAdapter adapter;
	private HashMap<String, Object> mHashMap;
	private ArrayList<HashMap<String, Object>> mArrayList;
	private ArrayList<ListsDao> listsArrayList;
	private ArrayList<ListsDao> t_lists;
	private ArrayList<TaskDao> tasks;
	private DatebaseUtil dbutil;

	private int asyn_flag;
	private int s_l;
	private HashMap<String, Object> selectListData;
	private ExecutorService service;
	private MyApplication application;
	private AwsS3Transfer awsS3Transfer;
	private SharedPreferences mySharedPreferences;
	private ExecutorService syncService;
	private Boolean isAcTypeChange;
	private TaskifyUserTable changeUserData;
	Handler syncHandler;

	
	/**
	 * Rebuilds the menu rows from the database, one per list, with the number of uncompleted tasks
	 * in it. The tasks field must already be loaded. With no lists, the result is empty.
	 */
	private void getListData() {
		mArrayList = new ArrayList<HashMap<String, Object>>();
		t_lists = new ArrayList<ListsDao>();
		listsArrayList = dbutil.getAllListOrderByTime(MyApplication.owner_ownerID);
		for (int i = 0; i < listsArrayList.size(); i++) {
			// The counter is reset for each list, so each count covers only that list's tasks.
			s_l = 0;
			String listname = listsArrayList.get(i).getListName();
			String listID = listsArrayList.get(i).getListID();
			mHashMap = new HashMap<String, Object>();
			mHashMap.put("content", listname);
			mHashMap.put("id", listID);

			for (int j = 0; j < tasks.size(); j++) {
				if ((tasks.get(j).getCompleted() == 0)
						&& tasks.get(j).getProOrListID().equals(listID)) {
					s_l++;
				}
			}
			mHashMap.put("count", s_l);
			mArrayList.add(mHashMap);
		}
	}

	/**
	 * Saves a new list locally as not uploaded, shows it at the top of the menu, and sends its
	 * summary record to the cloud.
	 */
	private void insertListsData(String list_name){
		String time = Tools.getTimeStr(System.currentTimeMillis());
		ListsDao listsDao = new ListsDao();
		listsDao.setUserID(MyApplication.owner_ownerID);
		listsDao.setListCreateTime(time);
		listsDao.setListID(MyApplication.getUUID());
		listsDao.setListName(list_name);
		listsDao.setSubMember(MyApplication.owner_ownerID);
		listsDao.setUpload(0);
		listsDao.setUpdateTime(time);

		// A new list uses the owner's ID as its team ID.
		listsDao.setTeamID(MyApplication.owner_ownerID);

		dbutil.insertLists(listsDao);

		if(listsArrayList.size()>0){
			// The list and its menu row both go in at index 0, so listsArrayList and mArrayList
			// stay aligned by position.
			listsArrayList.add(0, listsDao);
		}else{
			listsArrayList.add(listsDao);
		}
		
		HashMap<String, Object> entity=new HashMap<String, Object>();
		entity.put("content", listsDao.getListName());
		entity.put("id", listsDao.getListID());
		entity.put("count", 0);
		if(mArrayList.size()>0){
			mArrayList.add(0, entity);
		}else{
			mArrayList.add(entity);
		}
		adapter.setData(mArrayList);
		if (adapter.istSelected()) {
			// Inserting at the top shifts the selected row down by one, so its index is looked up
			// again. indexOf matches by map contents and gives -1 if the row is gone.
			int post = mArrayList.indexOf(selectListData);
			adapter.setSelectItem(post);
		}
		adapter.notifyDataSetChanged();
		TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
		taskifySummaryTable.setItemType(2);
		taskifySummaryTable.setOwnerID(MyApplication.owner_ownerID);
		taskifySummaryTable.setDataID(listsDao.getListID());
		taskifySummaryTable.setTitle(listsDao.getListName());
		taskifySummaryTable.setUpload(1);
		taskifySummaryTable.setUpdateTime(time);
		taskifySummaryTable.setCreateTime(time);
		taskifySummaryTable.setIsDelete(0);
		taskifySummaryTable.setSubMemberID(listsDao.getSubMember());
		taskifySummaryTable.setMasterID(MyApplication.owner_ownerID);

		taskifySummaryTable.setTeamID(MyApplication.owner_ownerID);
		// Set before the task starts, so MyDDBAsyn sees the value for this insert.
		asyn_flag=1;
		new MyDDBAsyn().executeOnExecutor(service, taskifySummaryTable);
	}
	public void syncData(){
		syncService.execute(new Runnable() {
			@Override
			public void run() {
				if(MyApplication.isNetworkConnected(MainActivity.this)){
					// Once isAcTypeChange turns true, every later call skips syncing entirely
					// until something else resets it.
					if(!isAcTypeChange){
						try {
							boolean isMoldChange = false;
							String ownerEmail = MyApplication.owner_email;
							TaskifyUserTable taskifyUserTableNew = TaskifyTableAmazonawsUntils.getOwner(ownerEmail);
							int isDelete = taskifyUserTableNew.getIsDelete();
							int acType = taskifyUserTableNew.getAccountType();
							int mold = taskifyUserTableNew.getMold();
							// A deleted account stops syncing and sends message 5 when the account
							// type is 0 or 1; any other type sends nothing, but syncing stays
							// stopped.
							if(isDelete==1){
								isAcTypeChange=true;
								changeUserData=taskifyUserTableNew;
								if(acType==0){
									syncHandler.sendEmptyMessage(5);
								}else if(acType == 1){
									syncHandler.sendEmptyMessage(5);
								}
							}else{
								changeUserData=taskifyUserTableNew;
								// A type change stops syncing only when the new type is 1; any
								// other new type falls through and syncs normally.
								if (MyApplication.type!=acType){
									if(acType == 1){
										isAcTypeChange=true;
										syncHandler.sendEmptyMessage(5);
									}
								}else {
									if (MyApplication.type==acType){
										if(acType==1){
											// A mold change is saved to the static field,
											// preferences and database before downloading, so the
											// sync runs under the new mold.
											if (MyApplication.mold!=mold){
												isMoldChange=true;
												MyApplication.mold = mold;
												mySharedPreferences.edit().putInt("mold", MyApplication.mold).commit();
												dbutil.userMoldChange(changeUserData,changeUserData.getUpdateTime());
											}
										}
									}
								}
							}

							if(!isAcTypeChange){
								// Captured before download and upload, so the stored sync_time is
								// the moment the sync began, not when it ended.
								long now_time = Tools.getTimeNow();
								String commentuptime = Tools.getTimeStr(now_time);
								long last_sync = mySharedPreferences.getLong("sync_time", 0);
								// download from ten minutes before the last sync
								String sysctime = Tools.getTimeStr(last_sync-1000*60*10);
								// Download runs before upload, and sync_time and commentUpdateTime
								// are stored only after both return without throwing, so a failed
								// sync retries from the previous window next time.
								downloadData(sysctime);
								uploadData();
								MyApplication.commentUpdateTime=commentuptime;
								mySharedPreferences.edit().putLong("sync_time", now_time).commit();
								mySharedPreferences.edit().putString("commentUpdateTime", commentuptime).commit();
								//同步成功
								if(isMoldChange){
									String asyncTime = Tools.getTimeStr(Tools.getTimeNow());
									dbutil.changeSelfData(MyApplication.owner_ownerID, mold, asyncTime);
									syncHandler.sendEmptyMessage(8);
								}else{
									syncHandler.sendEmptyMessage(4);
								}
							}

						} catch (AmazonServiceException ex) {
							MyApplication.clientManager.wipeCredentialsOnAuthError(ex);
						} catch (DynamoDBMappingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});
	}
	/**
	 * Pushes every locally changed record in two batch saves, then marks those same records as
	 * uploaded. Must run off the main thread, as syncData does.
	 */
	public void uploadData() {
		List<TaskifyUserTable> tableUser=new ArrayList<>();
		List<TaskifySummaryTable> tableSum=new ArrayList<>();

		//上传所有user数据
		List<OwnerDao> ownersChanged = dbutil.getOwnersChanged(MyApplication.owner_masterID);
		SettingDao settingDao = dbutil.getSetting();
		// One timestamp is shared by the whole batch and written back to the local rows after the
		// save. If a batch save throws, the local rows stay changed and go out again on the next
		// sync.
		String updateTime = Tools.getTimeStr(Tools.getTimeNow());
		for (OwnerDao ownerDao : ownersChanged) {
			TaskifyUserTable taskifyUserTable=new TaskifyUserTable();
			taskifyUserTable.setMasterID(MyApplication.owner_masterID);
			taskifyUserTable.setUserID(ownerDao.getUserID());
			// Overwrites the master ID set just above with the owner's own value.
			taskifyUserTable.setMasterID(ownerDao.getMasterID());
			taskifyUserTable.setAccountType(ownerDao.getAccountType());
			taskifyUserTable.setBusinessName(ownerDao.getBusinessName());
			taskifyUserTable.setDeviceToken(ownerDao.getDeviceToken());
			taskifyUserTable.setEmail(ownerDao.getEmail());
			taskifyUserTable.setLanding(0);
			taskifyUserTable.setMold(ownerDao.getMold());
			taskifyUserTable.setPending(ownerDao.getPending());
			taskifyUserTable.setMyName(ownerDao.getName());
			taskifyUserTable.setNotifComment(ownerDao.getNotifComment());
			taskifyUserTable.setNotifSubtask(ownerDao.getNotifSubtask());
			taskifyUserTable.setNotifProject(ownerDao.getNotifProject());
			// Password, settings and avatar go up only for the signed-in user's own row.
			// getSetting must return a value whenever that row is in the changed list.
			if(ownerDao.getUserID().equals(MyApplication.owner_ownerID)){
				taskifyUserTable.setPassword(ownerDao.getPassword());
				taskifyUserTable.setFocusMeans(settingDao.getFocusMeans());
				taskifyUserTable.setProjectDefaultNotifcation(settingDao.getProjectDefaultNotification());
				taskifyUserTable.setShowOverDueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
				taskifyUserTable.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
				taskifyUserTable.setTaskDefaultNotifcation(settingDao.getTaskDefaultNotifiction());
				taskifyUserTable.setWeekStartOn(settingDao.getWeekStartOn());
				taskifyUserTable.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
				final String oldIcon=ownerDao.getOldIcon();
				if (ownerDao.getIcon()!=null){
					final AwsS3Transfer awsS3Transfer=new AwsS3Transfer(this);
					awsS3Transfer.uploadFole(MyApplication.IMAGE_AVATAR_FILE_PATH+ownerDao.getIcon(),ownerDao.getIcon());
					// The upload runs on its own; the old avatar is deleted only after the new one
					// succeeds, so a failed upload keeps the old file.
					awsS3Transfer.setOnUploadSuccessListenrt(new AwsS3Transfer.OnUploadSuccessListenrt() {
						@Override
						public void onUploadSuccessListenrt() {
							if (oldIcon!=null){
								awsS3Transfer.deleteFile(oldIcon);
							}
						}
					});
				}
			}
			taskifyUserTable.setUpdateTime(updateTime);
			taskifyUserTable.setUpload(1);
			tableUser.add(taskifyUserTable);
		}

		//上传所有lists数据
		List<ListsDao> listsVisible = dbutil.getListsChanged(MyApplication.owner_ownerID);
		for (ListsDao listsDao : listsVisible) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			// Lists and tags carry the owner ID as master ID, while projects, tasks, comments and
			// notifications carry owner_masterID.
			taskifySummaryTable.setMasterID(MyApplication.owner_ownerID);
			taskifySummaryTable.setDataID(listsDao.getListID());
			taskifySummaryTable.setTitle(listsDao.getListName());
			// Item types in this class: 0 project, 1 task, 2 list, 3 tag, 4 comment, 5
			// notification.
			taskifySummaryTable.setItemType(2);
			taskifySummaryTable.setOwnerID(listsDao.getUserID());
			taskifySummaryTable.setSubMemberID(listsDao.getSubMember());
			taskifySummaryTable.setCreateTime(listsDao.getListCreateTime());
			taskifySummaryTable.setUpdateTime(updateTime);
			taskifySummaryTable.setIsDelete(listsDao.getIsDelete());
			taskifySummaryTable.setUpload(1);
			taskifySummaryTable.setTeamID(listsDao.getTeamID());
			tableSum.add(taskifySummaryTable);
		}

		//上传所有tags数据
		List<TagDao> tags = dbutil.getTagChanged(MyApplication.owner_ownerID);
		for (TagDao tagDao : tags) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			taskifySummaryTable.setMasterID(MyApplication.owner_ownerID);
			taskifySummaryTable.setItemType(3);
			taskifySummaryTable.setDataID(tagDao.getTagID());
			taskifySummaryTable.setTitle(tagDao.getName());
			taskifySummaryTable.setOwnerID(tagDao.getUserID());
			taskifySummaryTable.setCreateTime(tagDao.getCreateTime());
			taskifySummaryTable.setUpdateTime(updateTime);
			taskifySummaryTable.setIsDelete(tagDao.getIsDelete());
			taskifySummaryTable.setSubMemberID(tagDao.getSubMember());
			taskifySummaryTable.setUpload(1);
			taskifySummaryTable.setTeamID(tagDao.getTeamID());
			tableSum.add(taskifySummaryTable);
		}

		//上传所有项目数据
		List<ProjectDao> projects = dbutil.getProjectChanged(MyApplication.owner_ownerID);
		for (ProjectDao projectDao : projects) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			taskifySummaryTable.setMasterID(MyApplication.owner_masterID);
			taskifySummaryTable.setItemType(0);
			taskifySummaryTable.setOwnerID(projectDao.getHolderID());
			taskifySummaryTable.setSubMemberID(projectDao.getSubMemberID());
			taskifySummaryTable.setTitle(projectDao.getName());
			taskifySummaryTable.setStartTime(projectDao.getStartTime());
			taskifySummaryTable.setEndTime(projectDao.getEndTime());
			taskifySummaryTable.setCompleted(projectDao.getCompleted());
			taskifySummaryTable.setCompletedTime(projectDao.getCompletedTime());
			taskifySummaryTable.setCreateTime(projectDao.getCreateTime());
			taskifySummaryTable.setUpdateTime(updateTime);
			taskifySummaryTable.setDataID(projectDao.getProjectID());
			taskifySummaryTable.setVisible(projectDao.getVisible());
			taskifySummaryTable.setNote(projectDao.getNote());
			taskifySummaryTable.setIsDelete(projectDao.getIsDelete());
			taskifySummaryTable.setNotification(projectDao.getNotification());
			taskifySummaryTable.setUpload(1);
			taskifySummaryTable.setTeamID(projectDao.getTeamID());
			tableSum.add(taskifySummaryTable);
		}

		//上传所有tasks数据
		List<TaskDao> tasks = dbutil.getTaskChanged(MyApplication.owner_ownerID);
		for (TaskDao taskDao : tasks) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			taskifySummaryTable.setMasterID(MyApplication.owner_masterID);
			taskifySummaryTable.setItemType(1);
			taskifySummaryTable.setDataID(taskDao.getTaskID());
			taskifySummaryTable.setTagID(taskDao.getTagID());
			taskifySummaryTable.setTitle(taskDao.getName());
			taskifySummaryTable.setCreateTime(taskDao.getCreateTime());
			taskifySummaryTable.setUpdateTime(updateTime);
			taskifySummaryTable.setStartTime(taskDao.getStartTime());
			taskifySummaryTable.setEndTime(taskDao.getEndTime());
			taskifySummaryTable.setCompleted(taskDao.getCompleted());
			taskifySummaryTable.setCompletedTime(taskDao.getCompletedTime());
			taskifySummaryTable.setSubMemberID(taskDao.getSubMember());
			taskifySummaryTable.setIsDelete(taskDao.getIsDelete());
			taskifySummaryTable.setLPTID(taskDao.getProOrListID());
			taskifySummaryTable.setNote(taskDao.getNote());
			taskifySummaryTable.setFlag(taskDao.getFlag());
			taskifySummaryTable.setNotification(taskDao.getNotification());
			taskifySummaryTable.setOwnerID(taskDao.getHolderID());
			taskifySummaryTable.setTeamID(taskDao.getTeamID());
			taskifySummaryTable.setListTaskNotif(taskDao.getListTaskNotif());
			tableSum.add(taskifySummaryTable);
		}

		//上传所有comments数据
		List<CommentDao> comments = dbutil.getCommmentChanged(MyApplication.owner_ownerID);
		for (CommentDao commentDao : comments) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			taskifySummaryTable.setMasterID(MyApplication.owner_masterID);
			taskifySummaryTable.setItemType(4);
			taskifySummaryTable.setDataID(commentDao.getCommentID());
			taskifySummaryTable.setTitle(commentDao.getContent());
			taskifySummaryTable.setCreateTime(commentDao.getCreateTime());
			taskifySummaryTable.setUpdateTime(updateTime);
			taskifySummaryTable.setOwnerID(commentDao.getUserID());
			taskifySummaryTable.setLPTID(commentDao.getProjectID());
			taskifySummaryTable.setSubMemberID(commentDao.getSubMember());
			taskifySummaryTable.setUpload(1);
			taskifySummaryTable.setTeamID(commentDao.getTeamID());
			tableSum.add(taskifySummaryTable);
		}

		//上传所有notifications数据
		List<NotifiDao> notifiDaoList= dbutil.getNotifiChanged(MyApplication.owner_ownerID);
		for (NotifiDao notifiDao : notifiDaoList) {
			TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
			taskifySummaryTable.setMasterID(MyApplication.owner_masterID);
			taskifySummaryTable.setItemType(5);
			taskifySummaryTable.setDataID(notifiDao.getNotifiID());
			taskifySummaryTable.setTitle(notifiDao.getContent());
			taskifySummaryTable.setOwnerID(notifiDao.getUserID());
			taskifySummaryTable.setCreateTime(notifiDao.getCreateTime());
			// Notifications keep their creation time as update time instead of the batch
			// timestamp.
			taskifySummaryTable.setUpdateTime(notifiDao.getCreateTime());
			taskifySummaryTable.setLPTID(notifiDao.getProjectOrTaskID());
			taskifySummaryTable.setUpload(1);
			taskifySummaryTable.setTeamID(notifiDao.getTeamID());
			taskifySummaryTable.setNote(notifiDao.getNote());
			tableSum.add(taskifySummaryTable);
		}
		TaskifyTableAmazonawsUntils.bathSaveUserData(tableUser);
		TaskifyTableAmazonawsUntils.bathSaveSummaryData(tableSum);

		//更新本地
		for (OwnerDao ownerDao : ownersChanged) {
			String userID = ownerDao.getUserID();
			dbutil.changeOwnerUpload(userID,updateTime);
		}
		for (ListsDao listsDao : listsVisible) {
			String listID = listsDao.getListID();
			dbutil.changeListUpload(listID,updateTime);
		}
		for (TagDao tagDao : tags) {
			String tagID = tagDao.getTagID();
			dbutil.changeTagUpload(tagID,updateTime);
		}
		for (ProjectDao projectDao : projects) {
			String projectID = projectDao.getProjectID();
			// Projects and tasks also write back their completed state and completion time along
			// with the upload mark.
			dbutil.changeProjectUpload(projectDao.getCompleted(),projectID,updateTime,projectDao.getCompletedTime());
		}
		for (TaskDao taskDao : tasks) {
			String taskID = taskDao.getTaskID();
			dbutil.changeTaskUpload(taskDao.getCompleted().intValue(),taskID,updateTime, taskDao.getCompletedTime());
		}
		for (CommentDao commentDao : comments) {
			String commentID = commentDao.getCommentID();
			dbutil.changeCommentUpload(commentID,updateTime);
		}

		for (NotifiDao nitifiDao : notifiDaoList) {
			String notifiID = nitifiDao.getNotifiID();
			dbutil.changeNitifiUpload(notifiID,updateTime);
		}
	}

}
