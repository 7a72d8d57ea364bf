/*
 * Drives a RecyclerView over a mixed list of LLTaskDao rows. Rows whose getIi() is 1, 2 or 3 share
 * one layout and are drawn as project or task rows, rows of type 4 are group headings, and a
 * footer view is appended after the data when one has been added. Tapping a row's check area flips
 * that row's completed state. The tap writes the change to the local database through
 * DatebaseUtil, restarts AlarmNotifiService, tells the OnCompleteStatusChangeListener, and queues
 * one of three AsyncTask subclasses on one shared executor. When the network is connected, those
 * tasks upload the change to the remote tables through TaskifyTableAmazonawsUntils and then mark
 * the local rows as uploaded. MyDDBAsyn and PullAsyn also upload a notification record and send
 * push messages through AwsPushHelper, and all rows and tasks share the fields flag and isClick.
 */
package com.obrevio.taskify.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.LLTaskDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.CustomFontBarTextView;
import com.obrevio.taskify.app.view.CustomFontBlackTextView;
import com.obrevio.taskify.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click handlers created in onBindViewHolder call the item, long-click and status-change
 * listeners without a null check, so all three must be set before the user can tap a row.
 */
public class TasksListAdapter extends RecyclerView.Adapter<TasksListAdapter.MyViewHolder> {

    /**
     * These are the values getItemViewType returns. Types 1 to 3 use layout_list_child and type 4
     * uses item_groupkey. onCreateViewHolder tests viewType < TYPE_4 and == TYPE_4, so any other
     * value, including TYPE_FOOT, gets the footer view.
     */
    final private int TYPE_1 = 1;
    final private int TYPE_2 = 2;
    final private int TYPE_3 = 3;
    final private int TYPE_4 = 4;  //分类的标签 type=4
    /**
     * Returned for every position past the end of the data, which with a footer set is exactly one
     * position.
     */
    final private int TYPE_FOOT = 11;

    private Context context;
    /**
     * Every local read and write in the binding code and in the background tasks goes through this
     * one helper, which the constructor builds.
     */
    private DatebaseUtil dbutil;
    /**
     * Stays null until addFootView gets a non-null view, and getItemCount only adds the extra
     * footer slot while it is non-null.
     */
    private View footView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * The adapter's own list. setData refills it in place, so the reference stays the same for the
     * adapter's lifetime.
     */
    private ArrayList<LLTaskDao> llTaskDao;
    /**
     * Each toggle path writes this before it queues its task: 1 for project rows, 2 for type-2
     * rows and 3 for type-3 rows. Only MyDDBAsyn reads it, and it takes a copy when it is
     * constructed.
     */
    private int flag;
    private MyApplication application;
    private OnCompleteStatusChangeListener onCompleteStatusChangeListener;
    private ThreadPoolManager threadPoolManager;
    /**
     * All three AsyncTask subclasses run on this executor through executeOnExecutor rather than on
     * AsyncTask's default executor.
     */
    private ExecutorService taskService;
    private TaskifySummaryTable t_pro;
    private TaskifySummaryTable t_task;
    /**
     * PullAsyn overwrites this with a fresh owner list each time it sends pushes.
     */
    private ArrayList<OwnerDao> ownerDao_list;
    /**
     * Set to true when a type-2 row is completed and to false when one is reopened.
     */
    private boolean isPull = false;
    /**
     * Guards the check-area handlers against re-entry. Each handler sets it to true on entry and
     * back to false before it returns, including on the member early return.
     */
    private Boolean isClick = false;
    /**
     * PullAsyn sets both of these to false at the start of each run while the network is
     * connected.
     */
    private boolean isPullSubCom;
    private boolean isPullSubCom1;

