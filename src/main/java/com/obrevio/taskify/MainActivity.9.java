package com.obrevio.taskify;
import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.amazonaws.AmazonServiceException;
import com.obrevio.taskify.app.activity.MyApplication;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag and t_tag fields hold the six default tags and their server rows, created by
 * InitializeData when the account has no lists.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, DataChangeCallBack,
        OnNewCommentListener {
    private MyApplication application;
    private AwsS3Transfer awsS3Transfer;
    private DatebaseUtil dbutil;

    private TaskifySummaryTable t_tag1;
    private TaskifySummaryTable t_tag2;
    private TaskifySummaryTable t_tag3;
    private TaskifySummaryTable t_tag4;
    private TaskifySummaryTable t_tag5;
    private TaskifySummaryTable t_tag6;
    private TagDao tag1;
    private TagDao tag2;
    private TagDao tag3;
    private TagDao tag4;
    private TagDao tag5;
    private TagDao tag6;
    private TaskifyUserTable userTable;

    /**
     * Downloads the owner rows and summary items for ownerID under mMasterID and mirrors them into
     * the local database. If no list exists on the server, it instead creates a default Inbox,
     * settings and six tags, both locally and on the server.
     */
    private void InitializeData(final String ownerID, final String mMasterID) {
        try {

            // userData is every user row under mMasterID. summaryData is queried with ownerID in
            // both arguments, and detailSummaryData with mMasterID and ownerID.
            List<TaskifyUserTable> userData = TaskifyTableAmazonawsUntils.getOwnerIDIndexKey(mMasterID);
            List<TaskifySummaryTable> summaryData = TaskifyTableAmazonawsUntils.getSummaryData(ownerID, ownerID);
            List<TaskifySummaryTable> detailSummaryData = TaskifyTableAmazonawsUntils.getSummaryData(mMasterID, ownerID);
            TaskifyUserTable landingUser = new TaskifyUserTable();

            OwnerDao owner1;

            for (Object one :userData) {
                // Kept for the default-settings branch below, which writes onto this row and sends
                // it to the server.
                if (((TaskifyUserTable) one).getUserID().equals(MyApplication.owner_ownerID)){
                    userTable = ((TaskifyUserTable) one);
                }
                owner1 = new OwnerDao();
                // Rows with a refuseID copy only the refuse fields plus IDs, times, mold and name.
                // Landing and upload are not set for them, and their email comes from
                // MyApplication.exChange of the refuse email.
                if (((TaskifyUserTable) one).getRefuseID() != null) {
                    owner1.setUserID(((TaskifyUserTable) one).getUserID());
                    owner1.setRefuseEmail(((TaskifyUserTable) one).getRefuseEmail());
                    owner1.setRefuseID(((TaskifyUserTable) one).getRefuseID());
                    owner1.setMasterID(((TaskifyUserTable) one).getMasterID());
                    owner1.setCreateTime(((TaskifyUserTable) one).getCreateTime());
                    owner1.setUpdateTime(((TaskifyUserTable) one).getUpdateTime());
                    owner1.setMold(((TaskifyUserTable) one).getMold());
                    owner1.setName(((TaskifyUserTable) one).getMyName());
                    owner1.setEmail(MyApplication.exChange(((TaskifyUserTable) one).getRefuseEmail()));
                } else {

                    owner1.setMasterID(((TaskifyUserTable) one).getMasterID());
                    owner1.setUserID(((TaskifyUserTable) one).getUserID());

                    owner1.setName(((TaskifyUserTable) one).getMyName());
                    owner1.setCreateTime(((TaskifyUserTable) one).getCreateTime());
                    owner1.setUpdateTime(((TaskifyUserTable) one).getUpdateTime());
                    owner1.setAccountType(((TaskifyUserTable) one).getAccountType());
                    owner1.setBusinessName(((TaskifyUserTable) one).getBusinessName());
                    owner1.setEmail(((TaskifyUserTable) one).getEmail());
                    owner1.setFullEmail(((TaskifyUserTable) one).getFullEmail());
                    owner1.setIcon(((TaskifyUserTable) one).getIcon());
                    owner1.setDeviceToken(((TaskifyUserTable) one).getDeviceToken());
                    owner1.setIsDelete(((TaskifyUserTable) one).getIsDelete());
                    owner1.setMold(((TaskifyUserTable) one).getMold());
                    owner1.setNotifComment(((TaskifyUserTable) one).getNotifComment());
                    owner1.setNotifSubtask(((TaskifyUserTable) one).getNotifSubtask());
                    owner1.setNotifProject(((TaskifyUserTable) one).getNotifProject());
                    owner1.setPending(((TaskifyUserTable) one).getPending());


                    // Only the row for ownerID is marked as the landing user and gets its password
                    // stored locally. Every other row gets landing 0.
                    if (owner1.getUserID().equals(ownerID)) {

                        owner1.setLanding(1);
                        owner1.setPassword(((TaskifyUserTable) one).getPassword());
                        landingUser = ((TaskifyUserTable) one);

                    } else {
                            owner1.setLanding(0);
                    }

                    owner1.setUpload(1);

                }


                // Insert or update keyed by userID, so running this again does not duplicate owner
                // rows.
                if (!dbutil.isUserExist(owner1.getUserID())){
                    dbutil.signup_insertOwner(owner1);
                }else {
                    dbutil.updateOwner(owner1);
                }
                // The avatar is fetched only when the row has an icon and the app holds
                // READ_EXTERNAL_STORAGE. Without the permission, no download is attempted.
                if (owner1.getIcon() != null && Tools.hasPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH,owner1.getIcon());
                }

            }

            List<TagDao> tags = new ArrayList<>();
            List<ListsDao> listses = new ArrayList<>();
            List<ProjectDao> projects = new ArrayList<>();
            List<TaskDao> tasks = new ArrayList<>();
            List<CommentDao> comments = new ArrayList<>();
            List<NotifiDao> notifis= new ArrayList<>();

            // Item types: 0 project, 1 task, 2 list, 3 tag, 4 comment, 5 notification
            for (Object one : summaryData) {

                int itemType = ((TaskifySummaryTable) one).getItemType();

                if (itemType == 2) {
                    ListsDao data = new ListsDao();
                    data.setListID(((TaskifySummaryTable) one).getDataID());
                    data.setUserID(((TaskifySummaryTable) one).getOwnerID());
                    data.setListCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setIsDelete(((TaskifySummaryTable) one).getIsDelete());
                    data.setListName(((TaskifySummaryTable) one).getTitle());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setSubMember(((TaskifySummaryTable) one).getSubMemberID());
                    // Reorder is reset to 0 for every downloaded list.
                    data.setReorder(0);
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    data.setListCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    listses.add(data);

                } else if (itemType == 3) {
                    TagDao data = new TagDao();

                    data.setTagID(((TaskifySummaryTable) one).getDataID());
                    data.setUserID(((TaskifySummaryTable) one).getOwnerID());
                    data.setIsDelete(((TaskifySummaryTable) one).getIsDelete());
                    data.setName(((TaskifySummaryTable) one).getTitle());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setSubMember(((TaskifySummaryTable) one).getSubMemberID());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    tags.add(data);

                } else if (itemType == 1) {
                    TaskDao data = new TaskDao();

                    data.setTaskID(((TaskifySummaryTable) one).getDataID());
                    data.setName(((TaskifySummaryTable) one).getTitle());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setStartTime(((TaskifySummaryTable) one).getStartTime());
                    data.setEndTime(((TaskifySummaryTable) one).getEndTime());
                    data.setNotification(((TaskifySummaryTable) one).getNotification());
                    data.setFlag(((TaskifySummaryTable) one).getFlag());
                    data.setCompleted(((TaskifySummaryTable) one).getCompleted());
                    data.setCompletedTime(((TaskifySummaryTable) one).getCompletedTime());
                    data.setIsDelete(((TaskifySummaryTable) one).getIsDelete());
                    data.setProOrListID(((TaskifySummaryTable) one).getLPTID());
                    data.setTagID(((TaskifySummaryTable) one).getTagID());
                    data.setNote(((TaskifySummaryTable) one).getNote());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setTaskID(((TaskifySummaryTable) one).getDataID());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    data.setListTaskNotif(((TaskifySummaryTable) one).getListTaskNotif());
                    data.setSubMember(((TaskifySummaryTable) one).getSubMemberID());
                    String submember1 = ((TaskifySummaryTable) one).getSubMemberID();

                    // A subMemberID that is exactly the current user's ID marks the task as the
                    // user's own without parsing. Any other value is read as JSON with a "member"
                    // array.
                    if (MyApplication.owner_ownerID.equals(submember1)) {
                        data.setSelfData(1);
                    }else {
                        try {
                            JSONObject obj = new JSONObject(submember1);
                            JSONArray mMember = obj.getJSONArray("member");
                            String member1 = mMember.toString();
                            // This is a substring match on the array's JSON text, so any member
                            // entry containing owner_ownerID counts.
                            if (member1.contains(MyApplication.owner_ownerID)){
                                data.setSelfData(1);
                            }else {
                                data.setSelfData(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable subMemberID text, or JSON without a "member" key, marks
                            // the task as not the user's own.
                            data.setSelfData(0);
                        }
                    }

                    tasks.add(data);
                }

            }



            // From this result only comments, notifications, projects and tasks are read. Lists
            // and tags come only from summaryData.
            for (Object one : detailSummaryData) {

                int itemType = ((TaskifySummaryTable) one).getItemType();

                if (itemType == 4) {
                    CommentDao data = new CommentDao();
                    data.setUserID(((TaskifySummaryTable) one).getOwnerID());
                    data.setCommentID(((TaskifySummaryTable) one).getDataID());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setContent(((TaskifySummaryTable) one).getTitle());
                    data.setProjectID(((TaskifySummaryTable) one).getLPTID());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setSubMember(((TaskifySummaryTable) one).getSubMemberID());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    // Downloaded comments are stored with isNew 0, so they are not flagged as new
                    // on arrival.
                    data.setIsNew(0);
                    comments.add(data);

                } else if (itemType == 5) {
                    NotifiDao data = new NotifiDao();

                    data.setNotifiID(((TaskifySummaryTable) one).getDataID());
                    data.setContent(((TaskifySummaryTable) one).getTitle());
                    data.setUserID(((TaskifySummaryTable) one).getOwnerID());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setProjectOrTaskID(((TaskifySummaryTable) one).getLPTID());
                    data.setSubMemberID(((TaskifySummaryTable) one).getSubMemberID());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    data.setNote(((TaskifySummaryTable) one).getNote());
                    notifis.add(data);
                } else if (itemType == 0) {
                    ProjectDao data = new ProjectDao();

                    data.setProjectID(((TaskifySummaryTable) one).getDataID());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setHolderID(((TaskifySummaryTable) one).getOwnerID());
                    data.setIsDelete(((TaskifySummaryTable) one).getIsDelete());
                    data.setCompleted(((TaskifySummaryTable) one).getCompleted());
                    data.setCompletedTime(((TaskifySummaryTable) one).getCompletedTime());
                    data.setStartTime(((TaskifySummaryTable) one).getStartTime());
                    data.setEndTime(((TaskifySummaryTable) one).getEndTime());
                    data.setName(((TaskifySummaryTable) one).getTitle());
                    data.setNote(((TaskifySummaryTable) one).getNote());
                    data.setNotification(((TaskifySummaryTable) one).getNotification());
                    data.setVisible(((TaskifySummaryTable) one).getVisible());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    data.setStartTime(((TaskifySummaryTable) one).getStartTime());
                    data.setEndTime(((TaskifySummaryTable) one).getEndTime());
                    // The project is added to the list before its subMemberID and selfData are
                    // set. The list holds the same object, so the later setters still reach what
                    // insertProject writes.
                    projects.add(data);
                    String submember = ((TaskifySummaryTable) one).getSubMemberID();
                    data.setSubMemberID(submember);
                    Log.e("dowload pro", data.getName() + " ");

                    // A missing "manager" or "member" key throws JSONException before any
                    // setSelfData call.
                    try {
                        JSONObject obj = new JSONObject(submember);
                        JSONArray mManager = obj.getJSONArray("manager");
                        String manager1 = mManager.toString();
                        JSONArray mMember = obj.getJSONArray("member");
                        String member1 = mMember.toString();

                        // Which role makes a project the user's own depends on the account mold
                        if (MyApplication.mold == 0) {
                            // This is a substring test on the serialized array text, not an exact
                            // match on an element.
                            if (manager1.contains(MyApplication.owner_ownerID)) {
                                data.setSelfData(1);
                            } else {
                                data.setSelfData(0);
                            }
                        } else if (MyApplication.mold == 1) {
                            if (manager1.contains(MyApplication.owner_ownerID) || member1.contains(MyApplication.owner_ownerID)) {
                                data.setSelfData(1);
                            } else {
                                data.setSelfData(0);
                            }
                        }else {
                            if (member1.contains(MyApplication.owner_ownerID)){
                                data.setSelfData(1);
                            }else {
                                data.setSelfData(0);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike the task branches, a parse failure here leaves selfData at
                        // whatever ProjectDao holds by default, not 0.
                        e.printStackTrace();
                    }

                } else if (itemType == 1) {
                    TaskDao data = new TaskDao();

                    data.setTaskID(((TaskifySummaryTable) one).getDataID());
                    data.setName(((TaskifySummaryTable) one).getTitle());
                    data.setCreateTime(((TaskifySummaryTable) one).getCreateTime());
                    data.setUpdateTime(((TaskifySummaryTable) one).getUpdateTime());
                    data.setStartTime(((TaskifySummaryTable) one).getStartTime());
                    data.setEndTime(((TaskifySummaryTable) one).getEndTime());
                    data.setNotification(((TaskifySummaryTable) one).getNotification());
                    data.setFlag(((TaskifySummaryTable) one).getFlag());
                    data.setCompleted(((TaskifySummaryTable) one).getCompleted());
                    data.setCompletedTime(((TaskifySummaryTable) one).getCompletedTime());
                    data.setIsDelete(((TaskifySummaryTable) one).getIsDelete());
                    data.setProOrListID(((TaskifySummaryTable) one).getLPTID());
                    data.setSubMember(((TaskifySummaryTable) one).getSubMemberID());
                    data.setTagID(((TaskifySummaryTable) one).getTagID());
                    data.setNote(((TaskifySummaryTable) one).getNote());
                    data.setUpload(((TaskifySummaryTable) one).getUpload());
                    data.setTaskID(((TaskifySummaryTable) one).getDataID());
                    data.setTeamID(((TaskifySummaryTable) one).getTeamID());
                    data.setListTaskNotif(((TaskifySummaryTable) one).getListTaskNotif());
                    String submember1 = ((TaskifySummaryTable) one).getSubMemberID();
                    // Same ownership rule as the task branch of the first loop.
                    if (MyApplication.owner_ownerID.equals(submember1)) {
                        data.setSelfData(1);
                    }else {
                        try {
                            JSONObject obj = new JSONObject(submember1);
                            JSONArray mMember = obj.getJSONArray("member");
                            String member1 = mMember.toString();
                            if (member1.contains(MyApplication.owner_ownerID)){
                                data.setSelfData(1);
                            }else {
                                data.setSelfData(0);
                            }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            data.setSelfData(0);
                        }

                    }
                    tasks.add(data);

                }

            }

            // No lists on the server: create the default Inbox, settings and tags
            if (listses.size()<=0 ){

                String nowTime = Tools.getTimeStr(Tools.getTimeNow());

                ListsDao lists1 = new ListsDao();
                lists1.setIsDelete(0);
                lists1.setListCreateTime(nowTime);
                lists1.setListID(MyApplication.getUUID());
                lists1.setListName("Inbox");
                lists1.setUserID(ownerID);
                lists1.setUpdateTime(nowTime);
                // Each default row is written locally with upload 0 first, and set to 1 only after
                // its server insert returns. If insertItem throws an AmazonServiceException, the
                // rest of the method is skipped and the list stays at upload 0.
                lists1.setUpload(0);
                lists1.setSubMember(ownerID);
                lists1.setTeamID(ownerID);
                dbutil.insertLists(lists1);

                TaskifySummaryTable item11 = new TaskifySummaryTable();
                item11.setItemType(2);
                item11.setCreateTime(nowTime);
                item11.setDataID(lists1.getListID());
                item11.setTitle("Inbox");
                item11.setOwnerID(ownerID);
                item11.setUpdateTime(nowTime);
                item11.setUpload(1);
                item11.setIsDelete(0);
                item11.setSubMemberID(ownerID);
                item11.setTeamID(ownerID);
                item11.setMasterID(ownerID);
                // The server row reuses the local list's generated ID as its DataID, so the two
                // records refer to the same list.
                TaskifyTableAmazonawsUntils.insertItem(item11);

                lists1.setListCreateTime(nowTime);
                lists1.setUpdateTime(nowTime);
                lists1.setUpload(1);
                dbutil.updateLists(lists1);

                // A fresh timestamp is taken for the settings, separate from the one used for the
                // Inbox.
                String nowTime1 = Tools.getTimeStr(Tools.getTimeNow());

                SettingDao mSetting = new SettingDao();
                // These values are repeated on userTable below, so the local setting and the
                // server owner row start out equal. Change both sets together.
                mSetting.setFocusMeans(4);
                mSetting.setShowOverdueTasksOnToday(0);
                mSetting.setShowUndatedTasksOnToday(0);
                mSetting.setProjectDefaultNotification(54000);
                mSetting.setTaskDefaultNotifiction(54000);
                mSetting.setWeekStartOn(0);
                mSetting.setUserID(ownerID);
                mSetting.setUpload(0);
                mSetting.setUpdateTime(nowTime1);
                mSetting.setShowListCompleted(0);
                mSetting.setShowProjectTaskCompletion(0);
                dbutil.insertSetting(mSetting);
                // userTable is only assigned in the owner loop, when a row's userID equals
                // MyApplication.owner_ownerID. These defaults are written onto that row and sent
                // with insertOwner.
                userTable.setMasterID(mMasterID);
                userTable.setFocusMeans(4);
                userTable.setUserID(ownerID);
                userTable.setProjectDefaultNotifcation(54000);
                userTable.setShowOverDueTasksOnToday(0);
                userTable.setShowUndatedTasksOnToday(0);
                userTable.setTaskDefaultNotifcation(54000);
                userTable.setUpdateTime(nowTime1);
                userTable.setUpload(1);
                userTable.setWeekStartOn(0);
                userTable.setShowProjectTaskCompletion(0);
                TaskifyTableAmazonawsUntils.insertOwner(userTable);
                mSetting.setUpdateTime(nowTime1);
                mSetting.setUpload(1);
                dbutil.updateSetting(mSetting);


                // All six default tags share this one timestamp for create and update time.
                String nowTime2 = Tools.getTimeStr(Tools.getTimeNow());
                tag1 = new TagDao();
                tag1.setCreateTime(nowTime2);
                tag1.setIsDelete(0);
                tag1.setName("Home");
                tag1.setUserID(ownerID);
                tag1.setTagID(MyApplication.getUUID());
                tag1.setUpdateTime(nowTime2);
                tag1.setUpload(0);
                tag1.setSubMember(ownerID);
                tag1.setTeamID(ownerID);
                dbutil.insertTag(tag1);

                t_tag1 = new TaskifySummaryTable();
                t_tag1.setItemType(3);
                t_tag1.setCreateTime(nowTime2);
                t_tag1.setOwnerID(ownerID);
                t_tag1.setDataID(tag1.getTagID());
                t_tag1.setTitle("Home");
                t_tag1.setUpdateTime(nowTime2);
                t_tag1.setUpload(1);
                t_tag1.setIsDelete(0);
                t_tag1.setSubMemberID(ownerID);
                t_tag1.setTeamID(ownerID);
                t_tag1.setMasterID(ownerID);


                tag2 = new TagDao();
                tag2.setCreateTime(nowTime2);
                tag2.setIsDelete(0);
                tag2.setName("Work");
                tag2.setUserID(ownerID);
                tag2.setTagID(MyApplication.getUUID());
                tag2.setUpdateTime(nowTime2);
                tag2.setUpload(0);
                tag2.setSubMember(ownerID);
                tag2.setTeamID(ownerID);
                dbutil.insertTag(tag2);

                t_tag2 = new TaskifySummaryTable();
                t_tag2.setItemType(3);
                t_tag2.setCreateTime(nowTime2);
                t_tag2.setOwnerID(ownerID);
                t_tag2.setDataID(tag2.getTagID());
                t_tag2.setTitle("Work");
                t_tag2.setUpdateTime(nowTime2);
                t_tag2.setUpload(1);
                t_tag2.setIsDelete(0);
                t_tag2.setSubMemberID(ownerID);
                t_tag2.setTeamID(ownerID);
                t_tag2.setMasterID(ownerID);

                tag3 = new TagDao();
                tag3.setCreateTime(nowTime2);
                tag3.setIsDelete(0);
                tag3.setName("Business");
                tag3.setUserID(ownerID);
                tag3.setTagID(MyApplication.getUUID());
                tag3.setUpdateTime(nowTime2);
                tag3.setUpload(0);
                tag3.setSubMember(ownerID);
                tag3.setTeamID(ownerID);
                dbutil.insertTag(tag3);

                t_tag3 = new TaskifySummaryTable();
                t_tag3.setItemType(3);
                t_tag3.setCreateTime(nowTime2);
                t_tag3.setOwnerID(ownerID);
                t_tag3.setDataID(tag3.getTagID());
                t_tag3.setTitle("Business");
                t_tag3.setUpdateTime(nowTime2);
                t_tag3.setUpload(1);
                t_tag3.setIsDelete(0);
                t_tag3.setSubMemberID(ownerID);
                t_tag3.setTeamID(ownerID);
                t_tag3.setMasterID(ownerID);

                tag4 = new TagDao();
                tag4.setCreateTime(nowTime2);
                tag4.setIsDelete(0);
                // The tag name is stored verbatim in both the local row and the server title. Keep
                // the two strings identical.
                tag4.setName("Proiority High");
                tag4.setUserID(ownerID);
                tag4.setTagID(MyApplication.getUUID());
                tag4.setUpdateTime(nowTime2);
                tag4.setUpload(0);
                tag4.setSubMember(ownerID);
                tag4.setTeamID(ownerID);
                dbutil.insertTag(tag4);

                t_tag4 = new TaskifySummaryTable();
                t_tag4.setItemType(3);
                t_tag4.setCreateTime(nowTime2);
                t_tag4.setOwnerID(ownerID);
                t_tag4.setDataID(tag4.getTagID());
                t_tag4.setTitle("Proiority High");
                t_tag4.setUpdateTime(nowTime2);
                t_tag4.setUpload(1);
                t_tag4.setIsDelete(0);
                t_tag4.setSubMemberID(ownerID);
                t_tag4.setTeamID(ownerID);
                t_tag4.setMasterID(ownerID);

                tag5 = new TagDao();
                tag5.setCreateTime(nowTime2);
                tag5.setIsDelete(0);
                tag5.setName("Priority Medium");
                tag5.setUserID(ownerID);
                tag5.setTagID(MyApplication.getUUID());
                tag5.setUpdateTime(nowTime2);
                tag5.setUpload(0);
                tag5.setSubMember(ownerID);
                tag5.setTeamID(ownerID);
                dbutil.insertTag(tag5);

                t_tag5 = new TaskifySummaryTable();
                t_tag5.setItemType(3);
                t_tag5.setCreateTime(nowTime2);
                t_tag5.setOwnerID(ownerID);
                t_tag5.setDataID(tag5.getTagID());
                t_tag5.setTitle("Priority Medium");
                t_tag5.setUpdateTime(nowTime2);
                t_tag5.setUpload(1);
                t_tag5.setIsDelete(0);
                t_tag5.setSubMemberID(ownerID);
                t_tag5.setTeamID(ownerID);
                t_tag5.setMasterID(ownerID);


                tag6 = new TagDao();
                tag6.setCreateTime(nowTime2);
                tag6.setIsDelete(0);
                tag6.setName("Priority Low");
                tag6.setUserID(ownerID);
                tag6.setTagID(MyApplication.getUUID());
                tag6.setUpdateTime(nowTime2);
                tag6.setUpload(0);
                tag6.setSubMember(ownerID);
                tag6.setTeamID(ownerID);
                dbutil.insertTag(tag6);

                t_tag6 = new TaskifySummaryTable();
                t_tag6.setItemType(3);
                t_tag6.setCreateTime(nowTime2);
                t_tag6.setOwnerID(ownerID);
                t_tag6.setDataID(tag6.getTagID());
                t_tag6.setTitle("Priority Low");
                t_tag6.setUpdateTime(nowTime2);
                t_tag6.setUpload(1);
                t_tag6.setIsDelete(0);
                t_tag6.setSubMemberID(ownerID);
                t_tag6.setTeamID(ownerID);
                t_tag6.setMasterID(ownerID);

                // All six tags are inserted locally before any server insert. If one insertTag
                // throws, the earlier tags are already on the server, but all six local rows keep
                // upload 0.
                TaskifyTableAmazonawsUntils.insertTag(t_tag1);
                TaskifyTableAmazonawsUntils.insertTag(t_tag2);
                TaskifyTableAmazonawsUntils.insertTag(t_tag3);
                TaskifyTableAmazonawsUntils.insertTag(t_tag4);
                TaskifyTableAmazonawsUntils.insertTag(t_tag5);
                TaskifyTableAmazonawsUntils.insertTag(t_tag6);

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

            }else {
                SettingDao setting = new SettingDao();
                // landingUser is replaced only by a row without a refuseID whose userID equals
                // ownerID. Otherwise the settings are copied from a freshly constructed
                // TaskifyUserTable.
                setting.setFocusMeans(landingUser.getFocusMeans());
                setting.setShowOverdueTasksOnToday(landingUser.getShowOverDueTasksOnToday());
                setting.setShowUndatedTasksOnToday(landingUser.getShowUndatedTasksOnToday());
                setting.setProjectDefaultNotification(landingUser.getProjectDefaultNotifcation());
                setting.setTaskDefaultNotifiction(landingUser.getTaskDefaultNotifcation());
                setting.setWeekStartOn(landingUser.getWeekStartOn());
                setting.setUserID(landingUser.getUserID());
                setting.setUpload(landingUser.getUpload());
                setting.setUpdateTime(landingUser.getUpdateTime());
                setting.setShowProjectTaskCompletion(landingUser.getShowProjectTaskCompletion());
                dbutil.insertSetting(setting);
                // Settings are written before any item. Items then follow in the order lists,
                // tags, comments, notifications, projects, tasks.
                for (ListsDao mList : listses) {
                    dbutil.insertLists(mList);
                }
                for (TagDao mTag : tags) {
                    dbutil.insertTag(mTag);
                }

                for (CommentDao mComment : comments) {
                    dbutil.insertComment(mComment);
                }

                for ( NotifiDao mNotifi: notifis) {
                    dbutil.insertNotifi(mNotifi);
                }

                for (ProjectDao mPro : projects) {
                    dbutil.insertProject(mPro);
                }

                for (TaskDao mTask : tasks) {
                    dbutil.insertTask_pro(mTask);
                }
            }

        } catch (AmazonServiceException ex) {
            // Only AmazonServiceException is caught. Other runtime exceptions, including
            // AmazonClientException, leave the method, and any rows already inserted stay in
            // place.
            ex.printStackTrace();
        }



    }


}
