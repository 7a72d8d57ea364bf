/*
 * Renders the project list rows and lets a tap on a row's check area toggle a project between
 * completed and open, but only when the row is not marked as a member's. Each toggle reloads the
 * project from the local database, writes the new state, and stores a notification row. It then
 * passes a summary record, the notification and, when subtasks were closed, their task list to
 * MyDDBAsyn on a single-thread executor, which uploads them and sends push messages to other
 * project members. The click paths assign the shared projectDao field just before creating
 * MyDDBAsyn, which captures it. The completion listener fires right after the local write and
 * again when the background task finishes.
 */
package com.obrevio.taskify.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.LDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.BadgeView;
import com.obrevio.taskify.app.view.CustomFontBlackTextView;
import com.obrevio.taskify.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows are bound from LDao items; all database writes for a toggle happen on the
 * main thread inside the click handler, and only the remote upload and push run in the background.
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {

    /**
     * Backing rows; replaced wholesale by setData and read by position in onBindViewHolder and
     * getItemCount.
     */
    private ArrayList<LDao> list;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnCompleteChangeListener onCompleteChangeListener;
    /**
     * Re-entry guard for the check-area click. It is set and cleared within one synchronous
     * onClick call, so it only blocks a nested call during that handler, not a later tap.
     */
    private Boolean isClick = false;
    /**
     * Used by the background task to read isHaveToken before sending pushes.
     */
    private MyApplication application;
    private DatebaseUtil dbUtils;
    /**
     * Shared slot for the project loaded on the latest toggle. Every click path assigns it
     * immediately before constructing MyDDBAsyn, whose field initializer copies it, so a queued
     * task keeps its own project even if a later click reassigns this field.
     */
    private ProjectDao projectDao;
    private ThreadPoolManager threadPoolManager;
    /**
     * One single-thread executor per adapter, so uploads from successive toggles run one after
     * another in the order they were queued.
     */
    private ExecutorService taskService;

    public ProjectAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        application = MyApplication.instance;
        dbUtils = new DatebaseUtil(context);
        threadPoolManager = ThreadPoolManager.getTnstance();
        taskService = Executors.newSingleThreadExecutor();

    }


    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not seen. It does not notify RecyclerView, so the caller must trigger a refresh for the new
     * rows to appear.
     */
    public void setData(ArrayList<LDao> data) {

        list.clear();
        list.addAll(data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnCompleteChangeListener(OnCompleteChangeListener onCompleteChangeListener) {
        this.onCompleteChangeListener = onCompleteChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the layout parameters from the row layout's root are
        // not applied; the RecyclerView supplies default ones instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_child, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The row's LDao is captured as final so the click handlers below act on the item bound
        // here, even if they run later.
        final LDao lDao = list.get(position);

        // 设置小红点
        if (lDao.isBadge()) {
            // The badge is shown as a dot with empty text rather than a count.
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText("");
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // The flag icon is hidden on every bind, whatever the data says.
        holder.flagged_iv.setVisibility(View.GONE);

        // 设置标题
        holder.name_tv.setText(lDao.getProjectName());

        // 设置对勾
        holder.choose_iv.setImageLevel(lDao.getProjectFlag());
        // Check-area tap. A row marked as a member's does nothing here. Otherwise a completed
        // project is reopened, and an open project is completed, after a confirmation dialog if it
        // still has unfinished subtasks.
        holder.choose_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    return;
                }
                isClick = true;

                if (!lDao.getIsMember()) {

                    // Reopen path: clears the completion, posts an edit notification rather than a
                    // completion one, and sends no task list to the background task.
                    if (lDao.getComplete() == 1) { // 当前已经是完成，如果点一下就是未完成
// 开始执行广播service
                        AlarmNotifiService.stopRemind(context);
                        Intent intentRun = new Intent(context, AlarmNotifiService.class);
                        context.startService(intentRun);

                        // This timestamp is written locally as the update time and as the
                        // notification's create time; the background task stamps its own, later
                        // time before uploading.
                        String currentTime = Tools.getTimeStr(System.currentTimeMillis());
                        // The project is reloaded from the database by ID, so the values written
                        // and uploaded come from the stored row, not from the LDao shown in the
                        // list.
                        projectDao = dbUtils.getProject_projectID_1(lDao.getProjectID());
                        projectDao.setCompleted(0);
                        projectDao.setUpdateTime(currentTime);
                        // Upload 0 marks the local row as not yet synced, while the outgoing
                        // summary record below carries upload 1.
                        projectDao.setUpload(0);
                        // A reopened project has no completion time; the background task leaves it
                        // unset because it only stamps a completion time when completed is 1.
                        projectDao.setCompletedTime(null);
                        dbUtils.updatePro_Completed(projectDao);

                        // Summary record for the remote table; itemType 0 marks it as a project,
                        // and dataID carries the project ID.
                        final TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                        taskifySummaryTable.setCompleted(projectDao.getCompleted());
                        taskifySummaryTable.setCompletedTime(projectDao.getCompletedTime());
                        taskifySummaryTable.setCreateTime(projectDao.getCreateTime());
                        taskifySummaryTable.setEndTime(projectDao.getEndTime());
                        taskifySummaryTable.setOwnerID(projectDao.getHolderID());
                        taskifySummaryTable.setIsDelete(projectDao.getIsDelete());
                        taskifySummaryTable.setItemType(0);
                        taskifySummaryTable.setTitle(projectDao.getName());
                        taskifySummaryTable.setDataID(projectDao.getProjectID());
                        taskifySummaryTable.setStartTime(projectDao.getStartTime());
                        taskifySummaryTable.setUpdateTime(projectDao.getUpdateTime());
                        taskifySummaryTable.setUpload(1);
                        taskifySummaryTable.setVisible(projectDao.getVisible());
                        taskifySummaryTable.setSubMemberID(projectDao.getSubMemberID());
                        taskifySummaryTable.setNote(projectDao.getNote());
                        taskifySummaryTable.setNotification(projectDao.getNotification());
                        taskifySummaryTable.setTeamID(projectDao.getTeamID());
                        taskifySummaryTable.setMasterID(MyApplication.owner_masterID);


                        // Recipients of the notification: the master, the first manager only, then
                        // every member from the project's subMemberID JSON. If parsing fails
                        // partway, the catch keeps whatever IDs were added before the failure, for
                        // example only the master when the manager array is empty.
                        ArrayList<String> teamID = new ArrayList<>();

                        teamID.add(MyApplication.owner_masterID); // 添加了master
                        try {
                            JSONObject jsonObject = new JSONObject(projectDao.getSubMemberID());
                            JSONArray manager = jsonObject.getJSONArray("manager");
                            teamID.add(manager.getJSONObject(0).getString("id")); // 添加管理者的ID
                            JSONArray member = jsonObject.getJSONArray("member");
                            for (int i = 0; i < member.length(); i++) {
                                teamID.add(member.getJSONObject(i).getString("id")); // 添加成员的ID
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        final NotifiDao notifiDao = new NotifiDao();
                        // The notification text starts with the user's name if one is set and
                        // non-empty, otherwise with their email, followed by a string resource.
                        notifiDao.setNotifiID(MyApplication.getUUID());
                        if (MyApplication.owner_name != null && MyApplication.owner_name.length() > 0) {
                            notifiDao.setContent(MyApplication.owner_name + " " + context.getResources().getString(R.string.edit_project_notifi));
                        } else {
                            notifiDao.setContent(MyApplication.owner_email + " " + context.getResources().getString(R.string.edit_project_notifi));
                        }
                        notifiDao.setMasterID(MyApplication.owner_masterID);
                        // List.remove(Object) deletes only the first equal entry, so the current
                        // user is dropped once. For [M, U, A] with owner U, the list becomes [M,
                        // A].
                        teamID.remove(MyApplication.owner_ownerID);
                        // Strips the brackets from ArrayList.toString(): "[M, A]" becomes "M, A",
                        // a comma-and-space separated string. An empty list gives "[]", which
                        // becomes "".
                        notifiDao.setTeamID(teamID.toString().substring(1, teamID.toString().length()-1));
                        notifiDao.setCreateTime(currentTime);
                        notifiDao.setUserID(MyApplication.owner_ownerID);
                        notifiDao.setProjectOrTaskID(projectDao.getProjectID());
                        notifiDao.setUpload(0);
                        notifiDao.setNote("Project");
                        dbUtils.insertNotifi(notifiDao);

                        MyDDBAsyn myDDBAsyn = new MyDDBAsyn();
                        // Passed as two arguments: the summary record and the notification.
                        // Without a third argument, doInBackground skips the subtask update.
                        myDDBAsyn.executeOnExecutor(taskService, taskifySummaryTable, notifiDao);

                        // Called right after the local write, so the list can refresh before the
                        // upload; onPostExecute calls it again when the background task ends.
                        onCompleteChangeListener.onCompleteChangeListener();

                    } else { // 没有完成
                        // 判断有没有子表是没有完成的吗
                        if (lDao.getUncom_num() != 0) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Complete this project?");
                            // Singular or plural wording; for example, a count of 3 gives "There
                            // are 3 sub-tasks uncompleted, ...".
                            if (lDao.getUncom_num() == 1) {
                                builder.setMessage("There is a sub-task uncompleted, are you sure you want to complete this project?");
                            }else {
                                builder.setMessage("There are " + lDao.getUncom_num() + " sub-tasks uncompleted, are you sure you want to complete this project?");
                            }
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                // Runs later, when the user confirms. By then isClick has already
                                // been reset, and this handler does not check it.
                                public void onClick(DialogInterface arg0, int arg1) {

                                    AlarmNotifiService.stopRemind(context);
                                    Intent intentRun = new Intent(context, AlarmNotifiService.class);
                                    context.startService(intentRun);

                                    String currentTime = Tools.getTimeStr(System.currentTimeMillis());

                                    projectDao = dbUtils.getProject_projectID_1(lDao.getProjectID());

                                    // The ID is taken from the reloaded row and is used for the
                                    // subtask queries below.
                                    String projectID = projectDao.getProjectID();

                                    projectDao.setCompleted(1);
                                    projectDao.setUpdateTime(currentTime);
                                    projectDao.setUpload(0);
                                    projectDao.setCompletedTime(currentTime);
                                    dbUtils.updatePro_Completed(projectDao);

                                    // Read before the bulk completion on the next line, so the
                                    // list holds the tasks this confirmation closes. It travels to
                                    // the background task as the third argument for remote update.
                                    ArrayList<TaskDao> unCompleteTask = dbUtils.getUnCompleteTaskByProjectID(projectID);

                                    // Completes all subtasks of the project locally in one call,
                                    // passing the same timestamp as both arguments.
                                    dbUtils.completeSubTaskByProjectID(projectID, currentTime, currentTime); // 批量完成所有的子表

                                    final TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                                    taskifySummaryTable.setCompleted(projectDao.getCompleted());
                                    taskifySummaryTable.setCompletedTime(projectDao.getCompletedTime());
                                    taskifySummaryTable.setCreateTime(projectDao.getCreateTime());
                                    taskifySummaryTable.setEndTime(projectDao.getEndTime());
                                    taskifySummaryTable.setOwnerID(projectDao.getHolderID());
                                    taskifySummaryTable.setIsDelete(projectDao.getIsDelete());
                                    taskifySummaryTable.setItemType(0);
                                    taskifySummaryTable.setTitle(projectDao.getName());
                                    taskifySummaryTable.setDataID(projectDao.getProjectID());
                                    taskifySummaryTable.setStartTime(projectDao.getStartTime());
                                    taskifySummaryTable.setUpdateTime(currentTime);
                                    taskifySummaryTable.setUpload(1);
                                    taskifySummaryTable.setVisible(projectDao.getVisible());
                                    taskifySummaryTable.setSubMemberID(projectDao.getSubMemberID());
                                    taskifySummaryTable.setNote(projectDao.getNote());
                                    taskifySummaryTable.setNotification(projectDao.getNotification());
                                    taskifySummaryTable.setTeamID(projectDao.getTeamID()); // 把完成和团队成员ID上传
                                    taskifySummaryTable.setMasterID(MyApplication.owner_masterID);

                                    ArrayList<String> teamID = new ArrayList<>();

                                    teamID.add(MyApplication.owner_masterID); // 添加了master
                                    try {
                                        JSONObject jsonObject = new JSONObject(projectDao.getSubMemberID());
                                        JSONArray manager = jsonObject.getJSONArray("manager");
                                        teamID.add(manager.getJSONObject(0).getString("id")); // 添加管理者的ID
                                        JSONArray member = jsonObject.getJSONArray("member");
                                        for (int i = 0; i < member.length(); i++) {
                                            teamID.add(member.getJSONObject(i).getString("id")); // 添加成员的ID
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    final NotifiDao notifiDao = new NotifiDao();
                                    notifiDao.setNotifiID(MyApplication.getUUID());
                                    if (MyApplication.owner_name != null && MyApplication.owner_name.length() > 0) {
                                        notifiDao.setContent(MyApplication.owner_name + " " + context.getResources().getString(R.string.comp_project_notifi));
                                    } else {
                                        notifiDao.setContent(MyApplication.owner_email + " " + context.getResources().getString(R.string.comp_project_notifi));
                                    }
                                    notifiDao.setMasterID(MyApplication.owner_masterID);
                                    teamID.remove(MyApplication.owner_ownerID);
                                    notifiDao.setTeamID(teamID.toString().substring(1, teamID.toString().length()-1));
                                    notifiDao.setCreateTime(currentTime);
                                    notifiDao.setUserID(MyApplication.owner_ownerID);
                                    notifiDao.setProjectOrTaskID(projectDao.getProjectID());
                                    notifiDao.setUpload(0);
                                    notifiDao.setNote("Project");
                                    dbUtils.insertNotifi(notifiDao);

                                    MyDDBAsyn myDDBAsyn = new MyDDBAsyn();
                                    // The third argument, the task list, makes doInBackground mark
                                    // each of these tasks complete remotely as well.
                                    myDDBAsyn.executeOnExecutor(taskService, taskifySummaryTable, notifiDao, unCompleteTask);

                                    onCompleteChangeListener.onCompleteChangeListener();

                                }

                            });
                            // No only dismisses the dialog; nothing is written.
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {

                                }

                            });
                            // show() returns at once, so execution continues to the isClick reset
                            // while the dialog is still open.
                            builder.create().show();

                        } else {

// 开始执行广播service
                            AlarmNotifiService.stopRemind(context);
                            Intent intentRun = new Intent(context, AlarmNotifiService.class);
                            context.startService(intentRun);

                            String currentTime = Tools.getTimeStr(System.currentTimeMillis());

                            projectDao = dbUtils.getProject_projectID_1(lDao.getProjectID());

                            projectDao.setCompleted(1);
                            projectDao.setUpdateTime(currentTime);
                            projectDao.setUpload(0);
                            projectDao.setCompletedTime(currentTime);
                            dbUtils.updatePro_Completed(projectDao);

                            final TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                            taskifySummaryTable.setCompleted(projectDao.getCompleted());
                            taskifySummaryTable.setCompletedTime(projectDao.getCompletedTime());
                            taskifySummaryTable.setCreateTime(projectDao.getCreateTime());
                            taskifySummaryTable.setEndTime(projectDao.getEndTime());
                            taskifySummaryTable.setOwnerID(projectDao.getHolderID());
                            taskifySummaryTable.setIsDelete(projectDao.getIsDelete());
                            taskifySummaryTable.setItemType(0);
                            taskifySummaryTable.setTitle(projectDao.getName());
                            taskifySummaryTable.setDataID(projectDao.getProjectID());
                            taskifySummaryTable.setStartTime(projectDao.getStartTime());
                            taskifySummaryTable.setUpdateTime(currentTime);
                            taskifySummaryTable.setUpload(1);
                            taskifySummaryTable.setVisible(projectDao.getVisible());
                            taskifySummaryTable.setSubMemberID(projectDao.getSubMemberID());
                            taskifySummaryTable.setNote(projectDao.getNote());
                            taskifySummaryTable.setNotification(projectDao.getNotification());
                            taskifySummaryTable.setTeamID(projectDao.getTeamID()); // 把完成和团队成员ID上传
                            taskifySummaryTable.setMasterID(MyApplication.owner_masterID);


                            ArrayList<String> teamID = new ArrayList<>();

                            teamID.add(MyApplication.owner_masterID); // 添加了master
                            try {
                                JSONObject jsonObject = new JSONObject(projectDao.getSubMemberID());
                                JSONArray manager = jsonObject.getJSONArray("manager");
                                teamID.add(manager.getJSONObject(0).getString("id")); // 添加管理者的ID
                                JSONArray member = jsonObject.getJSONArray("member");
                                for (int i = 0; i < member.length(); i++) {
                                    teamID.add(member.getJSONObject(i).getString("id")); // 添加成员的ID
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            final NotifiDao notifiDao = new NotifiDao();
                            notifiDao.setNotifiID(MyApplication.getUUID());
                            if (MyApplication.owner_name != null && MyApplication.owner_name.length() > 0) {
                                notifiDao.setContent(MyApplication.owner_name + " " + context.getResources().getString(R.string.comp_project_notifi));
                            } else {
                                notifiDao.setContent(MyApplication.owner_email + " " + context.getResources().getString(R.string.comp_project_notifi));
                            }
                            notifiDao.setMasterID(MyApplication.owner_masterID);
                            teamID.remove(MyApplication.owner_ownerID);
                            notifiDao.setTeamID(teamID.toString().substring(1, teamID.toString().length()-1));
                            notifiDao.setCreateTime(currentTime);
                            notifiDao.setUserID(MyApplication.owner_ownerID);
                            notifiDao.setProjectOrTaskID(projectDao.getProjectID());
                            notifiDao.setUpload(0);
                            notifiDao.setNote("Project");
                            dbUtils.insertNotifi(notifiDao);

                            MyDDBAsyn myDDBAsyn = new MyDDBAsyn();
                            myDDBAsyn.executeOnExecutor(taskService, taskifySummaryTable, notifiDao);

                            onCompleteChangeListener.onCompleteChangeListener();

                        }
                    }

                }

                // Reached on every path, including right after a dialog is shown, so the guard
                // never stays set across taps.
                isClick = false;
            }

        });


        // 子标题
        String total = lDao.getTotal() + ""; // 总数
        String wait = lDao.getWait() + ""; // 未完成
        // A project with no tasks hides the count entirely. Otherwise, when nothing is pending
        // only the total shows, e.g. "5". With pending work it shows "pending/total" with the
        // pending digits in red, e.g. wait 12 and total 30 give "12/30" with characters 0..2 red.
        if(lDao.getTotal()>0){
            holder.task_count_tv.setVisibility(View.VISIBLE);
            if(wait.equals("0")){
                holder.task_count_tv.setText(total);
            }else {
                SpannableString spannableString = new SpannableString(wait+"/"+total);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,wait.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.task_count_tv.setText(spannableString);
            }
        }else {
            holder.task_count_tv.setVisibility(View.GONE);
        }



        // 时间
        holder.time_tv.setText(lDao.getDate());
        // A project colour value of exactly 1 shows the date in red; any other value shows it in
        // grey.
        if(lDao.getProjectColor() == 1){
            holder.time_tv.setTextColor(Color.RED);
        }else {
            holder.time_tv.setTextColor(Color.GRAY);
        }

        // 设置完成状态
        if (lDao.getComplete() == 1) {
            // Paint.setFlags replaces the whole flag set. The completed branch therefore drops
            // anti-aliasing, and the open branch clears any strike-through left on a recycled
            // view.
            holder.name_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.name_tv.setTextColor(Color.GRAY);
        } else {
            holder.name_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.ziti_black));
        }
        // 设置头像
        View front = LayoutInflater.from(context).inflate(R.layout.layout_avatar, null);
        RoundImageView iv = front.findViewById(R.id.avatar_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // Margins are raw pixels: 4 on the left, none elsewhere.
        layoutParams.setMargins(4, 0, 0, 0);
        if (lDao.getAvatar() != null) {
            iv.setImageBitmap(lDao.getAvatar());
        } else {
            // Without an avatar bitmap, the bundled default icon is decoded on each bind.
            iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon));
        }
        if (holder.avatars_content.getChildCount() > 0) {
            holder.avatars_content.removeAllViews();
        }

        holder.avatars_content.addView(front);

        // The listener receives the position captured at bind time, not the holder's current
        // adapter position.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClickListener(position);
            }
        });

        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onItemLongClickListener(position);
                // Returning true consumes the long press, so the click listener does not also
                // run when the touch is released.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView choose_iv;
        private ImageView flagged_iv;
        private RelativeLayout choose_rl;
        private CustomFontBlackTextView name_tv, task_count_tv, time_tv;
        private RelativeLayout parent;
        private LinearLayout avatars_content;
        private BadgeView badgeView;

        public ViewHolder(View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            choose_rl = itemView.findViewById(R.id.choose_rl);
            choose_iv = itemView.findViewById(R.id.choose_iv);
            flagged_iv = itemView.findViewById(R.id.flagged_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            task_count_tv = itemView.findViewById(R.id.task_count_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            avatars_content = itemView.findViewById(R.id.avatars_content);
            badgeView = itemView.findViewById(R.id.badgeView);
        }
    }

    /**
     * Implemented by the host screen; the adapter calls these without null checks, so each
     * listener must be set before the matching event can fire.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClickListener(int position);
    }
    public interface OnCompleteChangeListener {
        void onCompleteChangeListener();
    }

    /**
     * Background upload for one toggle. Arguments are positional: [0] the summary record, [1] the
     * notification, and, only on the confirmed-completion path, [2] the list of tasks to close. It
     * returns 1 after the network branch finishes, or -1 when offline or when any exception is
     * thrown.
     */
    class MyDDBAsyn extends AsyncTask<Object, Integer, Integer> {

        /**
         * Field initializers run in the constructor, on the main thread, so this copies the
         * project that the click path assigned just before new MyDDBAsyn().
         */
        private final ProjectDao projectDao = ProjectAdapter.this.projectDao;

        @Override
        protected Integer doInBackground(Object... objects) {
            try {

                // When offline, nothing is uploaded and the local rows keep upload 0 and their
                // click-time timestamps.
                if (MyApplication.isNetworkConnected(context)) {

                    // Fresh timestamp shared by all remote writes in this run, replacing the
                    // click-time values.
                    String currentTime = Tools.getTimeStr(Tools.getTimeNow());

                    // update project
                    TaskifySummaryTable taskifySummaryTable = (TaskifySummaryTable) objects[0];
                    // Saved once; it selects the subtask update below and chooses between the
                    // completion and update push.
                    int completed = taskifySummaryTable.getCompleted();
                    if (completed == 1){
                        taskifySummaryTable.setCompletedTime(currentTime);
                    }
                    taskifySummaryTable.setUpdateTime(currentTime);
                    TaskifyTableAmazonawsUntils.insertItem(taskifySummaryTable);
                    // This reads the task's own projectDao, taken when the task was created at
                    // click time. The same field supplies the member list and the completion push
                    // below.
                    dbUtils.changeProjectUpload(taskifySummaryTable.getCompleted(), projectDao.getProjectID(), currentTime,  taskifySummaryTable.getCompletedTime());

                    // 没有未完成子任务时不会传入任务列表
                    if (completed == 1 && objects.length > 2){
                        // update task
                        ArrayList<TaskDao> unComTask = (ArrayList<TaskDao>) objects[2];

                        // Each task is marked completed with this run's timestamp, written to the
                        // remote table, and then recorded locally through changeTaskUpload with
                        // the same timestamp for both time arguments.
                        for (int i = 0; i < unComTask.size(); i++){
                            TaskDao taskDao = unComTask.get(i);
                            taskDao.setCompleted(1);
                            taskDao.setCompletedTime(currentTime);
                            taskDao.setUpdateTime(currentTime);
                            TaskifyTableAmazonawsUntils.updateTaskComplete(taskDao);

                            dbUtils.changeTaskUpload(1, taskDao.getTaskID(), currentTime, currentTime);
                        }
                    }


                    // notifi
                    NotifiDao notifiDao = (NotifiDao) objects[1];

                    // The notification is mirrored into the remote table as itemType 5. Its dataID
                    // is the notification ID and LPTID is the project ID; its dataID is also
                    // passed along with each push below.
                    final TaskifySummaryTable summaryTable = new TaskifySummaryTable();
                    summaryTable.setDataID(notifiDao.getNotifiID());
                    summaryTable.setTitle(notifiDao.getContent());
                    summaryTable.setMasterID(notifiDao.getMasterID());
                    summaryTable.setTeamID(notifiDao.getTeamID());
                    summaryTable.setCreateTime(currentTime);
                    summaryTable.setUpdateTime(currentTime);
                    summaryTable.setOwnerID(notifiDao.getUserID());
                    summaryTable.setLPTID(notifiDao.getProjectOrTaskID());
                    summaryTable.setUpload(1);
                    summaryTable.setNote(notifiDao.getNote());
                    summaryTable.setItemType(5);
                    TaskifyTableAmazonawsUntils.insertItem(summaryTable);

                    // Passes the notification's ID and this run's timestamp to the local database
                    // once the remote insert has returned.
                    dbUtils.updateNotifi(notifiDao.getNotifiID(), currentTime);


                    // Pushes are sent only when the application's isHaveToken flag is set;
                    // otherwise the run ends after the uploads.
                    if (application.isHaveToken){


                        ArrayList<OwnerDao> pushArray = new ArrayList<>();
                        // Selects local owners who have a device token and whose user ID appears
                        // as text in the serialized member or manager array, excluding the current
                        // user.
                        ArrayList<OwnerDao> ownerArray = dbUtils.getAllOwner();

                        String subMemberID = projectDao.getSubMemberID();
                        // Parsed again from the captured project; a missing member or manager
                        // array throws, which ends the run with -1 after the uploads above have
                        // already happened.
                        JSONObject object = new JSONObject(subMemberID);
                        String member = object.getJSONArray("member").toString();
                        JSONArray manager = object.getJSONArray("manager");

                        for (int i = 0; i < ownerArray.size(); i++){
                            if (ownerArray.get(i).getDeviceToken() != null){
                                String userID = ownerArray.get(i).getUserID();
                                if (member.contains(userID) || manager.toString().contains(userID)){// 说明这是这个project上的成员
                                    if (!userID.equals(MyApplication.owner_ownerID)){
                                        pushArray.add(ownerArray.get(i));
                                    }

                                }
                            }

                        }

                        AwsPushHelper awsPushHelper = new AwsPushHelper(context);
                        for (int i = 0; i < pushArray.size(); i++){
                            // Only users with the project notification setting equal to 1 get a
                            // push.
                            if(pushArray.get(i).getNotifProject() == 1){ // 该用户开启了项目通知
                                String userID = pushArray.get(i).getUserID();
                                if (!userID.equals(MyApplication.owner_ownerID)){ // 不推给自己
                                    String deviceToken = pushArray.get(i).getDeviceToken();
                                    // The device token field is a JSON object; each key is an
                                    // endpoint and its value is the token string sent with that
                                    // endpoint.
                                    JSONObject tokenJson = new JSONObject(deviceToken);

                                    for (Iterator it = tokenJson.keys(); it.hasNext(); ) {
                                        String endpoint = (String) it.next();
                                        String tokenStr = tokenJson.getString(endpoint);

                                        // The endpoint's length picks the publisher: length 140
                                        // goes to the Android methods with ANDROID_PLATFORM,
                                        // length 64 to the iOS ones with IOS_PLATFORM, and any
                                        // other length is skipped. A completion push carries the
                                        // captured project; an update push carries the summary
                                        // record.
                                        if (endpoint.length() == 140){

                                            if (completed == 1){
                                                awsPushHelper.publishCompleteProjectShift(tokenStr, endpoint, projectDao, summaryTable.getDataID(),
                                                        Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                            }else {
                                                awsPushHelper.publishUpdateProjectShift(tokenStr, endpoint, taskifySummaryTable, summaryTable.getDataID(),
                                                        Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                            }

                                        }else if (endpoint.length() == 64){ // 是iOS
                                            if (completed == 1){
                                                awsPushHelper.publishCompleteProjectShiftIOS(tokenStr, endpoint, projectDao, summaryTable.getDataID(),
                                                        Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                            }else {
                                                awsPushHelper.publishUpdateProjectShiftIOS(tokenStr, endpoint, taskifySummaryTable, summaryTable.getDataID(),
                                                        Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }

                    return 1;

                } else {
                    return -1;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            onCompleteChangeListener.onCompleteChangeListener();

        }
    }

}
