package com.obrevio.taskify;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.AwsS3Transfer;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Main screen. Also receives data-change and new-comment callbacks through the interfaces it
 * implements.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, DataChangeCallBack, OnNewCommentListener {

    private MyApplication application;
    private DatebaseUtil dbutil;
    private AwsS3Transfer awsS3Transfer;
    private ExecutorService exService;
    private TaskifyUserTable userTable;
    private Boolean isLogin;

    /**
     * Runs the first download on exService, never on the UI thread. syncHandler gets 1 before a
     * download starts and 0 at the end. 0 is sent even when not logged in, so the handler always
     * gets an end signal.
     */
    private void initData() {
        exService.execute(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    Log.e("第一次下载数据", ">>>>>>>>>>>>>" + MyApplication.type + " " + MyApplication.owner_ownerID);
                    syncHandler.sendEmptyMessage(1);
                    // Only type 0 with mold 0 takes the regular path, keyed by owner ID and email.
                    // Every other combination loads by owner ID and master ID.
                    if (MyApplication.type == 0 && MyApplication.mold == 0) {
                        InitializeRegularData(MyApplication.owner_ownerID, MyApplication.owner_email);
                    } else {
                        Log.e("owner master",MyApplication.owner_ownerID+" "+MyApplication.owner_masterID);
                        InitializeData(MyApplication.owner_ownerID, MyApplication.owner_masterID);
                    }
                    Log.e("第一次下载数据完成", ">>>>>>>>>>>>>");
                }
                syncHandler.sendEmptyMessage(0);
            }
        });
    }

    Handler syncHandler;
    /**
     * Mirrors a team's server data into the local database. user_id is the signed-in user and
     * owner_id groups the team's users. Both remote reads happen before any local write, so if
     * either fails nothing is stored.
     */
    private void InitializeCompanyData( String user_id,String owner_id) {
        try {
            List<TaskifyUserTable> userList = TaskifyTableAmazonawsUntils.getOwnerIDIndexKey(owner_id);
            List<TaskifySummaryTable> SummaryList = TaskifyTableAmazonawsUntils.getSummaryData(owner_id, user_id);
            List<ProjectDao> projectList = new ArrayList<>();
            List<TaskDao> taskList = new ArrayList<>();
            List<CommentDao> commentList = new ArrayList<>();
            List<NotifiDao> notifiList = new ArrayList<>();
            // If no listed user matches user_id, this blank table still supplies the values
            // written by updateSetting below.
            TaskifyUserTable settingTable = new TaskifyUserTable();

            for (TaskifyUserTable user : userList) {
                // This matches against MyApplication.owner_ownerID, not user_id. If several users
                // match, the last one wins.
                if (user.getUserID().equals(MyApplication.owner_ownerID)) {
                    userTable = user;
                }
                OwnerDao owner = new OwnerDao();
                owner.setMasterID(user.getMasterID());
                owner.setUserID(user.getUserID());
                owner.setName(user.getMyName());
                owner.setCreateTime(user.getCreateTime());
                owner.setUpdateTime(user.getUpdateTime());
                owner.setAccountType(user.getAccountType());
                owner.setBusinessName(user.getBusinessName());
                owner.setEmail(user.getEmail());
                owner.setFullEmail(user.getFullEmail());
                owner.setIcon(user.getIcon());
                owner.setDeviceToken(user.getDeviceToken());
                owner.setIsDelete(user.getIsDelete());
                owner.setMold(user.getMold());
                owner.setNotifComment(user.getNotifComment());
                owner.setNotifSubtask(user.getNotifSubtask());
                owner.setNotifProject(user.getNotifProject());
                owner.setPending(user.getPending());
                // The signed-in user gets its password and supplies the settings
                if (owner.getUserID().equals(user_id)) {
                    owner.setLanding(1);
                    owner.setPassword(user.getPassword());
                    settingTable = user;
                } else {
                    owner.setLanding(0);
                }
                // Every owner taken from the server is stored with upload 1.
                owner.setUpload(1);
                // Insert or update by user ID, so running this again does not duplicate owners.
                if (!dbutil.isUserExist(owner.getUserID())) {
                    dbutil.signup_insertOwner(owner);
                } else {
                    dbutil.updateOwner(owner);
                }
                // An avatar is fetched only when an icon is set and storage read permission is
                // held. Otherwise it is skipped and not retried here.
                if (owner.getIcon() != null) {
                    if (Tools.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, owner.getIcon());
                    }
                }

            }

            for (TaskifySummaryTable dataTable : SummaryList) {
                // Item types: 4 comment, 5 notification, 0 project, 1 task. Rows of any other type
                // are ignored.
                switch (dataTable.getItemType()) {
                    case 4:
                        CommentDao comment = new CommentDao();
                        comment.setUserID(dataTable.getOwnerID());
                        comment.setCommentID(dataTable.getDataID());
                        comment.setCreateTime(dataTable.getCreateTime());
                        comment.setUpdateTime(dataTable.getUpdateTime());
                        comment.setContent(dataTable.getTitle());
                        comment.setProjectID(dataTable.getLPTID());
                        comment.setUpload(dataTable.getUpload());
                        comment.setSubMember(dataTable.getSubMemberID());
                        comment.setTeamID(dataTable.getTeamID());
                        // Downloaded comments are stored as not new.
                        comment.setIsNew(0);
                        commentList.add(comment);
                        break;
                    case 5:
                        NotifiDao dao = new NotifiDao();
                        dao.setNotifiID(dataTable.getDataID());
                        dao.setContent(dataTable.getTitle());
                        dao.setUserID(dataTable.getOwnerID());
                        dao.setCreateTime(dataTable.getCreateTime());
                        dao.setUpload(dataTable.getUpload());
                        dao.setProjectOrTaskID(dataTable.getLPTID());
                        dao.setSubMemberID(dataTable.getSubMemberID());
                        dao.setTeamID(dataTable.getTeamID());
                        dao.setNote(dataTable.getNote());
                        notifiList.add(dao);
                        break;
                    case 0:
                        ProjectDao project = new ProjectDao();
                        project.setProjectID(dataTable.getDataID());
                        project.setCreateTime(dataTable.getCreateTime());
                        project.setUpdateTime(dataTable.getUpdateTime());
                        project.setHolderID(dataTable.getOwnerID());
                        project.setIsDelete(dataTable.getIsDelete());
                        project.setCompleted(dataTable.getCompleted());
                        project.setCompletedTime(dataTable.getCompletedTime());
                        project.setStartTime(dataTable.getStartTime());
                        project.setEndTime(dataTable.getEndTime());
                        project.setSubMemberID(dataTable.getSubMemberID());
                        project.setName(dataTable.getTitle());
                        project.setNote(dataTable.getNote());
                        project.setNotification(dataTable.getNotification());
                        project.setVisible(dataTable.getVisible());
                        project.setUpload(dataTable.getUpload());
                        project.setTeamID(dataTable.getTeamID());
                        project.setStartTime(dataTable.getStartTime());
                        project.setEndTime(dataTable.getEndTime());
                        projectList.add(project);
                        break;
                    case 1:
                        TaskDao task = new TaskDao();
                        task.setTaskID(dataTable.getDataID());
                        task.setName(dataTable.getTitle());
                        task.setCreateTime(dataTable.getCreateTime());
                        task.setUpdateTime(dataTable.getUpdateTime());
                        task.setStartTime(dataTable.getStartTime());
                        task.setEndTime(dataTable.getEndTime());
                        task.setNotification(dataTable.getNotification());
                        task.setFlag(dataTable.getFlag());
                        task.setCompleted(dataTable.getCompleted());
                        task.setCompletedTime(dataTable.getCompletedTime());
                        task.setIsDelete(dataTable.getIsDelete());
                        task.setProOrListID(dataTable.getLPTID());
                        task.setSubMember(dataTable.getSubMemberID());
                        task.setTagID(dataTable.getTagID());
                        task.setNote(dataTable.getNote());
                        task.setUpload(dataTable.getUpload());
                        task.setTaskID(dataTable.getDataID());
                        task.setTeamID(dataTable.getTeamID());
                        task.setListTaskNotif(dataTable.getListTaskNotif());
                        taskList.add(task);
                        break;
                }
            }
            // Settings are written only after all owners are saved and all summary rows are
            // mapped.
            SettingDao settingDao = new SettingDao();
            settingDao.setFocusMeans(settingTable.getFocusMeans());
            settingDao.setShowOverdueTasksOnToday(settingTable.getShowOverDueTasksOnToday());
            settingDao.setShowUndatedTasksOnToday(settingTable.getShowUndatedTasksOnToday());
            settingDao.setProjectDefaultNotification(settingTable.getProjectDefaultNotifcation());
            settingDao.setTaskDefaultNotifiction(settingTable.getTaskDefaultNotifcation());
            settingDao.setWeekStartOn(settingTable.getWeekStartOn());
            settingDao.setUserID(settingTable.getUserID());
            settingDao.setUpload(settingTable.getUpload());
            settingDao.setUpdateTime(settingTable.getUpdateTime());
            settingDao.setShowProjectTaskCompletion(settingTable.getShowProjectTaskCompletion());
            dbutil.updateSetting(settingDao);
            // Inserts start only after every summary row has been mapped. A failure while mapping
            // leaves no comments, notifications, projects or tasks stored, but owners are already
            // saved.
            for (CommentDao comment : commentList) {
                dbutil.insertComment(comment);
            }
            for (NotifiDao notif : notifiList) {
                dbutil.insertNotifi(notif);
            }
            for (ProjectDao project : projectList) {
                dbutil.insertProject(project);
            }
            for (TaskDao task : taskList) {
                dbutil.insertTask_pro(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