    /**
     * The context must belong to an app whose application object is MyApplication, because the
     * constructor casts getApplicationContext() to that class. The executor comes from the
     * ThreadPoolManager singleton, so background work from every adapter instance shares it.
     */
    public TasksListAdapter(Context context) {
        dbutil = new DatebaseUtil(context);
        this.context = context;
        llTaskDao = new ArrayList<>();
        ownerDao_list = new ArrayList<>();
        application = (MyApplication) context.getApplicationContext();
        threadPoolManager = ThreadPoolManager.getTnstance();
        taskService = threadPoolManager.getThread();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show here. It does not notify the RecyclerView, so the caller has to trigger the
     * refresh.
     */
    public void setData(ArrayList<LLTaskDao> list) {
        llTaskDao.clear();
        llTaskDao.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnCompleteStatusChangeListener(OnCompleteStatusChangeListener onCompleteStatusChangeListener) {
        this.onCompleteStatusChangeListener = onCompleteStatusChangeListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(int position);
    }

    public interface OnCompleteStatusChangeListener {
        void onCompleteStatusChangeListener();
    }

    // 底部footView
    public void addFootView(View footView, Boolean click) {
        // A null view is ignored and any footer added before is kept. Passing false for click
        // makes the footer not clickable.
        if (footView == null) {
            return;
        }
        this.footView = footView;
        this.footView.setClickable(click);
    }

    @Override
    public int getItemViewType(int position) {
        // For data positions, the row's getIi() value is returned unchanged, so the stored value
        // decides both the layout and the binding case. For example, with three rows and a footer,
        // positions 0 to 2 come from the data and position 3 returns TYPE_FOOT.
        if (position < llTaskDao.size()) {
            return llTaskDao.get(position).getIi();
        } else {
            return TYPE_FOOT;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // Both layouts are inflated with a null parent, so the RecyclerView does not supply layout
        // params for the root view.
        if (viewType < TYPE_4) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_list_child, null);
        } else if (viewType == TYPE_4) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_groupkey, null);
        } else {
            // The footer is one shared view instance, and the same object is returned each time a
            // footer holder is created.
            itemView = footView;
        }
        // The view type is stored as the tag so the MyViewHolder constructor can parse it back and
        // decide which child views to look up.
        itemView.setTag(viewType);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myHolder, final int position) {
        // The footer slot has no data behind it and nothing to bind.
        if (position >= llTaskDao.size()) {
            return;
        }
        final LLTaskDao task = llTaskDao.get(position);
        int ii = task.getIi();
        // Only list rows get row-level click and long-click handlers. The position captured at
        // bind time is what the listeners receive.
        if (ii < TYPE_4) {
            String name = task.getName();
            myHolder.name_tv.setText(name);
            myHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClickListener(position);
                }
            });

            myHolder.parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClickListener(position);
                    // Returning true consumes the long press, so the normal click does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }


        // Holders are recycled, so each case sets every visual property it uses: colour,
        // strike-through, image level and avatar children. This keeps state from an earlier row
        // from carrying over. A getIi() value outside 1 to 4 matches no case, and the holder keeps
        // whatever it showed last.
        switch (ii) {
            case TYPE_1: {
                myHolder.flagged_iv.setVisibility(View.GONE);
                // A colour value of 0 gives grey time text, and any other value gives red.
                if (task.getColor() == 0) {
                    myHolder.time_tv.setTextColor(Color.GRAY);
                } else {
                    myHolder.time_tv.setTextColor(Color.RED);
                }

                // The count only shows when getSum() is positive. If getNum() is 0, only the sum
                // is shown. Otherwise the text is "num/sum" with the num part in red, so num 2 and
                // sum 5 give "2/5" with red over the span from 0 to 1. Because the span length is
                // num.length(), a num of 12 colours both digits.
                if (task.getSum() > 0) {
                    myHolder.task_count_tv.setVisibility(View.VISIBLE);
                    String sum = task.getSum() + "";
                    String num = task.getNum() + "";
                    if (num.equals("0")) {
                        myHolder.task_count_tv.setText(sum + "");
                    } else {
                        SpannableString spannableString = new SpannableString(num + "/" + sum);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(foregroundColorSpan, 0, num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        myHolder.task_count_tv.setText(spannableString);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the count's space in the layout, so row
                    // widths stay the same with or without a count.
                    myHolder.task_count_tv.setVisibility(View.INVISIBLE);
                }
                myHolder.choose_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.list_project));

                // A row is treated as completed when getTime() is the literal "Completed".
                // Paint.setFlags replaces the whole flag set, so the strike-through setting drops
                // anti-aliasing, and the else branch drops the strike-through again when a
                // recycled holder shows an open row.
                if (task.getTime().equals("Completed")) {
                    myHolder.name_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    myHolder.name_tv.setTextColor(Color.GRAY);
                    // Completed rows use image level 3 for the check icon. Open rows use
                    // getStats() directly as the level.
                    myHolder.choose_iv.setImageLevel(3);
                    myHolder.time_tv.setText("Completed: " + task.getShow_time());

                } else {
                    myHolder.name_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    myHolder.name_tv.setTextColor(context.getResources().getColor(R.color.ziti_black));
                    myHolder.choose_iv.setImageLevel(task.getStats());
                    myHolder.time_tv.setText(task.getShow_time());

                }

                // Project rows show a single avatar. Here getOwnerID() holds a Bitmap, and
                // default_icon is decoded when it is null.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_avatar, null);
                RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.avatar_iv);
                LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) roundImageView.getLayoutParams();
                // The left margin is 4 pixels, changed in place on the params object the inflated
                // avatar already carries.
                ll1.setMargins(4, 0, 0, 0);
                if (null != task.getOwnerID()) {
                    roundImageView.setImageBitmap(task.getOwnerID());
                } else {
                    roundImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon));
                }

                // Old avatar views are cleared before the new one is added, or a recycled holder
                // would pile up avatars from earlier rows.
                if (myHolder.avatars_content.getChildCount() > 0) {
                    myHolder.avatars_content.removeAllViews();
                }
                myHolder.avatars_content.addView(view);


                // This is the toggle for project rows. Reopening runs straight away, while
                // completing runs straight away or after a confirmation dialog, depending on the
                // number of open sub-tasks.
                myHolder.choose_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClick) {
                            return;
                        }

                        isClick = true;
                        // Rows where getIsMember() is true cannot be toggled here. isClick is
                        // reset before the return so later taps are not blocked.
                        if (task.getIsMember()) {
                            isClick = false;
                            return;
                        }

                        // This is the reopen branch: the project goes back to not completed and
                        // its completion time is cleared.
                        if (task.getTime().equals("Completed")) {

                            // Every toggle path in this adapter cancels reminders with stopRemind
                            // and then starts AlarmNotifiService again, before it writes anything.
                            AlarmNotifiService.stopRemind(context);

                            Intent service = new Intent(context, AlarmNotifiService.class);
                            context.startService(service);


                            // One timestamp is used for the project's update time and the
                            // notification's create time. The background task later stamps the
                            // upload with its own, later time.
                            String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                            //Project  Uncompleted 操作
                            String taskID = task.getTaskID();
                            // For project rows, getTaskID() holds the project ID used to load the
                            // ProjectDao.
                            ProjectDao projectDao = dbutil.getProject_projectID_1(taskID);
                            projectDao.setCompleted(0);
                            projectDao.setUpdateTime(updateTime);
                            // Upload 0 marks the local row as not yet synced. MyDDBAsyn calls
                            // changeProjectUpload only after the remote update succeeds.
                            projectDao.setUpload(0);
                            projectDao.setCompletedTime(null);
                            //更新Project表
                            dbutil.updatePro_Completed(projectDao);

                            //Notifi
                            ArrayList<String> teans = new ArrayList<>();
                            // Recipients are the master ID, the first manager's id and every
                            // member's id, read from JSON shaped like
                            // {"manager":[{"id":...}],"member":[{"id":...},...]}. If parsing fails
                            // partway, the IDs added so far are kept and the rest are skipped.
                            teans.add(application.owner_masterID);

                            try {
                                JSONObject jsob = new JSONObject(projectDao.getSubMemberID());
                                JSONArray jsonArray = jsob.getJSONArray("manager");
                                teans.add(jsonArray.getJSONObject(0).getString("id"));

                                JSONArray jsonArray1 = jsob.getJSONArray("member");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    teans.add(jsonArray1.getJSONObject(i).getString("id"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            NotifiDao notifyDao = new NotifiDao();
                            notifyDao.setNotifiID(application.getUUID());
                            // The notification text starts with the owner's name, or with the
                            // email when the name is null or empty, followed by a string resource.
                            if (application.owner_name != null && application.owner_name.length() > 0) {
                                notifyDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.edit_project_notifi));
                            } else {
                                notifyDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.edit_project_notifi));
                            }
                            notifyDao.setMasterID(application.owner_masterID);
                            // List.remove(Object) drops only the first entry equal to the current
                            // user's owner ID, so the sender is not among the recipients.
                            teans.remove(application.owner_ownerID);
                            // ArrayList.toString() gives "[a, b, c]", and cutting the first and
                            // last characters leaves "a, b, c", which is stored as the team ID. An
                            // empty list gives "[]", which becomes the empty string.
                            String sub_ss = teans.toString().substring(1, teans.toString().length() - 1);
                            notifyDao.setTeamID(sub_ss);
                            notifyDao.setCreateTime(updateTime);
                            notifyDao.setUserID(application.owner_ownerID);
                            notifyDao.setProjectOrTaskID(projectDao.getProjectID());
                            notifyDao.setUpload(0);
                            notifyDao.setNote("Project");
                            // The notification is stored locally with upload 0. MyDDBAsyn then
                            // uploads it and calls updateNotifi for it.
                            dbutil.insertNotifi(notifyDao);

                            // flag must be set before the task is queued, because MyDDBAsyn reads
                            // it when it is created.
                            flag = 1;
                            // The listener fires right after the task is queued, before any upload
                            // has run. MyDDBAsyn calls it again in onPostExecute once the upload
                            // finishes.
                            new MyDDBAsyn().executeOnExecutor(taskService, projectDao, notifyDao);
                            onCompleteStatusChangeListener.onCompleteStatusChangeListener();

                        } else {

                            // If the project still has open sub-tasks, completing it needs a
                            // confirmation. With none open, the else branch completes it straight
                            // away.
                            if (task.getUncom_num() != 0) {

                                AlertDialog.Builder builder = new AlertDialog
                                        .Builder(context);
                                builder.setTitle("Sure?");
                                // The message wording depends on the count: one sub-task gets the
                                // singular sentence, and more get the number in the plural
                                // sentence.
                                if (task.getUncom_num() == 1) {
                                    builder.setMessage("There is a sub-task uncompleted, " + "are you sure you want to complete this project?");
                                } else {
                                    builder.setMessage("There are " + task.getUncom_num() + " sub-tasks uncompleted, "
                                            + "are you sure you want to complete this project?");
                                }

                                // Confirming completes the project and also force-completes every
                                // sub-task that is still open.
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        //更改通知提醒
                                        AlarmNotifiService.stopRemind(context);
                                        Intent service = new Intent(context, AlarmNotifiService.class);
                                        context.startService(service);


                                        String updateTime = Tools.getTimeStr(System.currentTimeMillis());

                                        //Project  completed 操作
                                        String taskID = task.getTaskID();
                                        ProjectDao projectDao = dbutil.getProject_projectID_1(taskID);
                                        projectDao.setCompleted(1);
                                        projectDao.setUpdateTime(updateTime);
                                        projectDao.setUpload(0);
                                        projectDao.setCompletedTime(updateTime);
                                        //更新Project表
                                        dbutil.updatePro_Completed(projectDao);

                                        //更新拥有未完成subtask的completed
                                        ArrayList<TaskDao> uncompletedTasks = dbutil.getUnCompleteTaskByProjectID(taskID);
                                        dbutil.completeSubTaskByProjectID(taskID, updateTime, updateTime);


                                        //Notifi
                                        ArrayList<String> teans = new ArrayList<>();
                                        // The recipient list is built the same way as in the
                                        // reopen branch: master ID, first manager, all members,
                                        // and then the sender removed.
                                        teans.add(application.owner_masterID);

                                        try {
                                            JSONObject jsob = new JSONObject(projectDao.getSubMemberID());
                                            JSONArray jsonArray = jsob.getJSONArray("manager");
                                            teans.add(jsonArray.getJSONObject(0).getString("id"));

                                            JSONArray jsonArray1 = jsob.getJSONArray("member");
                                            for (int i = 0; i < jsonArray1.length(); i++) {
                                                teans.add(jsonArray1.getJSONObject(i).getString("id"));
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        NotifiDao notifyDao = new NotifiDao();
                                        notifyDao.setNotifiID(application.getUUID());
                                        if (application.owner_name != null && application.owner_name.length() > 0) {
                                            notifyDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.comp_project_notifi));
                                        } else {
                                            notifyDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.comp_project_notifi));
                                        }
                                        notifyDao.setMasterID(application.owner_masterID);
                                        teans.remove(application.owner_ownerID);
                                        String sub_ss = teans.toString().substring(1, teans.toString().length() - 1);


                                        notifyDao.setTeamID(sub_ss);
                                        notifyDao.setCreateTime(updateTime);
                                        notifyDao.setUserID(application.owner_ownerID);
                                        notifyDao.setProjectOrTaskID(projectDao.getProjectID());
                                        notifyDao.setUpload(0);
                                        notifyDao.setNote("Project");
                                        dbutil.insertNotifi(notifyDao);

                                        flag = 1;
                                        // The third argument is the snapshot of the forced tasks,
                                        // and MyDDBAsyn uploads them only when the project is
                                        // completed and that argument is present.
                                        new MyDDBAsyn().executeOnExecutor(taskService, projectDao, notifyDao, uncompletedTasks);
                                        onCompleteStatusChangeListener.onCompleteStatusChangeListener();

                                    }
                                });

                                // Choosing No closes the dialog and changes nothing. The project
                                // stays open and no task is queued.
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                                // show() returns at once, so the handler reaches the isClick reset
                                // before the user answers the dialog.
                                builder.create().show();

                            }else {
                                //更改通知提醒
                                AlarmNotifiService.stopRemind(context);
                                Intent service = new Intent(context, AlarmNotifiService.class);
                                context.startService(service);

                                String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                                //Project  completed 操作
                                String taskID = task.getTaskID();
                                ProjectDao projectDao = dbutil.getProject_projectID_1(taskID);
                                projectDao.setCompleted(1);
                                projectDao.setUpdateTime(updateTime);
                                projectDao.setUpload(0);
                                projectDao.setCompletedTime(updateTime);
                                //更新Project表
                                dbutil.updatePro_Completed(projectDao);

                                //Notifi
                                ArrayList<String> teans = new ArrayList<>();
                                teans.add(application.owner_masterID);

                                try {
                                    JSONObject jsob = new JSONObject(projectDao.getSubMemberID());
                                    JSONArray jsonArray = jsob.getJSONArray("manager");
                                    teans.add(jsonArray.getJSONObject(0).getString("id"));

                                    JSONArray jsonArray1 = jsob.getJSONArray("member");
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        teans.add(jsonArray1.getJSONObject(i).getString("id"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                NotifiDao notifyDao = new NotifiDao();
                                notifyDao.setNotifiID(application.getUUID());
                                if (application.owner_name != null && application.owner_name.length() > 0) {
                                    notifyDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.comp_project_notifi));
                                } else {
                                    notifyDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.comp_project_notifi));
                                }
                                notifyDao.setMasterID(application.owner_masterID);
                                teans.remove(application.owner_ownerID);
                                String sub_ss = teans.toString().substring(1, teans.toString().length() - 1);
                                notifyDao.setTeamID(sub_ss);
                                notifyDao.setCreateTime(updateTime);
                                notifyDao.setUserID(application.owner_ownerID);
                                notifyDao.setProjectOrTaskID(projectDao.getProjectID());
                                notifyDao.setUpload(0);
                                notifyDao.setNote("Project");
                                dbutil.insertNotifi(notifyDao);

                                flag = 1;
                                new MyDDBAsyn().executeOnExecutor(taskService, projectDao, notifyDao);
                                onCompleteStatusChangeListener.onCompleteStatusChangeListener();
                            }


                        }

                        // This reset runs on every branch except the member early return, which
                        // resets isClick itself.
                        isClick = false;
                    }
                });


                break;
            }
            // Type-2 rows are task rows with a flag icon and a strip of avatars. Their toggle
            // sends the change through PullAsyn.
            case TYPE_2:
                myHolder.task_count_tv.setVisibility(View.GONE);
                myHolder.choose_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.list_task));

                if (task.getColor() == 0) {
                    myHolder.time_tv.setTextColor(Color.GRAY);
                } else {
                    myHolder.time_tv.setTextColor(Color.RED);
                }

                // The flag icon shows only when getFlag() is 1. Every other value hides it, which
                // also clears a flag left on a recycled holder.
                if (task.getFlag() == 1) {
                    myHolder.flagged_iv.setVisibility(View.VISIBLE);
                } else {
                    myHolder.flagged_iv.setVisibility(View.GONE);
                }

                if (task.getTime().equals("Completed")) {
                    myHolder.name_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    myHolder.name_tv.setTextColor(Color.GRAY);
                    myHolder.choose_iv.setImageLevel(3);
                    myHolder.time_tv.setText("Completed: " + task.getShow_time());
                } else {
                    myHolder.name_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    myHolder.name_tv.setTextColor(context.getResources().getColor(R.color.ziti_black));
                    myHolder.choose_iv.setImageLevel(task.getStats());
                    myHolder.time_tv.setText(task.getShow_time());
                }

                if (myHolder.avatars_content.getChildCount() > 0) {
                    myHolder.avatars_content.removeAllViews();
                }
                // At most eight avatars are drawn. If there are more, one "..." text view is added
                // after them, so ten icons show as eight avatars and "...". The loop still runs
                // over every icon but skips indexes from 8 upward.
                ArrayList<Bitmap> tb = task.getIcons();
                for (int i = 0; i < tb.size(); i++) {
                    if (i < 8) {
                        Bitmap bit = tb.get(i);
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_avatar, null);
                        RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.avatar_iv);
                        LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) roundImageView.getLayoutParams();
                        ll1.setMargins(4, 0, 0, 0);
                        roundImageView.setLayoutParams(ll1);
                        roundImageView.setImageBitmap(bit);
                        myHolder.avatars_content.addView(view);

                    }
                }

                if (tb.size() > 8) {
                    TextView textView = new TextView(context);
                    textView.setText("...");
                    myHolder.avatars_content.addView(textView);

                }


                // This toggle has no member check and no confirmation dialog. Both directions
                // write the TaskDao locally, store a notification and queue PullAsyn.
                myHolder.choose_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClick) {
                            return;
                        }

                        isClick = true;
                        //更改通知提醒
                        AlarmNotifiService.stopRemind(context);

                        Intent service = new Intent(context, AlarmNotifiService.class);
                        context.startService(service);

                        String updateTime = Tools.getTimeStr(System.currentTimeMillis());


                        String taskID = task.getTaskID();
                        if (task.getTime().equals("Completed")) {
                            // Reopening sets completed to 0, clears the completion time to null
                            // and marks the row as not uploaded.
                            TaskDao taskDao1 = dbutil.getTask_taskID(taskID);
                            taskDao1.setCompleted(0);
                            taskDao1.setUpdateTime(updateTime);
                            taskDao1.setUpload(0);
                            taskDao1.setCompletedTime(null);

                            dbutil.updateTask(taskDao1);
                            isPull = false;

                            //Notifi
                            ArrayList<String> teans = new ArrayList<>();

                            try {
                                JSONObject jsob = new JSONObject(taskDao1.getSubMember());
                                JSONArray jsonArray = jsob.getJSONArray("manager");
                                teans.add(jsonArray.getJSONObject(0).getString("id"));

                                JSONArray jsonArray1 = jsob.getJSONArray("member");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    teans.add(jsonArray1.getJSONObject(i).getString("id"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            NotifiDao notifyDao = new NotifiDao();
                            notifyDao.setNotifiID(application.getUUID());
                            if (application.owner_name != null && application.owner_name.length() > 0) {
                                notifyDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.edit_task_notifi));
                            } else {
                                notifyDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.edit_task_notifi));
                            }
                            notifyDao.setMasterID(application.owner_masterID);
                            teans.remove(application.owner_ownerID);

                            // The list-to-string trimming works as in the project paths: "[a, b]"
                            // becomes "a, b".
                            String sub_ss = teans.toString().substring(1, teans.toString().length() - 1);
                            notifyDao.setTeamID(sub_ss);
                            notifyDao.setCreateTime(updateTime);
                            notifyDao.setUserID(application.owner_ownerID);
                            notifyDao.setProjectOrTaskID(taskDao1.getTaskID());
                            notifyDao.setUpload(0);
                            notifyDao.setNote("Task");
                            dbutil.insertNotifi(notifyDao);


                            // PullAsyn takes the TaskDao as the first argument and the
                            // notification as the second. It does not read flag.
                            flag = 2;
                            new PullAsyn().executeOnExecutor(taskService, taskDao1, notifyDao);
                            onCompleteStatusChangeListener.onCompleteStatusChangeListener();

                        } else {

                            // Completing a type-2 task stamps updateTime as both the update and
                            // the completion time.
                            isPull = true;
                            TaskDao taskDao1 = dbutil.getTask_taskID(taskID);
                            taskDao1.setCompleted(1);
                            taskDao1.setUpdateTime(updateTime);
                            taskDao1.setUpload(0);
                            taskDao1.setCompletedTime(updateTime);
                            dbutil.updateTask(taskDao1);

                            //Notifi
                            ArrayList<String> teans = new ArrayList<>();

                            try {
                                JSONObject jsob = new JSONObject(taskDao1.getSubMember());
                                JSONArray jsonArray = jsob.getJSONArray("manager");
                                teans.add(jsonArray.getJSONObject(0).getString("id"));

                                JSONArray jsonArray1 = jsob.getJSONArray("member");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    teans.add(jsonArray1.getJSONObject(i).getString("id"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            NotifiDao notifyDao = new NotifiDao();
                            notifyDao.setNotifiID(application.getUUID());
                            if (application.owner_name != null && application.owner_name.length() > 0) {
                                notifyDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.comp_task_notifi));
                            } else {
                                notifyDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.comp_task_notifi));
                            }
                            notifyDao.setMasterID(application.owner_masterID);
                            teans.remove(application.owner_ownerID);

                            String sub_ss = teans.toString().substring(1, teans.toString().length() - 1);
                            notifyDao.setTeamID(sub_ss);
                            notifyDao.setCreateTime(updateTime);
                            notifyDao.setUserID(application.owner_ownerID);
                            notifyDao.setProjectOrTaskID(taskDao1.getTaskID());
                            notifyDao.setUpload(0);
                            notifyDao.setNote("Task");
                            dbutil.insertNotifi(notifyDao);

                            flag = 2;
                            new PullAsyn().executeOnExecutor(taskService, taskDao1, notifyDao);
                            onCompleteStatusChangeListener.onCompleteStatusChangeListener();

                        }
                        isClick = false;
                    }
                });
                break;
            // Type-3 rows are task rows with no avatars and no count. They are toggled with a
            // single database call and uploaded by DDBTaskAsync, without any notification record.
            case TYPE_3:
                myHolder.task_count_tv.setVisibility(View.GONE);
                myHolder.choose_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.list_task));
                if (task.getColor() == 0) {
                    myHolder.time_tv.setTextColor(Color.GRAY);
                } else {
                    myHolder.time_tv.setTextColor(Color.RED);
                }


                if (task.getFlag() == 1) {
                    myHolder.flagged_iv.setVisibility(View.VISIBLE);
                } else {
                    myHolder.flagged_iv.setVisibility(View.GONE);
                }

                if (task.getTime().equals("Completed")) {
                    myHolder.name_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    myHolder.choose_iv.setImageLevel(3);
                    myHolder.name_tv.setTextColor(Color.GRAY);
                    myHolder.time_tv.setText("Completed: " + task.getShow_time());
                } else {
                    myHolder.name_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    myHolder.name_tv.setTextColor(context.getResources().getColor(R.color.ziti_black));
                    myHolder.choose_iv.setImageLevel(task.getStats());
                    // Open rows whose getTime() is "Today" or "Tomorrow" show that word. Every
                    // other open row shows getShow_time().
                    if (task.getTime().equals("Today")) {
                        myHolder.time_tv.setText("Today");
                    } else if (llTaskDao.get(position).getTime().equals("Tomorrow")) {
                        myHolder.time_tv.setText("Tomorrow");
                    } else {
                        myHolder.time_tv.setText(llTaskDao.get(position).getShow_time());
                    }
                }
                // Avatars are cleared so a holder recycled from a type-1 or type-2 row shows none.
                if (myHolder.avatars_content.getChildCount() > 0) {
                    myHolder.avatars_content.removeAllViews();
                }
                // The toggle reads the row's bound state. If it shows "Completed", the row is
                // reopened; otherwise it is completed.
                myHolder.choose_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClick) {
                            return;
                        }

                        isClick = true;

                        //更改通知提醒
                        AlarmNotifiService.stopRemind(context);

                        Intent service = new Intent(context, AlarmNotifiService.class);
                        context.startService(service);


                        String updateTime = Tools.getTimeStr(System.currentTimeMillis());

                        String taskID = task.getTaskID();
                        Log.e("updateTime>>>", "" + updateTime);

                        if (task.getTime().equals("Completed")) {
                            // When reopening, the completion time is written as an empty string,
                            // where the type-2 path writes null.
                            dbutil.updateTaskCompleted(taskID, 0, updateTime, "");
                        } else {
                            dbutil.updateTaskCompleted(taskID, 1, updateTime, updateTime);
                        }


                        // Only the task ID is passed. DDBTaskAsync reloads the row from the
                        // database, so it uploads what updateTaskCompleted has just written.
                        flag = 3;
                        new DDBTaskAsync().executeOnExecutor(taskService, taskID);
                        onCompleteStatusChangeListener.onCompleteStatusChangeListener();
                        isClick = false;

                    }
                });

                break;
            case TYPE_4:
                // A heading row shows its getTime() text.
                myHolder.title.setText(llTaskDao.get(position).getTime());
                // A stats value of 1 gives a red heading, and 0 or 2 give black. Any other value
                // sets no colour, so a recycled holder keeps its old one.
                if (llTaskDao.get(position).getStats() == 0) {
                    myHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                } else if (llTaskDao.get(position).getStats() == 1) {
                    myHolder.title.setTextColor(context.getResources().getColor(R.color.red));
                } else if (llTaskDao.get(position).getStats() == 2) {
                    myHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // With a footer, the count is one more than the data size. That extra position is the one
        // getItemViewType maps to TYPE_FOOT.
        if (footView != null) {
            return llTaskDao.size() + 1;
        } else {
            return llTaskDao.size();
        }
    }

    /**
     * Which fields get filled depends on the view type stored in the tag. For list rows, title
     * stays null; for heading and footer views, the list-row fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout parent;
        private RelativeLayout choose_rl;
        private CustomFontBlackTextView task_count_tv;
        private ImageView choose_iv;
        private ImageView flagged_iv;
        private CustomFontBlackTextView name_tv, time_tv;
        private LinearLayout avatars_content;

        private CustomFontBarTextView title;

        public MyViewHolder(View view) {
            super(view);

            // Footer holders take the else branch too, since their tag is 11, so title is looked
            // up inside the footer view.
            if (Integer.parseInt(view.getTag().toString()) < TYPE_4) {
                parent = (RelativeLayout) view.findViewById(R.id.parent);
                choose_rl = (RelativeLayout) view.findViewById(R.id.choose_rl);
                choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
                flagged_iv = (ImageView) view.findViewById(R.id.flagged_iv);
                name_tv = (CustomFontBlackTextView) view.findViewById(R.id.name_tv);
                task_count_tv = (CustomFontBlackTextView) view.findViewById(R.id.task_count_tv);
                time_tv = (CustomFontBlackTextView) view.findViewById(R.id.time_tv);
                avatars_content = (LinearLayout) view.findViewById(R.id.avatars_content);

            } else {
                title = (CustomFontBarTextView) view.findViewById(R.id.addexam_list_item_text);
            }
        }
    }


    /**
     * Uploads a type-3 task's completed state. When there is no network connection, nothing is
     * sent and the local row keeps the state the click handler wrote.
     */
    class DDBTaskAsync extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                if (MyApplication.isNetworkConnected(context)) {
                    String taskID = strings[0];
                    // The state uploaded is whatever the database holds when this task runs, not
                    // the state at the moment of the tap.
                    TaskDao taskDao = dbutil.getTask_taskID(taskID);
                    String listID = taskDao.getTaskID();
                    // The upload gets a new timestamp here, so the remote update time comes after
                    // the local time the click handler wrote.
                    String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                    int completed = taskDao.getCompleted();

                    // The completion time is rebuilt from the stored completed value: this run's
                    // time when completed, and an empty string when open.
                    if (completed == 1) {
                        taskDao.setCompletedTime(updateTime);
                    } else {
                        taskDao.setCompletedTime("");
                    }

                    taskDao.setUpdateTime(updateTime);
                    // The remote update runs first. If it throws, the catch below skips
                    // changeTaskUpload, and the row stays marked as not uploaded.
                    TaskifyTableAmazonawsUntils.updateTaskComplete(taskDao);
                    dbutil.changeTaskUpload(completed, listID, updateTime, taskDao.getCompletedTime());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns 1 on every path, whether online, offline or after an exception.
            // onPostExecute does nothing with the result.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }
    /**
     * Takes objects[0] as a TaskDao and objects[1] as a NotifiDao. It uploads the task's state,
     * then the notification, then pushes to the owners involved. Returns 1 when online and nothing
     * throws, and -1 when offline or after an exception.
     */
    class PullAsyn extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... objects) {
            try {
                if (MyApplication.isNetworkConnected(context)) {
                    isPullSubCom = false;
                    isPullSubCom1 = false;
                    TaskDao taskDao1 = (TaskDao) objects[0];

                    String taskID = taskDao1.getTaskID();
                    String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                    int completed = taskDao1.getCompleted();

                    // Only a completed task gets a new completion time. A reopened task keeps the
                    // null the click handler set before it was queued.
                    if (completed == 1) {
                        taskDao1.setCompletedTime(updateTime);
                    }

                    taskDao1.setUpdateTime(updateTime);
                    TaskifyTableAmazonawsUntils.updateTaskComplete(taskDao1);
                    // The local row is marked uploaded only after updateTaskComplete returns
                    // without throwing.
                    dbutil.changeTaskUpload(completed, taskID, updateTime, taskDao1.getCompletedTime());

                    NotifiDao notifiDao = (NotifiDao) objects[1];
                    // A null notification skips the notification upload and all pushes, but the
                    // task upload above still counts as done.
                    if (null != notifiDao) {
                        // The notification is copied into a TaskifySummaryTable item with item
                        // type 5 and upload 1. Its create and update times are this run's
                        // timestamp, not the one from the click.
                        TaskifySummaryTable notifi_item = new TaskifySummaryTable();
                        notifi_item.setDataID(notifiDao.getNotifiID());
                        notifi_item.setTitle(notifiDao.getContent());
                        notifi_item.setMasterID(notifiDao.getMasterID());
                        notifi_item.setTeamID(notifiDao.getTeamID());
                        notifi_item.setOwnerID(notifiDao.getUserID());
                        notifi_item.setLPTID(notifiDao.getProjectOrTaskID());
                        notifi_item.setUpload(1);
                        notifi_item.setNote(notifiDao.getNote());
                        notifi_item.setCreateTime(updateTime);
                        notifi_item.setUpdateTime(updateTime);
                        notifi_item.setItemType(5);  //Notifi

                        TaskifyTableAmazonawsUntils.insertItem(notifi_item);
                        // The local notification is marked as synced only after insertItem
                        // returns.
                        dbutil.updateNotifi(notifi_item.getDataID(), updateTime);


                        // Pushes are sent only when application.isHaveToken is true. When it is
                        // false, the run still returns 1.
                        if (application.isHaveToken) {
                            // The project is loaded through the task's getProOrListID(). It
                            // supplies the holder ID and is passed to the publish calls.
                            ProjectDao projectDao = dbutil.getProject_projectID_1(taskDao1.getProOrListID());
                            ownerDao_list = dbutil.getAllOwner();
                            ArrayList<OwnerDao> noOwnertoken = new ArrayList<>();

                            ArrayList<OwnerDao> owner_list = dbutil.getAllOwner();
                            // An owner whose user ID is the project's holder ID and who has a
                            // device token goes on the list first.
                            for (int i = 0; i < owner_list.size(); i++) {
                                if (owner_list.get(i).getUserID().equals(projectDao.getHolderID())) {
                                    if (owner_list.get(i).getDeviceToken() != null) {
                                        noOwnertoken.add(owner_list.get(i));
                                    }
                                }
                            }

                            // Membership is tested by text containment of the user ID in the
                            // serialized member and manager arrays, not by reading each id. The
                            // current user is left out here.
                            String projectSubMember = taskDao1.getSubMember();
                            JSONObject jas = new JSONObject(projectSubMember);
                            String memebers = jas.getJSONArray("member").toString();
                            JSONArray manager = jas.getJSONArray("manager");

                            for (int i = 0; i < owner_list.size(); i++) {
                                if (owner_list.get(i).getDeviceToken() != null) {
                                    String getUserID = owner_list.get(i).getUserID();

                                    if (memebers.contains(getUserID) || manager.toString().contains
                                            (getUserID)) {
                                        if (!getUserID.equals(application.owner_ownerID)) {
                                            noOwnertoken.add(owner_list.get(i));

                                        }
                                    }

                                }

                            }


                            AwsPushHelper pushHelper = new AwsPushHelper(context);
                            // Subtask新建/修改 成功  推送
                            for (int i = 0; i < noOwnertoken.size(); i++) {
                                // Only owners whose getNotifSubtask() is 1 get a push. The current
                                // user is skipped again, since the holder entry added first could
                                // be the current user.
                                if (noOwnertoken.get(i).getNotifSubtask() == 1) {

                                    if (!noOwnertoken.get(i).getUserID().equals(application.owner_ownerID)) {
                                        String s1 = noOwnertoken.get(i).getDeviceToken();

                                        // The device token field is a JSON object. Each key is
                                        // tested by length: 140 uses the Android publish calls
                                        // with Constants.ANDROID_PLATFORM, 64 uses the iOS ones
                                        // with Constants.IOS_PLATFORM, and keys of any other
                                        // length are skipped. Each key's value is passed along
                                        // with the key.
                                        JSONObject json = new JSONObject(s1);
                                        Iterator<String> iterator = json.keys();
                                        while (iterator.hasNext()) {
                                            String akey = iterator.next();
                                            String tokens = json.getString(akey);//token
                                            if (akey.length() == 140) {
                                                // A completed task gets the new-sub-task message,
                                                // and a reopened one gets the update message. The
                                                // Android and iOS branches make the same choice.
                                                if (completed == 1) {
                                                    //新建或完善建的subtask
                                                    //projectDao--项目名  taskDao--子任务名
                                                    pushHelper.publishNewShiftByName(tokens
                                                            , akey, taskDao1, projectDao,
                                                            notifi_item.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);

                                                } else {//subtask的修改
                                                    pushHelper.publishUpdateSubtaskShift2(tokens
                                                            , akey, projectDao, taskDao1,notifi_item.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                                }

                                                Log.i("Tag", "发送成功  android Token:" + akey);

                                            } else if (akey.length() == 64) {//发送IOS
                                                if (completed == 1) {
                                                    //新建或完善建的subtask
                                                    //projectDao--项目名  taskDao--子任务名
                                                    pushHelper.publishNewShiftByNameIOS(tokens
                                                            , akey, taskDao1, projectDao,
                                                            notifi_item.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                                } else {//subtask的修改

                                                    pushHelper.publishUpdateSubtaskShiftIOS2(tokens
                                                    , akey, projectDao, taskDao1, notifi_item.getDataID(),
                                                            Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                                }

                                                Log.i("Tag", "发送成功  IOS Token:" + akey);
                                            }
                                        }

                                    }
                                }
                            }


                        }

                    }


                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);


        }

    }
    /**
     * Takes objects[0] as a ProjectDao, objects[1] as a NotifiDao and an optional objects[2] as an
     * ArrayList<TaskDao>. The project is uploaded only when the copied flag is 1, but the task
     * returns 1 whenever the network is connected and nothing throws.
     */
    class MyDDBAsyn extends AsyncTask<Object, Integer, Integer> {

        /**
         * A field initializer runs when the instance is constructed, which happens on the UI
         * thread inside the click handler. So this holds the value written just before the task
         * was created.
         */
        private final int queuedFlag = flag;

        @Override
        protected Integer doInBackground(Object... objects) {
            try {
                if (MyApplication.isNetworkConnected(context)) {
                    ProjectDao projectDao = (ProjectDao) objects[0];
                    String projectID = projectDao.getProjectID();
                    // All uploads in this run share this one timestamp, for the project, the
                    // forced tasks and the notification.
                    String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                    // flag is one field shared by the whole adapter, so its value is kept when
                    // this task is created. A later task-row click that sets it to 2 or 3 does
                    // not stop this project upload.
                    if (queuedFlag == 1) {
                        int complete = projectDao.getCompleted();
                        if (complete == 1) {
                            // As in PullAsyn, only completion gets a new completion time.
                            // Reopening keeps the null set by the click handler.
                            projectDao.setCompletedTime(updateTime);
                        }
                        projectDao.setUpdateTime(updateTime);
                        TaskifyTableAmazonawsUntils.updateProjectComplete(projectDao);
                        // The upload flag is cleared only after updateProjectComplete returns
                        // without throwing.
                        dbutil.changeProjectUpload(projectDao.getCompleted(), projectID, updateTime, projectDao.getCompletedTime());


                        //上传随项目一起完成的Task
                        if(complete == 1 && objects.length > 2){
                            ArrayList<TaskDao> taskDaos = (ArrayList<TaskDao>) objects[2];
                            for (TaskDao taskDao : taskDaos){
                                // Each forced task is stamped with this run's time, so its remote
                                // completion time matches the project's.
                                taskDao.setCompleted(1);
                                taskDao.setCompletedTime(updateTime);
                                taskDao.setUpdateTime(updateTime);
                                TaskifyTableAmazonawsUntils.updateTaskComplete(taskDao);
                                dbutil.changeTaskUpload(1,taskDao.getTaskID(),updateTime,updateTime);
                            }
                        }




                        // A NotifiDao must be passed here, because unlike PullAsyn there is no
                        // null check. A null would throw into the catch below and skip the
                        // notification upload and every push.
                        NotifiDao notifiDao = (NotifiDao) objects[1];
                        TaskifySummaryTable notifi_item = new TaskifySummaryTable();
                        notifi_item.setDataID(notifiDao.getNotifiID());
                        notifi_item.setTitle(notifiDao.getContent());
                        notifi_item.setMasterID(notifiDao.getMasterID());
                        notifi_item.setTeamID(notifiDao.getTeamID());
                        notifi_item.setOwnerID(notifiDao.getUserID());
                        notifi_item.setLPTID(notifiDao.getProjectOrTaskID());
                        notifi_item.setUpload(1);
                        notifi_item.setNote(notifiDao.getNote());
                        notifi_item.setCreateTime(updateTime);
                        notifi_item.setUpdateTime(updateTime);
                        notifi_item.setItemType(5);  //Notifi

                        TaskifyTableAmazonawsUntils.insertItem(notifi_item);
                        dbutil.updateNotifi(notifi_item.getDataID(), updateTime);

                        if (application.isHaveToken) {//推送

                            ArrayList<OwnerDao> noOwnertoken = new ArrayList<>();

                            ArrayList<OwnerDao> owner_list = dbutil.getAllOwner();
                            for (int i = 0; i < owner_list.size(); i++) {
                                // For projects, the holder starts on the list if that owner has a
                                // device token. Members and managers are then added on top.
                                if (owner_list.get(i).getUserID().equals(projectDao.getHolderID())) {
                                    if (owner_list.get(i).getDeviceToken() != null) {
                                        noOwnertoken.add(owner_list.get(i));
                                    }
                                }
                            }

                            // Project recipients come from the project's getSubMemberID() JSON,
                            // not from a task, and the matching uses the same text-containment
                            // test as in PullAsyn.
                            String projectSubMember = projectDao.getSubMemberID();
                            JSONObject jas = new JSONObject(projectSubMember);
                            String memebers = jas.getJSONArray("member").toString();
                            JSONArray manager = jas.getJSONArray("manager");

                            for (int i = 0; i < owner_list.size(); i++) {
                                if (owner_list.get(i).getDeviceToken() != null) {
                                    String getUserID = owner_list.get(i).getUserID();

                                    if (memebers.contains(getUserID) || manager.toString().contains
                                            (getUserID)) {
                                        if (!getUserID.equals(application.owner_ownerID)) {
                                            noOwnertoken.add(owner_list.get(i));

                                        }
                                    }

                                }

                            }


                            AwsPushHelper pushHelper = new AwsPushHelper(context);
                            for (int i = 0; i < noOwnertoken.size(); i++) {
                                // The project opt-in getNotifProject() decides who is notified,
                                // where PullAsyn checks getNotifSubtask().
                                if (noOwnertoken.get(i).getNotifProject() == 1) {

                                    if (!noOwnertoken.get(i).getUserID().equals(application
                                            .owner_ownerID)) {
                                        String s1 = noOwnertoken.get(i).getDeviceToken();
                                        JSONObject json = new JSONObject(s1);
                                        Iterator<String> iterator = json.keys();
                                        while (iterator.hasNext()) {
                                            String akey = iterator.next();
                                            String tokens = json.getString(akey);//token
                                            if (akey.length() == 140) {
                                                // A completed project gets the completion message,
                                                // and a reopened one gets the update message. The
                                                // key length decides Android or iOS, as in PullAsyn.
                                                if (complete == 1) {
                                                    //完成project
                                                    pushHelper.publishCompleteProjectShift(tokens
                                                            , akey, projectDao,notifi_item.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                                } else {//项目的修改
                                                    pushHelper.publishUpdateProjectShift2(tokens
                                                            , akey, projectDao,notifi_item.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                                }
                                                Log.i("Tag", "发送成功  android Token:" + akey);
                                            } else if (akey.length() == 64) {
                                                if (complete == 1) {
                                                    pushHelper.publishCompleteProjectShiftIOS(tokens
                                                           , akey, projectDao,notifi_item.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                                } else {
                                                    pushHelper.publishUpdateProjectShiftIOS2(tokens
                                                            , akey, projectDao,notifi_item.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);

                                                }
                                                Log.i("Tag", "发送成功  IOS Token:" + akey);
                                            }
                                        }

                                    }
                                }
                            }

                        }

                    }
                    // Reached whenever the network is connected and nothing throws, including when
                    // the copied flag was not 1 and no upload happened.
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the UI thread after the background work, with any result, so the owner
            // refreshes a second time once the upload has finished or failed.
            onCompleteStatusChangeListener.onCompleteStatusChangeListener();
        }
    }
}
