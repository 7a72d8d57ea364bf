package com.obrevio.taskify;
import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.AmazonServiceException;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.AwsS3Transfer;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.fragment.OverdueTaskFragment;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.fragment.UndatedTaskFragment;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. It loads account data from the remote tables into the local database on first load,
 * and routes filter, hide-completed and refresh requests to the task pages. Index 2 gets special
 * routing that depends on the overdue and undated settings.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,DataChangeCallBack,OnNewCommentListener{
	private List<Fragment> fragmentList;
	private SettingDao settingDao;
	private int index;

	private  MyApplication application;
	private   DatebaseUtil dbutil;

	private  String filterTagID;
	private  int hideCompleted;

	private TaskifyUserTable userTable;
	private TaskifySummaryTable t_tag1;
	private TaskifySummaryTable t_tag2;
	private TaskifySummaryTable t_tag3;
	private TaskifySummaryTable t_tag4;
	private TaskifySummaryTable t_tag5;
	private TaskifySummaryTable t_tag6;
	private   TagDao tag1;
	private   TagDao tag2;
	private   TagDao tag3;
	private   TagDao tag4;
	private   TagDao tag5;
	private   TagDao tag6;
	private AwsS3Transfer awsS3Transfer;
	private ViewPager viewPager;
	private EventManager eventManager;

	/**
	 * Loads the owner and settings from the remote tables into the local database, then
	 * imports the remote lists, tags and tasks, or creates the default Inbox list, settings
	 * and tags when no list exists yet.
	 * @param masterid id used for the summary data and the created default records
	 * @param ownerid id used to fetch the owner record
	 */
	private void InitializeRegularData(String masterid, String ownerid) {

			// Only AmazonServiceException is caught. Any local rows written before a remote call
			// throws are kept, and nothing is rolled back.
			try {
				userTable = TaskifyTableAmazonawsUntils.getOwner(ownerid);

				OwnerDao ownerDao = new OwnerDao();
				ownerDao.setName(userTable.getMyName());
				ownerDao.setCreateTime(userTable.getCreateTime());
				ownerDao.setUpdateTime(userTable.getUpdateTime());
				ownerDao.setAccountType(userTable.getAccountType());
				ownerDao.setDeviceToken(userTable.getDeviceToken());
				ownerDao.setEmail(userTable.getEmail());
				ownerDao.setFullEmail(userTable.getFullEmail());
				ownerDao.setIcon(userTable.getIcon());
				ownerDao.setLanding(1);
				ownerDao.setMasterID(userTable.getMasterID());
				ownerDao.setUserID(userTable.getUserID());
				ownerDao.setUpload(userTable.getUpload());
				ownerDao.setBusinessName(userTable.getBusinessName());
				ownerDao.setPassword(userTable.getPassword());
				ownerDao.setPending(userTable.getPending());
				ownerDao.setMold(userTable.getMold());
				ownerDao.setNotifComment(userTable.getNotifComment());
				ownerDao.setNotifSubtask(userTable.getNotifSubtask());
				ownerDao.setNotifProject(userTable.getNotifProject());
				ownerDao.setIsDelete(userTable.getIsDelete());

				// This is always 0, so the local ShowListCompleted setting is reset on every load
				// instead of being copied from the remote owner record.
				int hideComplete = 0;

				SettingDao settingDao = new SettingDao();
				settingDao.setUpdateTime(userTable.getUpdateTime());
				settingDao.setUserID(userTable.getUserID());
				settingDao.setProjectDefaultNotification(userTable.getProjectDefaultNotifcation());
				settingDao.setShowProjectTaskCompletion(userTable.getShowProjectTaskCompletion());
				settingDao.setFocusMeans(userTable.getFocusMeans());
				settingDao.setShowOverdueTasksOnToday(userTable.getShowOverDueTasksOnToday());
				settingDao.setShowUndatedTasksOnToday(userTable.getShowUndatedTasksOnToday());
				settingDao.setWeekStartOn(userTable.getWeekStartOn());
				settingDao.setUpload(userTable.getUpload());
				settingDao.setShowListCompleted(hideComplete);

				dbutil.signup_insertOwner(ownerDao);
				dbutil.insertSetting(settingDao);

				String avatar = ownerDao.getIcon();
				// The avatar download is skipped without notice when the owner has no icon or the
				// storage permission is not granted.
				if (avatar != null) {
					if (Tools.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, avatar);
					}
				}

				// masterid is passed for both arguments.
				List<TaskifySummaryTable> summaryData = TaskifyTableAmazonawsUntils.getSummaryData(masterid, masterid);
				List<ListsDao> listsRemote = new ArrayList<>();
				List<TagDao> tagsRemote = new ArrayList<>();
				List<TaskDao> tasksRemote = new ArrayList<>();
				// Item types: 1 is a task, 2 a list and 3 a tag. Rows of any other type are
				// dropped.
				for (TaskifySummaryTable t : summaryData) {
					int itemType = t.getItemType();
					if (itemType == 2) { //list
						ListsDao listsDao = new ListsDao();
						listsDao.setListID(t.getDataID());
						listsDao.setSubMember(t.getSubMemberID());
						listsDao.setUserID(t.getOwnerID());
						listsDao.setListCreateTime(t.getCreateTime());
						listsDao.setUpdateTime(t.getUpdateTime());
						listsDao.setListName(t.getTitle());
						listsDao.setUpload(t.getUpload());
						listsDao.setIsDelete(t.getIsDelete());
						listsDao.setTeamID(t.getTeamID());
						listsDao.setListCreateTime(t.getCreateTime());
						listsRemote.add(listsDao);
					} else if (itemType == 3) { //tag
						TagDao tagDao = new TagDao();
						tagDao.setName(t.getTitle());
						tagDao.setUserID(t.getOwnerID());
						tagDao.setTagID(t.getDataID());
						tagDao.setCreateTime(t.getCreateTime());
						tagDao.setUpdateTime(t.getUpdateTime());
						tagDao.setIsDelete(t.getIsDelete());
						tagDao.setSubMember(t.getSubMemberID());
						tagDao.setUpload(t.getUpload());
						tagDao.setTeamID(t.getTeamID());
						tagsRemote.add(tagDao);
					} else if (itemType == 1) { //task
						TaskDao taskDao = new TaskDao();
						taskDao.setTaskID(t.getDataID());
						taskDao.setTagID(t.getTagID());
						taskDao.setName(t.getTitle());
						taskDao.setSubMember(t.getSubMemberID());
						taskDao.setCreateTime(t.getCreateTime());
						taskDao.setUpdateTime(t.getUpdateTime());
						taskDao.setProOrListID(t.getLPTID());
						taskDao.setUpload(t.getUpload());
						taskDao.setIsDelete(t.getIsDelete());
						taskDao.setCompleted(t.getCompleted());
						taskDao.setCompletedTime(t.getCompletedTime());
						taskDao.setNote(t.getNote());
						taskDao.setFlag(t.getFlag());
						taskDao.setNotification(t.getNotification());
						taskDao.setStartTime(t.getStartTime());
						taskDao.setEndTime(t.getEndTime());
						taskDao.setTeamID(t.getTeamID());
						taskDao.setHolderID(t.getOwnerID());
						taskDao.setListTaskNotif(t.getListTaskNotif());
						// Every task imported here is marked with SelfData 1.
						taskDao.setSelfData(1);
						tasksRemote.add(taskDao);
					}
				}
				// The remote data is imported only if it holds at least one list. Otherwise the
				// remote tags and tasks are discarded and defaults are created. Tags and lists are
				// stored before tasks, so the tag and list IDs a task points to are already
				// present when the task is inserted.
				if (listsRemote.size() > 0) {
					for (TagDao tag : tagsRemote) {
						dbutil.insertTag(tag);
					}
					for (ListsDao list : listsRemote) {
						dbutil.insertLists(list);
					}

					for (TaskDao task : tasksRemote) {
						dbutil.insertTask_pro(task);
					}
				} else {
					// The default records follow one pattern: insert locally with Upload 0, write
					// to the remote table with Upload 1, then update locally to Upload 1. If a
					// remote write throws, the local copy stays at 0.
					long timeDefNow = Tools.getTimeNow();
					String timeNow = Tools.getTimeStr(timeDefNow);
					ListsDao listsDao = new ListsDao();
					listsDao.setIsDelete(0);
					listsDao.setListCreateTime(timeNow);
					String inboxId = MyApplication.getUUID();
					listsDao.setListID(inboxId);
					String inbox = "Inbox";
					listsDao.setListName(inbox);
					listsDao.setUserID(masterid);
					listsDao.setUpdateTime(timeNow);
					listsDao.setUpload(0);
					listsDao.setSubMember(masterid);
					listsDao.setTeamID(masterid);

					dbutil.insertLists(listsDao);
					TaskifySummaryTable listTable = new TaskifySummaryTable();
					listTable.setItemType(2);
					listTable.setCreateTime(timeNow);
					listTable.setDataID(listsDao.getListID());
					listTable.setTitle(inbox);
					listTable.setOwnerID(masterid);
					listTable.setUpdateTime(timeNow);
					listTable.setUpload(1);
					listTable.setIsDelete(0);
					listTable.setSubMemberID(masterid);
					listTable.setTeamID(masterid);
					listTable.setMasterID(masterid);
					TaskifyTableAmazonawsUntils.insertItem(listTable);

					// The create time is set again to the same timeNow. Only the Upload change
					// differs from the stored row.
					listsDao.setListCreateTime(timeNow);
					listsDao.setUpdateTime(timeNow);
					listsDao.setUpload(1);
					dbutil.updateLists(listsDao);

					// The settings take a fresh timestamp, separate from the Inbox list's.
					long timeDNow = Tools.getTimeNow();
					String timeN = Tools.getTimeStr(timeDNow);

					SettingDao setdao = new SettingDao();
					setdao.setFocusMeans(4);
					setdao.setShowOverdueTasksOnToday(0);
					setdao.setShowUndatedTasksOnToday(0);
					// The same notification values are written to the local settings here and to
					// the remote owner record below. Change them together.
					setdao.setProjectDefaultNotification(54000);
					setdao.setTaskDefaultNotifiction(54000);
					setdao.setWeekStartOn(0);
					setdao.setUserID(masterid);
					setdao.setUpload(0);
					setdao.setUpdateTime(timeN);
					setdao.setShowProjectTaskCompletion(0);

					dbutil.insertSetting(setdao);

					// The owner record fetched above is reused here. The defaults overwrite its
					// fields, and it is written back with insertOwner.
					userTable.setMasterID(masterid);
					userTable.setFocusMeans(4);
					userTable.setUserID(masterid);
					userTable.setProjectDefaultNotifcation(54000);
					userTable.setShowOverDueTasksOnToday(0);
					userTable.setShowUndatedTasksOnToday(0);
					userTable.setTaskDefaultNotifcation(54000);
					userTable.setUpdateTime(timeN);
					userTable.setUpload(1);
					userTable.setWeekStartOn(0);
					userTable.setShowProjectTaskCompletion(0);
					TaskifyTableAmazonawsUntils.insertOwner(userTable);

					setdao.setUpdateTime(timeN);
					setdao.setUpload(1);
					dbutil.updateSetting(setdao);

					// All six default tags share one timestamp.
					long timeDefNow1 = Tools.getTimeNow();
					String timeNow1 = Tools.getTimeStr(timeDefNow1);
					// Each default tag needs matching local and remote records with the same ID
					// and name. Keep the name and title literals in step when editing one.
					tag1 = new TagDao();
					tag1.setCreateTime(timeNow1);
					tag1.setIsDelete(0);
					tag1.setName("Home");
					tag1.setUserID(masterid);
					tag1.setTagID(MyApplication.getUUID());
					tag1.setUpdateTime(timeNow1);
					tag1.setUpload(0);
					tag1.setSubMember(masterid);
					tag1.setTeamID(masterid);
					dbutil.insertTag(tag1);

					t_tag1 = new TaskifySummaryTable();
					t_tag1.setItemType(3);
					t_tag1.setCreateTime(timeNow1);
					t_tag1.setOwnerID(masterid);
					t_tag1.setDataID(tag1.getTagID());
					t_tag1.setTitle("Home");
					t_tag1.setUpdateTime(timeNow1);
					t_tag1.setUpload(1);
					t_tag1.setIsDelete(0);
					t_tag1.setSubMemberID(masterid);
					t_tag1.setTeamID(masterid);
					t_tag1.setMasterID(masterid);

					tag2 = new TagDao();
					tag2.setCreateTime(timeNow1);
					tag2.setIsDelete(0);
					tag2.setName("Work");
					tag2.setUserID(masterid);
					tag2.setTagID(MyApplication.getUUID());
					tag2.setUpdateTime(timeNow1);
					tag2.setUpload(0);
					tag2.setSubMember(masterid);
					tag2.setTeamID(masterid);
					dbutil.insertTag(tag2);

					t_tag2 = new TaskifySummaryTable();
					t_tag2.setItemType(3);
					t_tag2.setCreateTime(timeNow1);
					t_tag2.setOwnerID(masterid);
					t_tag2.setDataID(tag2.getTagID());
					t_tag2.setTitle("Work");
					t_tag2.setUpdateTime(timeNow1);
					t_tag2.setUpload(1);
					t_tag2.setIsDelete(0);
					t_tag2.setTeamID(masterid);
					t_tag2.setSubMemberID(masterid);
					t_tag2.setMasterID(masterid);

					tag3 = new TagDao();
					tag3.setCreateTime(timeNow1);
					tag3.setIsDelete(0);
					tag3.setName("Business");
					tag3.setUserID(masterid);
					tag3.setTagID(MyApplication.getUUID());
					tag3.setUpdateTime(timeNow1);
					tag3.setUpload(0);
					tag3.setSubMember(masterid);
					tag3.setTeamID(masterid);
					dbutil.insertTag(tag3);

					t_tag3 = new TaskifySummaryTable();
					t_tag3.setItemType(3);
					t_tag3.setCreateTime(timeNow1);
					t_tag3.setOwnerID(masterid);
					t_tag3.setDataID(tag3.getTagID());

					t_tag3.setTitle("Business");
					t_tag3.setUpdateTime(timeNow1);
					t_tag3.setUpload(1);
					t_tag3.setIsDelete(0);
					t_tag3.setSubMemberID(masterid);
					t_tag3.setTeamID(masterid);
					t_tag3.setMasterID(masterid);

					tag4 = new TagDao();
					tag4.setCreateTime(timeNow1);
					tag4.setIsDelete(0);
					tag4.setName("Proiority High");
					tag4.setUserID(masterid);
					tag4.setTagID(MyApplication.getUUID());
					tag4.setUpdateTime(timeNow1);
					tag4.setUpload(0);
					tag4.setSubMember(masterid);
					tag4.setTeamID(masterid);
					dbutil.insertTag(tag4);

					t_tag4 = new TaskifySummaryTable();
					t_tag4.setItemType(3);
					t_tag4.setCreateTime(timeNow1);
					t_tag4.setOwnerID(masterid);
					t_tag4.setDataID(tag4.getTagID());
					t_tag4.setTitle("Proiority High");
					t_tag4.setUpdateTime(timeNow1);
					t_tag4.setUpload(1);
					t_tag4.setIsDelete(0);
					t_tag4.setSubMemberID(masterid);
					t_tag4.setTeamID(masterid);
					t_tag4.setMasterID(masterid);

					tag5 = new TagDao();
					tag5.setCreateTime(timeNow1);
					tag5.setIsDelete(0);
					tag5.setName("Priority Medium");
					tag5.setUserID(masterid);
					tag5.setTagID(MyApplication.getUUID());
					tag5.setUpdateTime(timeNow1);
					tag5.setUpload(0);
					tag5.setSubMember(masterid);
					tag5.setTeamID(masterid);
					dbutil.insertTag(tag5);

					t_tag5 = new TaskifySummaryTable();
					t_tag5.setItemType(3);
					t_tag5.setCreateTime(timeNow1);
					t_tag5.setOwnerID(masterid);
					t_tag5.setDataID(tag5.getTagID());
					t_tag5.setTitle("Priority Medium");
					t_tag5.setUpdateTime(timeNow1);
					t_tag5.setUpload(1);
					t_tag5.setIsDelete(0);
					t_tag5.setSubMemberID(masterid);
					t_tag5.setTeamID(masterid);
					t_tag5.setMasterID(masterid);

					tag6 = new TagDao();
					tag6.setCreateTime(timeNow1);
					tag6.setIsDelete(0);
					tag6.setName("Priority Low");
					tag6.setUserID(masterid);
					tag6.setTagID(MyApplication.getUUID());
					tag6.setUpdateTime(timeNow1);
					tag6.setUpload(0);
					tag6.setSubMember(masterid);
					tag6.setTeamID(masterid);
					dbutil.insertTag(tag6);

					t_tag6 = new TaskifySummaryTable();
					t_tag6.setItemType(3);
					t_tag6.setCreateTime(timeNow1);
					t_tag6.setOwnerID(masterid);
					t_tag6.setDataID(tag6.getTagID());
					t_tag6.setTitle("Priority Low");
					t_tag6.setUpdateTime(timeNow1);
					t_tag6.setUpload(1);
					t_tag6.setIsDelete(0);
					t_tag6.setSubMemberID(masterid);
					t_tag6.setTeamID(masterid);
					t_tag6.setMasterID(masterid);

					// The remote tag writes start only after all six local inserts. If one throws,
					// that tag and every later one stay at Upload 0 locally.
					TaskifyTableAmazonawsUntils.insertTag(t_tag1);
					TaskifyTableAmazonawsUntils.insertTag(t_tag2);

					TaskifyTableAmazonawsUntils.insertTag(t_tag3);
					TaskifyTableAmazonawsUntils.insertTag(t_tag4);

					TaskifyTableAmazonawsUntils.insertTag(t_tag5);
					TaskifyTableAmazonawsUntils.insertTag(t_tag6);

					// Tags are flagged as uploaded only after all six remote inserts have
					// returned.
					tag1.setUpload(1);
					dbutil.updateTag(tag1);
					tag2.setUpload(1);
					dbutil.updateTag(tag2);
					tag3.setUpload(1);
					dbutil.updateTag(tag3);
					tag4.setUpload(1);
					dbutil.updateTag(tag4);
					tag5.setUpload(1);
					dbutil.updateTag(tag5);
					tag6.setUpload(1);
					dbutil.updateTag(tag6);
				}

			} catch (AmazonServiceException e) {
				// The failure is only printed. The method returns normally with whatever was
				// stored before it.
				e.printStackTrace();
			}
	}

	/**
	 * Applies filterTagID to the visible task list. Any index other than 2 goes through
	 * eventManager with that index. So does index 2 when both the overdue and undated settings are
	 * 0.
	 */
	private void refreshFilterData(){
		if (index != 2) {
			eventManager.setFilter(filterTagID, index);
		} else if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0) {
			eventManager.setFilter(filterTagID, 2);
		} else {
			//进行数据刷新
			Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
			if (fragment instanceof TodayTasksFragment) {
				TodayTasksFragment todayTasksFragment = (TodayTasksFragment) fragment;
				todayTasksFragment.setFilter(filterTagID);
			} else if (fragment instanceof OverdueTaskFragment) {
				OverdueTaskFragment overdueTaskFragment = (OverdueTaskFragment) fragment;
				overdueTaskFragment.setFilter(filterTagID);
			} else if (fragment instanceof UndatedTaskFragment) {
				UndatedTaskFragment undatedTaskFragment = (UndatedTaskFragment) fragment;
				undatedTaskFragment.setFilter(filterTagID);
			}
		}
	}

	/**
	 * Same routing as refreshFilterData, but it passes hideCompleted instead of the tag filter.
	 */
	private void refreshHideData(){
		if (index != 2) {
			eventManager.setHideCompleted(hideCompleted, index);
		} else if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0) {
			eventManager.setHideCompleted(hideCompleted, 2);
		} else {
			//进行数据刷新
			Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
			if (fragment instanceof TodayTasksFragment) {
				TodayTasksFragment todayTasksFragment = (TodayTasksFragment) fragment;
				todayTasksFragment.hideCompleted(hideCompleted);
			} else if (fragment instanceof OverdueTaskFragment) {
				OverdueTaskFragment overdueTaskFragment = (OverdueTaskFragment) fragment;
				overdueTaskFragment.hideCompleted(hideCompleted);
			} else if (fragment instanceof UndatedTaskFragment) {
				UndatedTaskFragment undatedTaskFragment = (UndatedTaskFragment) fragment;
				undatedTaskFragment.hideCompleted(hideCompleted);
			}
		}
	}

	/**
	 * Same routing again, used to reload data. In the second branch index is always 2, so it
	 * matches the explicit 2 used in the sibling methods.
	 */
	private void refreshFragmentData(){
		if (index != 2) {
			eventManager.notifyItem(index);
		} else if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0) {
			//刷新数据
			eventManager.notifyItem(index);
		} else {
			// The current fragment reloads with the stored filterTagID and hideCompleted, so a
			// reload keeps the active filter.
			Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
			if (fragment instanceof TodayTasksFragment) {
				TodayTasksFragment todayTasksFragment = (TodayTasksFragment) fragment;
				// All three fragment types receive the "item_today" key and a null third argument.
				todayTasksFragment.refreshData(this,"item_today",null, filterTagID,hideCompleted);
			} else if (fragment instanceof OverdueTaskFragment) {
				OverdueTaskFragment overdueTaskFragment = (OverdueTaskFragment) fragment;
				overdueTaskFragment.refreshData(this,"item_today",null, filterTagID,hideCompleted);
			} else if (fragment instanceof UndatedTaskFragment) {
				UndatedTaskFragment undatedTaskFragment = (UndatedTaskFragment) fragment;
				undatedTaskFragment.refreshData(this,"item_today",null, filterTagID,hideCompleted);
			}
		}
	}
}
