package com.obrevio.taskify;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.TodayViewPagerAdapter;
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
import com.obrevio.taskify.app.fragment.OverdueTaskFragment;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.fragment.UndatedTaskFragment;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that merges remote changes into the local database and keeps the Today pager's tabs
 * in step with the settings.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, DataChangeCallBack,
        OnNewCommentListener {

    private FrameLayout frame;
    private SettingDao settingDao;
    private DatebaseUtil dbutil;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TodayViewPagerAdapter viewPagerAdapter;
    /**
     * Kept in the order Today, Overdue, Undated; setTab relies on index 1 and index 2 holding the
     * optional tabs in that order.
     */
    private List<Fragment> fragmentList;

    private MyApplication application;
    private String filterTagID;  // 筛选的标签，默认为空，即不筛选
    private int hideCompleted;  // 筛选是否隐藏已完成，0--不隐藏，1--隐藏

    Handler syncHandler;

    private AwsS3Transfer awsS3Transfer;

    /**
     * Merges every remote row changed after time into the local database. time must be a numeric
     * string, because it goes through Long.parseLong; a null or non-numeric value, here or in any
     * row's update time, throws and ends the whole merge.
     */
    public void downloadData(String time) {
        Boolean newnotifi = false;
        Boolean settingchange = false;
        List<TaskifyUserTable> users = TaskifyTableAmazonawsUntils.getOwnerIDIndexKey(application
                .owner_masterID);
        List<String> onlineusers = new ArrayList<>();
        List<Map<String, Object>> allUserID = dbutil.getAllOwnerID(application.owner_masterID);

        List<TaskifySummaryTable> item_list = TaskifyTableAmazonawsUntils.getSummaryDataToUpdataTime
                (application.owner_ownerID, application.owner_ownerID, time);
        List<TaskifySummaryTable> pro_summary_list;
        if (application.owner_ownerID == application.owner_masterID) pro_summary_list = item_list;
        else pro_summary_list = TaskifyTableAmazonawsUntils.getSummaryDataToUpdataTime(application
                .owner_masterID, application.owner_ownerID, time);
        for (int k = 0; k < users.size(); k++) {
            TaskifyUserTable table = users.get(k);
            // Every returned user ID is collected before any filtering, refused users included, so
            // the deletion pass below keeps them.
            onlineusers.add(table.getUserID());
            //setting
            if (table.getUserID().equals(application.owner_ownerID)) {
                // Settings come only from the signed-in user's row, and only when that row is
                // newer than the stored settings.
                if (Long.parseLong(table.getUpdateTime()) > dbutil.getSettingUpdateTime
                        (application.owner_ownerID)) {
                    settingchange = true;
                    SettingDao settingDao = new SettingDao();
                    settingDao.setWeekStartOn(table.getWeekStartOn());
                    settingDao.setShowUndatedTasksOnToday(table.getShowUndatedTasksOnToday());
                    settingDao.setUpdateTime(table.getUpdateTime());
                    settingDao.setUpload(table.getUpload());
                    settingDao.setShowOverdueTasksOnToday(table.getShowOverDueTasksOnToday());
                    settingDao.setFocusMeans(table.getFocusMeans());
                    settingDao.setProjectDefaultNotification(table.getProjectDefaultNotifcation());
                    settingDao.setShowProjectTaskCompletion(table.getShowProjectTaskCompletion());
                    settingDao.setTaskDefaultNotifiction(table.getTaskDefaultNotifcation());
                    dbutil.updateSetting(settingDao);
                }
            }
            //  sigin in数据表的更新，判断是否已增加和删除
            if (Long.parseLong(table.getUpdateTime()) > Long.parseLong(time)) {
                settingchange = true;
                OwnerDao dao = new OwnerDao();
                dao.setUserID(table.getUserID());
                dao.setAccountType(table.getAccountType());
                dao.setMasterID(table.getMasterID());
                dao.setUpload(table.getUpload());
                dao.setIcon(table.getIcon());
                dao.setUpdateTime(table.getUpdateTime());
                dao.setEmail(table.getEmail());
                dao.setFullEmail(table.getFullEmail());
                dao.setBusinessName(table.getBusinessName());
                dao.setName(table.getMyName());
                dao.setCreateTime(table.getCreateTime());
                dao.setDeviceToken(table.getDeviceToken());
                dao.setMold(table.getMold());
                dao.setIsDelete(table.getIsDelete());
                dao.setNotifComment(table.getNotifComment());
                dao.setNotifSubtask(table.getNotifSubtask());
                dao.setNotifProject(table.getNotifProject());
                dao.setPending(table.getPending());
                dao.setRefuseEmail(table.getRefuseEmail());
                dao.setRefuseID(table.getRefuseID());
                if (table.getUserID().equals(application.owner_ownerID)) {
                    // Only the signed-in user is marked as logged in and gets the password stored.
                    dao.setLanding(1);//Session中该用户以登录状态
                    dao.setPassword(table.getPassword());
                } else {
                    dao.setLanding(0);// 其他用户未登入状态
                }
                // For a refused invitation, the refused user's local data is removed, and a
                // placeholder owner row is inserted unless hasRefuseUser already reports one. The
                // continue skips the owner upsert and the avatar download.
                if (table.getRefuseID() != null) {//若该用户以refuse邀请，则在localk叫删除改用户数据
                    dbutil.removeUser(table.getRefuseID());
                    if (!dbutil.hasRefuseUser(table.getRefuseID())) {
                        // The placeholder's email is the refuse email passed through
                        // MyApplication.exChange.
                        dao.setEmail(MyApplication.exChange(dao.getRefuseEmail()));
                        dbutil.signup_insertOwner(dao);
                    }
                    continue;
                }
                // hasOwner returns -1 for an unknown user. Any other value is compared with the
                // remote update time, so the row and avatar are refreshed only when the remote
                // copy is newer.
                long index = dbutil.hasOwner(dao.getUserID());
                if (index == -1) {//在本地不存在该用户数据
                    dbutil.signup_insertOwner(dao);
                    //从亚马逊处获取对应文件。
                    awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, dao.getIcon());
                } else if (index < Long.parseLong(table.getUpdateTime())) {//在线用户数据修改更新
                    dbutil.updateOwner(dao);
                    //从亚马逊处获取对应文件。
                    awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, dao.getIcon());
                } else {//本地缺少头像文件时重新下载
                    String fileName = dao.getIcon();

                    // The avatar is stored as the icon name plus ".jpg"; for icon "a1" the file is
                    // IMAGE_AVATAR_FILE_PATH + "a1.jpg". An unchanged user is downloaded again
                    // only when that file is gone.
                    File file = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + fileName + ".jpg");
                    if (!file.exists()) {
                        awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, dao.getIcon());
                    }
                }
            }
        }

        // 删除在sqlLite中存在，而在亚马逊中删除了的user
        for (Map<String, Object> map : allUserID) {
            // This pass needs onlineusers from the loop above, so it must run after it. A row
            // without an "id" or "createTime" key throws here, outside the try, and ends the
            // method.
            String id = map.get("id").toString();
            String createtime = map.get("createTime").toString();
            if (!id.equals(application.owner_ownerID) && !onlineusers.contains(id)) { //是否存在于用户数据对象中

                // A local user missing from the query result is looked up directly by ID and
                // create time. A failure for one user is printed and the loop goes on to the next
                // one. The signed-in user is never removed here.
                try {//不存在于亚马逊中，且不是自己
                    TaskifyUserTable userTable = TaskifyTableAmazonawsUntils.getOwnerByID(id, createtime);
                    if (userTable == null) {
                        dbutil.removeUser(id);
                    } else if (application.type == 1 && userTable.getMasterID() != application.owner_masterID) {
                        //        team owner变为refuse ，删除user；
                        settingchange = true;
                        dbutil.removeUser(id);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        // Only lists (type 2) and tags (type 3) are taken from the owner's own summary rows; other
        // types in this list are ignored.
        for (int i = 0; i < item_list.size(); i++) {

            TaskifySummaryTable summaryTable = item_list.get(i);

            int itemType = summaryTable.getItemType();
            if (itemType == 2) {
                //list

                ListsDao listsDao = new ListsDao();
                listsDao.setTeamID(summaryTable.getTeamID());
                listsDao.setListID(summaryTable.getDataID());
                listsDao.setListName(summaryTable.getTitle());
                listsDao.setUserID(summaryTable.getOwnerID());//Holder ID
                listsDao.setSubMember(summaryTable.getSubMemberID());
                listsDao.setUpdateTime(summaryTable.getUpdateTime());
                listsDao.setIsDelete(summaryTable.getIsDelete());
                listsDao.setUpload(summaryTable.getUpload());
                listsDao.setListCreateTime(summaryTable.getCreateTime());
                // hasList returns -1 for an unknown ID. Otherwise the stored row is overwritten
                // only when the remote update time is strictly greater; equal times leave it
                // unchanged. Tags, projects, tasks and comments below follow the same rule.
                long index_ = dbutil.hasList(listsDao.getListID());
                if (index_ == -1) {
                    dbutil.insertLists(listsDao);
                } else {
                    if (index_ < Long.parseLong(summaryTable.getUpdateTime())) {
                        dbutil.updateLists(listsDao);//数据以更新
                    }
                }
            } else if (itemType == 3) {
                //tag
                TagDao tagDao = new TagDao();
                tagDao.setTeamID(summaryTable.getTeamID());
                tagDao.setTagID(summaryTable.getDataID());
                tagDao.setUserID(summaryTable.getOwnerID());
                tagDao.setName(summaryTable.getTitle());
                tagDao.setSubMember(summaryTable.getSubMemberID());
                tagDao.setUpload(summaryTable.getUpload());
                tagDao.setUpdateTime(summaryTable.getUpdateTime());
                tagDao.setCreateTime(summaryTable.getCreateTime());
                tagDao.setIsDelete(summaryTable.getIsDelete());
                long index_ = dbutil.hasTag(tagDao.getTagID());

                if (index_ == -1) {
                    dbutil.insertTag(tagDao);
                } else {
                    if (index_ < Long.parseLong(summaryTable.getUpdateTime())) {
                        dbutil.updateTag(tagDao);//数据以更新
                    }
                }
            }
        }


        // Projects (0), tasks (1), comments (4) and notifications (5) come from this list. Any
        // other type is skipped.
        for (int i = 0; i < pro_summary_list.size(); i++) {
            TaskifySummaryTable table = pro_summary_list.get(i);
            int itemType = table.getItemType();
            if (itemType == 0) {
                // project

                ProjectDao proDao = new ProjectDao();
                proDao.setTeamID(table.getTeamID());
                proDao.setName(table.getTitle());

                proDao.setProjectID(table.getDataID());

                proDao.setStartTime(table.getStartTime());
                proDao.setEndTime(table.getEndTime());
                proDao.setVisible(table.getVisible());
                // A deleted project is still stored, flagged with isDelete 1, but its comments are
                // deleted from the local table.
                if (table.getIsDelete() == 1) {
                    proDao.setIsDelete(1);
                    dbutil.deleteComment(table.getDataID());

                } else {
                    proDao.setIsDelete(0);

                }
                proDao.setNotification(table.getNotification());
                proDao.setCreateTime(table.getCreateTime());
                proDao.setUpdateTime(table.getUpdateTime());
                proDao.setUpload(table.getUpload());
                proDao.setCompleted(table.getCompleted());//int 1 已完成  0 未完成
                proDao.setCompletedTime(table.getCompletedTime());
                proDao.setHolderID(table.getOwnerID());
                proDao.setNote(table.getNote());
                String subArrayJSONString = table.getSubMemberID();
                proDao.setSubMemberID(subArrayJSONString);
                Log.e("dowload pro2", proDao.getName() + " ");


                JSONObject json_Map;
                String managerString, memberString;
                // Both the "manager" and "member" arrays must exist. If either is missing or the
                // text is not JSON, the exception is printed, SelfData is left as ProjectDao holds
                // it, and the project is still stored.
                try {
                    json_Map = new JSONObject(subArrayJSONString);
                    managerString = json_Map.getJSONArray("manager").toString();
                    memberString = json_Map.getJSONArray("member").toString();
                    // SelfData is 1 when the owner ID appears in the manager array text for mold
                    // 0, in either array for mold 1, and in the member array for any other mold.
                    if (application.mold == 0) {
                        if (managerString.contains(application.owner_ownerID)) {//SelfData数据归属标志
                            proDao.setSelfData(1);
                        } else {
                            proDao.setSelfData(0);
                        }

                    } else if (application.mold == 1) {
                        if (managerString.contains(application.owner_ownerID)) {//SelfData数据归属标志
                            proDao.setSelfData(1);
                        } else if (memberString.contains(application.owner_ownerID)) {
                            proDao.setSelfData(1);
                        } else {
                            proDao.setSelfData(0);
                        }
                    } else {
                        if (memberString.contains(application.owner_ownerID)) {
                            proDao.setSelfData(1);
                        } else {
                            proDao.setSelfData(0);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                long index_pro = dbutil.hasProject
                        (proDao.getProjectID());
                if (index_pro == -1) {
                    dbutil.insertProject(proDao);
                } else {
                    if (index_pro < Long.parseLong(table.getUpdateTime())) {
                        dbutil.updateProject(proDao);//数据以更新
                    }
                }

            } else if (itemType == 1) {
                //task
                TaskDao taskDao = new TaskDao();
                taskDao.setTeamID(table.getTeamID());
                taskDao.setTaskID(table.getDataID());
                taskDao.setName(table.getTitle());
                taskDao.setStartTime(table.getStartTime());
                taskDao.setEndTime(table.getEndTime());
                taskDao.setFlag(table.getFlag());
                taskDao.setCompleted(table.getCompleted());
                taskDao.setCreateTime(table.getCreateTime());
                taskDao.setUpdateTime(table.getUpdateTime());
                taskDao.setNote(table.getNote());
                taskDao.setCompletedTime(table.getCompletedTime());
                taskDao.setNotification(table.getNotification());
                taskDao.setProOrListID(table.getLPTID());
                taskDao.setHolderID(table.getOwnerID());
                taskDao.setIsDelete(table.getIsDelete());
                taskDao.setListTaskNotif(table.getListTaskNotif());
                taskDao.setUpload(table.getUpload());
                taskDao.setTagID(table.getTagID());
                String USERlistJSONString = table.getSubMemberID();
                taskDao.setSubMember(USERlistJSONString);
                // SubMemberID may hold a bare owner ID instead of JSON. An exact match marks the
                // task as the user's own without parsing. Otherwise only the member array is
                // checked, and a parse failure leaves SelfData unset.
                if (application.owner_ownerID.equals(USERlistJSONString)) {
                    taskDao.setSelfData(1);
                } else {
                    JSONObject json_Map;
                    String memberString;
                    try {
                        json_Map = new JSONObject(USERlistJSONString);
                        memberString = json_Map.getJSONArray("member").toString();
                        if (memberString.contains(application.owner_ownerID)) {//SelfData数据归属标志
                            taskDao.setSelfData(1);
                        } else {
                            taskDao.setSelfData(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                long index_ = dbutil.hasTask(taskDao.getTaskID());

                Log.e("download task", table.getTitle() + " " + index_ + " " + table.getUpdateTime());
                if (index_ == -1) {
                    dbutil.insertTask_pro(taskDao);
                } else {
                    if (index_ < Long.parseLong(table.getUpdateTime())) {
                        dbutil.updateTask(taskDao);//数据以更新
                    }

                }
            } else if (itemType == 4) {
                //comment
                CommentDao commentDao = new CommentDao();
                commentDao.setTeamID(table.getTeamID());
                commentDao.setCommentID(table.getDataID());
                commentDao.setContent(table.getTitle());
                commentDao.setProjectID(table.getLPTID());
                commentDao.setSubMember(table.getSubMemberID());
                commentDao.setUserID(table.getOwnerID());
                commentDao.setCreateTime(table.getCreateTime());
                commentDao.setUpdateTime(table.getUpdateTime());
                commentDao.setUpload(table.getUpload());
                long index_ = dbutil.hasComment(commentDao.getCommentID());
                if (index_ == -1) {
                    // Only newly inserted comments are flagged as new; an update keeps the stored
                    // flag.
                    commentDao.setIsNew(1);
                    dbutil.insertComment(commentDao);
                } else {
                    if (index_ < Long.parseLong(table.getUpdateTime())) {
                        dbutil.updateComment(commentDao);//数据以更新
                    }
                }

            } else if (itemType == 5) {
                //notification
                NotifiDao dao = new NotifiDao();
                dao.setTeamID(table.getTeamID());
                dao.setNotifiID(table.getDataID());
                dao.setUserID(table.getOwnerID());
                dao.setCreateTime(table.getCreateTime());
                dao.setUpload(table.getUpload());
                dao.setContent(table.getTitle());
                dao.setProjectOrTaskID(table.getLPTID());
                dao.setNote(table.getNote());

                // Notifications are overwritten whenever they exist, with no update-time check.
                // Only inserts count as new.
                boolean bl = dbutil.hasNotifi(dao.getNotifiID());
                if (bl) {
                    dbutil.updateNotifi(dao);
                } else {
                    newnotifi = true;
                    dbutil.insertNewNotifi(dao);
                }
            }

        }
        // Message 3 is sent at most once per call, after all rows are stored, however many
        // notifications arrived.
        if (newnotifi) {
            syncHandler.sendEmptyMessage(3);
        }
        if (settingchange) {
            // 广播告知用户或设置已更新
            Intent settingintent = new Intent();
            // Receivers must register this exact action string.
            settingintent.setAction("NEW_OWER_SET");
            sendBroadcast(settingintent);
        }

    }


    // 给指定日期取到对应格式（无时间只有日期）

    private String changTime(String time) {
        // Keeps the first 10 characters; a 16-character value yields its first 10. Null or shorter
        // input yields "0".
        if (time == null) {
            return "0";
        } else {
            if (time.length() >= 10) {
                return time.substring(0, 10);
            } else {
                return "0";
            }
        }
    }


    /**
     * 启动闹铃的服务
     **/
    public static void startAlarmService(Context context) {
        // Static so any Context can start the alarm service without this activity.
        Intent intent = new Intent(context, AlarmNotifiService.class);

        context.startService(intent);
    }

    /**
     * Rebuilds the pager's fragment list to match the overdue and undated settings, reusing
     * fragments that are already present. refresh turns true when a tab is added or replaced, so
     * the pager returns to the first page.
     */
    public void setTab() {


        Log.e("fragmentList", fragmentList.size() + "");
        boolean refresh;
        // Empty list: Today is always the first tab, then the optional tabs in their fixed order.
        if (fragmentList.size() == 0) {
            refresh = false;
            // 今天的任务
            TodayTasksFragment todayTasksFragment = new TodayTasksFragment();
            fragmentList.add(todayTasksFragment);

            // 晚于日期的任务
            if (settingDao.getShowOverdueTasksOnToday() == 1) {
                OverdueTaskFragment overdueTaskFragment = new OverdueTaskFragment();
                fragmentList.add(overdueTaskFragment);
                refresh = true;
            }

            //不含日期的任务
            if (settingDao.getShowUndatedTasksOnToday() == 1) {

                UndatedTaskFragment undatedTaskFragment = new UndatedTaskFragment();
                fragmentList.add(undatedTaskFragment);

                refresh = true;
            }

        } else if (fragmentList.size() == 1) {
            refresh = false;
            // 晚于日期的任务
            if (settingDao.getShowOverdueTasksOnToday() == 1) {
                OverdueTaskFragment overdueTaskFragment = new OverdueTaskFragment();
                fragmentList.add(overdueTaskFragment);

                refresh = true;
            }

            //不含日期的任务
            if (settingDao.getShowUndatedTasksOnToday() == 1) {
                UndatedTaskFragment undatedTaskFragment = new UndatedTaskFragment();
                fragmentList.add(undatedTaskFragment);

                refresh = true;
            }
        } else if (fragmentList.size() == 2) {
            refresh = false;
            // With two tabs, index 1 holds whichever optional tab is shown. It is kept, replaced,
            // removed, or has the other tab added in its proper place.
            Fragment fgg = fragmentList.get(1);
            if (fgg instanceof OverdueTaskFragment) {
                if (settingDao.getShowOverdueTasksOnToday() == 1) {
                    if (settingDao.getShowUndatedTasksOnToday() == 1) {
                        UndatedTaskFragment undatedTaskFragment = new UndatedTaskFragment();
                        fragmentList.add(undatedTaskFragment);

                        refresh = true;
                    }
                } else if (settingDao.getShowOverdueTasksOnToday() == 0) {
                    if (settingDao.getShowUndatedTasksOnToday() == 1) {
                        UndatedTaskFragment undatedTaskFragment = new UndatedTaskFragment();
                        fragmentList.set(1, undatedTaskFragment);
                        refresh = true;
                    } else if (settingDao.getShowUndatedTasksOnToday() == 0) {
                        fragmentList.remove(1);
                        refresh = true;
                    }
                }
            } else if (fgg instanceof UndatedTaskFragment) {
                if (settingDao.getShowOverdueTasksOnToday() == 1) {
                    if (settingDao.getShowUndatedTasksOnToday() == 1) {
                        OverdueTaskFragment overdueTaskFragment = new OverdueTaskFragment();
                        // Inserted at index 1 so Overdue stays ahead of Undated.
                        fragmentList.add(1, overdueTaskFragment);

                        refresh = true;
                    } else if (settingDao.getShowUndatedTasksOnToday() == 0) {
                        OverdueTaskFragment overdueTaskFragment = new OverdueTaskFragment();
                        fragmentList.set(1, overdueTaskFragment);
                        refresh = true;
                    }
                } else if (settingDao.getShowOverdueTasksOnToday() == 0) {
                    if (settingDao.getShowUndatedTasksOnToday() == 0) {
                        fragmentList.remove(1);
                        refresh = true;
                    }
                }
            }
        } else {
            // Three tabs: both fragments are taken before any removal, so removing fg1 does not
            // shift which fragment fg2 names. refresh stays false on this path.
            refresh = false;
            // 晚于日期的任务
            Fragment fg1 = fragmentList.get(1);
            Fragment fg2 = fragmentList.get(2);
            if (settingDao.getShowOverdueTasksOnToday() == 0) {
                fragmentList.remove(fg1);
            }
            //不含日期的任务
            if (settingDao.getShowUndatedTasksOnToday() == 0) {
                fragmentList.remove(fg2);
            }
        }

        // A new adapter is set on every call. setupWithViewPager then rebuilds the tabs from it,
        // so the tab strip always follows the current fragment list.
        viewPagerAdapter = new TodayViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.setFragmentList(fragmentList);
        viewPagerAdapter.showData(filterTagID, hideCompleted);
        viewPagerAdapter.notifyDataSetChanged();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        if (refresh) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * The tabs with the pager and the frame are never visible together.
     */
    private void showTab(Boolean show) {
        if (show) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            frame.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
        }

    }
}
