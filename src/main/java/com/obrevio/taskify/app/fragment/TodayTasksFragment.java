/*
 * Shows the owner's tasks, subtasks and projects for today in a RecyclerView, and handles opening,
 * editing and deleting them. getData reads the local database on a single-thread executor and
 * turns each task and project into an LLTaskDao row. It then sorts the rows, applies the
 * hide-completed and tag filters, and posts the result to handler, which refills list and pushes
 * it to the adapter. tempList keeps the last unfiltered result, so setFilter and hideCompleted can
 * re-filter without reading the database. A delete changes the local database at once, then hands
 * the upload of the delete, its notification and any push messages to an AsyncTask on a shared
 * pool; the host hears of each change through DataChangeCallBack.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.ListsProjectEditProjectActivity;
import com.obrevio.taskify.app.activity.ListsProjectEditTaskActivity;
import com.obrevio.taskify.app.activity.ListsTaskEditTaskActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.ShowProjectTaskActivity;
import com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity;
import com.obrevio.taskify.app.adapter.TasksListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.LLTaskDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onAttach stores context, onCreate builds the database helper from
 * it, and onCreateView wires the adapter and starts the first load before isCreated is set.
 */
public class TodayTasksFragment extends BaseFragment {

    /**
     * Hidden and replaced by no_data whenever list is empty; handleMessage and deleteData both
     * keep that rule.
     */
    private RecyclerView listView;
    /**
     * Sorted but unfiltered rows of the last finished load. The field is replaced on the handler's
     * thread at the end of each getData run and shrunk by deleteData, and it is the source that
     * setFilter and hideCompleted clone before filtering.
     */
    private ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();
    /**
     * Rows now on screen, after filtering; the adapter is given this same list, and item positions
     * from the adapter index into it.
     */
    private ArrayList<LLTaskDao> list = new ArrayList<LLTaskDao>();
    /**
     * A single worker thread, so loads run one after another in call order and a later load's
     * result is posted after an earlier one's.
     */
    private ExecutorService getDataService = Executors.newSingleThreadExecutor();
    /**
     * When 1, rows whose complete value is 1 are left out of what is shown; any other value shows
     * them.
     */
    private int hide = 0;
    /**
     * Tag used to filter rows by substring match; null or "0000" turns the filter off.
     */
    private String tagId = "0000";
    /**
     * Set at the end of onCreateView; until then setUserVisibleHint does not load, since the views
     * and adapter do not exist yet.
     */
    private Boolean isCreated = false;
    /**
     * Read again from the database at the start of each load.
     */
    private SettingDao settingDao;
    private TasksListAdapter adapter;
    private LinearLayout no_data;
    private ImageView no_data_iv;
    private TextView no_data_tv1;
    private TextView no_data_tv2;
    /**
     * Recreated on the worker thread at each load; deleteData and the two AsyncTasks use whichever
     * instance is current when they run.
     */
    private DatebaseUtil dbUtil;
    private MyApplication application;
    private ThreadPoolManager threadPoolManager;
    /**
     * Pool executor from ThreadPoolManager on which MyAsyn and DDBTaskAsync run their uploads.
     */
    private ExecutorService service;
    private Activity activity;
    /**
     * True only when the locale's date order starts with the day; passed to timeFormatToDate for
     * every time shown.
     */
    private boolean isd_M;
    private char[] d_M_y;
    private Context context;
    /**
     * Host activity cast in onAttach; called after completion changes, after returning from edit
     * screens, after deletes and after a project delete is uploaded.
     */
    private DataChangeCallBack callBack;

    /**
     * The cast makes it a precondition that the host implements DataChangeCallBack; any other host
     * fails here with ClassCastException. The stored context is used by onCreate, so this must run
     * before it, which the fragment lifecycle does.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        callBack = (DataChangeCallBack) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Created with the fragment, so it runs on the Looper of the thread that constructs it;
     * getData posts here so list and the views are changed on that thread. Any message, whatever
     * its what value, triggers the refresh: show listView or the empty view depending on list
     * size, then hand list to the adapter. Returning false lets Handler go on to its own
     * handleMessage, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (list.size() <= 0) {
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    /**
     * Only stores the filter settings; nothing reloads until the next getData, such as the first
     * load in onCreateView, which uses values set before the view exists.
     */
    public void setShowData(String tagId, int hide) {
        this.tagId = tagId;
        this.hide = hide;
    }

    /**
     * Reloads each time the fragment becomes visible after its view was built; earlier calls,
     * which may come before onAttach, only log, since isCreated is still false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("today", "" + isVisibleToUser);
        if (isVisibleToUser && isCreated) {
            getData(context, tagId, hide);
        }
    }

    /**
     * Runs after onAttach, so context is already set for the database helper and the date-order
     * lookup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        dbUtil = new DatebaseUtil(context);
        application = MyApplication.instance;
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        // getDateFormatOrder gives the locale's order of the day, month and year characters. Only
        // a leading 'd' sets isd_M; a month-first or year-first order, or anything else, leaves it
        // false.
        d_M_y = android.text.format.DateFormat.getDateFormatOrder(context);
        if (d_M_y[0] == 'd') {
            isd_M = true;
        } else if (d_M_y[0] == 'M') {
            isd_M = false;
        } else if (d_M_y[0] == 'y') {
            isd_M = false;
        } else {
            isd_M = false;
        }
    }

    /**
     * Builds the list UI, wires the click, long-press and completion listeners, then starts the
     * first load and only afterwards sets isCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
        no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
        no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
        no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
        no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));
        LinearLayoutManager head_layoutManaget = new LinearLayoutManager(context);
        head_layoutManaget.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(head_layoutManaget);
        View emptyFootView = LayoutInflater.from(context).inflate(R.layout.empty_footview, null);
        adapter = new TasksListAdapter(context);
        // Adds the empty footer view after the task rows.
        adapter.addFootView(emptyFootView, false);
        listView.setAdapter(adapter);

        // The row type from getIi picks the screen: 1 opens the project, 3 the plain task editor,
        // and any other value, which getData sets as 2 for subtasks, the subtask view with its
        // name. All three use Code.CODE_EDIT_TASK, so onActivityResult reloads on return.
        adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                if (list.get(position).getIi() == 1) {
                    // For project rows getTaskID holds the project ID, because getData stores
                    // getProjectID there.
                    String projectID = list.get(position).getTaskID();

                    Intent intent = new Intent(context, TaskifyBusinessFragmentTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("projectID", projectID);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                } else if (list.get(position).getIi() == 3) {
                    Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskID", list.get(position).getTaskID());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                } else {
                    Intent intent = new Intent(context, ShowProjectTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskID", list.get(position).getTaskID());
                    bundle.putString("taskName", list.get(position).getName());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                }

            }
        });

        // Builds a menu by row type. The row is captured as llTaskDao at the press, while
        // deleteData reads list again at position when the delete is confirmed.
        adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(final int position) {
                final LLTaskDao llTaskDao = list.get(position);
                int ii = llTaskDao.getIi();
                String subMember = llTaskDao.getSubMember();

                if (ii == 1) {
                    // Project

                    if (llTaskDao.getIsMember()){
                        // A project where getData set isMember gets no menu at all: with mold 2
                        // that is every project, and with mold 1 those where the user is in the
                        // member list but not in the manager list.
                        return;
                    }

                    // which is 0 for Edit and 1 for Delete, following the order of the items in
                    // the array.
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case 0:
                                            //Edit
                                            Intent intent = new Intent(context, ListsProjectEditProjectActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("projectID", llTaskDao.getTaskID());
                                            intent.putExtras(bundle);

                                            startActivityForResult(intent, 1);
                                            break;
                                        case 1:
                                            //Delete
                                            deleteData(llTaskDao, position);
                                            break;
                                    }


                                }

                            }).create().show();

                } else if (ii == 2) {
                    // Subtask

                    Boolean isPermiss = false;
                    // isPermiss true means an Edit-only menu. The subMember JSON must hold both a
                    // manager and a member array, and the user's ID is matched as a substring of
                    // each array's text. With mold 1 a manager gets the full menu and a member who
                    // is not a manager gets Edit only; with mold 2 everyone gets Edit only. A
                    // parse failure, or a mold-1 user in neither array, leaves isPermiss false and
                    // shows Edit and Delete.
                    JSONObject json1;
                    try {

                        json1 = new JSONObject(subMember);
                        JSONArray managerArray = json1.getJSONArray("manager");
                        JSONArray memberArray = json1.getJSONArray("member");

                        String s_m = managerArray.toString();
                        String s_em = memberArray.toString();


                        if (application.mold == 1) {

                            if (s_m.contains(application.owner_ownerID)){
                                isPermiss = false;
                            }else if (!s_m.contains(application.owner_ownerID)
                                    && s_em.contains(application.owner_ownerID)){
                                isPermiss = true;
                            }

                        } else if (application.mold == 2) {
                            isPermiss = true;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (isPermiss) {
                        // 会员只能编辑 不能删除


                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"Edit"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Subtasks open ListsProjectEditTaskActivity; the menu has
                                        // a single item, so which is not checked.
                                        Intent intent1 = new Intent(context, ListsProjectEditTaskActivity.class);
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("taskID", llTaskDao.getTaskID());
                                        intent1.putExtras(bundle1);

                                        startActivityForResult(intent1, 1);
                                    }
                                }).create().show();


                    } else {
                        // 其余情况可以编辑和删除
                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case 0:
                                                //Edit
                                                Intent intent1 = new Intent(context, ListsProjectEditTaskActivity.class);
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putString("taskID", llTaskDao.getTaskID());
                                                intent1.putExtras(bundle1);

                                                startActivityForResult(intent1, 1);
                                                break;
                                            case 1:
                                                //Delete
                                                deleteData(llTaskDao, position);
                                                break;
                                        }


                                    }

                                }).create().show();
                    }

                } else if (ii == 3) {
                    // Task
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case 0:
                                            //Edit
                                            Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("taskID", llTaskDao.getTaskID());
                                            intent.putExtras(bundle);

                                            startActivityForResult(intent, 1);
                                            break;
                                        // Delete on a plain task passes through an extra one-item
                                        // menu before deleteData, which then asks Yes or No;
                                        // project and subtask deletes go straight to deleteData.
                                        case 1:
                                            //Delete

                                            new AlertDialog.Builder(context)
                                                    .setItems(new String[]{"Delete"}, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            deleteData(llTaskDao, position);
                                                        }
                                                    }).create().show();

                                            break;
                                    }
                                }

                            }).create().show();
                }
            }
        });

        // A completion toggle in a row reloads the whole list rather than patching one row, then
        // tells the host.
        adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
            @Override
            public void onCompleteStatusChangeListener() {
                getData(context, tagId, hide);
                callBack.callback();
            }
        });

        // First load; isCreated is set after it, so setUserVisibleHint only reloads once the
        // adapter and views exist.
        getData(context, tagId, hide);
        isCreated = true;

        return view;
    }

    /**
     * After shutdown the executor rejects new work with RejectedExecutionException, so getData
     * must not be called after this point; a load already queued still runs and posts to handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getDataService.shutdown();
    }

    /**
     * Only results for Code.CODE_EDIT_TASK trigger a reload and a host callback; other request
     * codes, such as the 1 used by the long-press edit menus, pass through without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Code.CODE_EDIT_TASK:
                getData(context, tagId, hide);
                callBack.callback();
                break;
        }

    }

    /**
     * Every database read happens on getDataService, and no view is touched until the final post
     * to handler. The arguments are final locals captured by the Runnable, so a later change to
     * the tagId and hide fields does not affect a load that is already queued.
     */
    private void getData(final Context context, final String tagId, final int hide) {

        getDataService.execute(new Runnable() {
            @Override
            public void run() {

                // This local shadows the field of the same name; the field is only replaced at the
                // end, on the handler's thread.
                final ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();
                long now = System.currentTimeMillis();
                // today is a numeric string from Tools.getDayTimeStr. It is parsed with
                // Long.parseLong and compared with task end values below, so both must share one
                // numeric format.
                String today = Tools.getDayTimeStr(now);


                // A fresh helper and settings are loaded on the worker thread for each run.
                dbUtil = new DatebaseUtil(context);
                settingDao = dbUtil.getSetting();

                ArrayList<TaskDao> todayTasks = dbUtil.getTodayTasks(application.owner_ownerID, today);

                // Avatar bitmaps are decoded once per load and keyed by user ID, so later rows
                // look them up instead of decoding again.
                ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                Map<String, Bitmap> avatsrMap = new HashMap<String, Bitmap>();
                for (int i = 0; i < allOwner.size(); i++) {
                    String icon = allOwner.get(i).getIcon();
                    Bitmap avatar = Tools.getAvatar(context, icon);
                    avatsrMap.put(allOwner.get(i).getUserID(), avatar);
                }

                // Today's projects are read before the task loop because the subtask visibility
                // check inside it needs them.
                ArrayList<ProjectDao> todayProject = dbUtil.getTodayProject(application.owner_ownerID, today);


                // The label lets the private-project check below jump from inside its inner loop
                // straight to the next task.
                tasks: for (Iterator <TaskDao> iterator = todayTasks.iterator(); iterator.hasNext();) {
                    TaskDao next = iterator.next();
                    // flag stays 0 unless the flag JSON has an entry for the current owner. The
                    // raw string is checked for the ID first, and the entry's value must be a
                    // string holding an integer: for owner u1, {"u1":"2"} gives 2.
                    int flag = 0;
                    JSONObject flagObj = null;
                    try {
                        if ((next.getFlag() != null) && (!next.getFlag().isEmpty())) {
                            flagObj = new JSONObject(next.getFlag());
                            String local_flag = next.getFlag();
                            if (local_flag.contains(application.owner_ownerID)) {
                                String s = (String) flagObj.get(application.owner_ownerID);
                                flag = Integer.parseInt(s);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Fields common to every task row; endTime shows "No due date" when absent,
                    // and otherwise the string from getEmailDate.
                    LLTaskDao temp = new LLTaskDao();
                    temp.setComplete(next.getCompleted());
                    temp.setTagId(next.getTagID());
                    temp.setSubMember(next.getSubMember());
                    String endTime = next.getEndTime();
                    if (endTime == null) {
                        temp.setEndTime("No due date");
                    } else {
                        temp.setEndTime(application.getEmailDate(endTime));
                    }
                    // A null start time marks a plain task (ii 3, stats 2); any task with a start
                    // time is treated as a subtask (ii 2, stats 0).
                    if (next.getStartTime() == null) {
                        // Task
                        String endTime1 = next.getEndTime();
                        // A plain task is listed only when its end value equals today exactly; any
                        // other plain task, including one with no end time, is skipped by the
                        // continue below.
                        String completedTime = next.getCompletedTime();
                        temp.setIi(3); // 显示任务的标记
                        // 如果Today的Due的话



                        if (endTime1 != null && Long.parseLong(endTime1) == Long.parseLong(today)) {
                            // A pending task shows "Today" and sorts by end time; a completed one
                            // shows "Completed" and sorts by completion time.
                            if (next.getCompleted() == 0) {
                                String timeFormatToDate = application.timeFormatToDate(
                                        now, endTime1, isd_M);
                                temp.setTime("Today");
                                temp.setShow_time(timeFormatToDate);
                                temp.setColor(0);
                                // The suffix builds the sort key that Arrange uses: appending "1"
                                // multiplies the time by ten and adds one, and appending "11"
                                // multiplies it by a hundred and adds eleven. For the same source
                                // time 500, a pending row gets 5001 and a completed row 50011, so
                                // when times have the same number of digits, completed rows sort
                                // after pending ones.
                                temp.setXXcompareTime(next.getEndTime() + "1");
                            } else {
                                String timeFormatToDate = application.timeFormatToDate(
                                        now, completedTime, isd_M);
                                temp.setXXcompareTime(next.getCompletedTime() + "11");
                                temp.setShow_time(timeFormatToDate);
                                temp.setTime("Completed");
                                temp.setColor(0);
                            }
                        } else {

                            continue;
                        }
                        temp.setTaskID(next.getTaskID());
                        temp.setName(next.getName());

                        temp.setFlag(flag);
                        temp.setStats(2);
                        tempList.add(temp);
                    } else {
                        // Subtask
                        String startTime = next.getStartTime();
                        String endTime1 = next.getEndTime();
                        String completedTime = next.getCompletedTime();
                        // With mold 2, a subtask in a private project (visible 0) among today's
                        // projects is dropped unless the user's ID appears in its subMember text.
                        // Removing it through the iterator is allowed mid-loop, and continue tasks
                        // then moves on to the next task.
                        if (application.mold == 2) {
                            for (int j = 0; j < todayProject.size(); j++) {

                                ProjectDao projectDao = todayProject
                                        .get(j);
                                if (projectDao.getVisible() == 0 && next.getProOrListID().equals(projectDao.getProjectID())) {
                                    // 表示是隐私

                                    // 判断团队成员 只显示团队成员
                                    String subMember = next.getSubMember();
                                    if (!subMember.contains(application.owner_ownerID)) {
                                        iterator.remove();
                                        continue tasks;
                                    }
                                }

                            }
                        }

                        temp.setIi(2); // 显示子任务的标记

                        String subMember = next.getSubMember();


                        // Avatars come from the "member" array only, in its order; managers are
                        // not shown. A member ID with no matching owner adds nothing, and a failed
                        // parse leaves the icon list empty.
                        ArrayList<String> member_id = new ArrayList<>();
                        ArrayList<Bitmap> bitmaps = new ArrayList<>();
                        try {
                            JSONObject json_member = new JSONObject(subMember);
                            JSONArray jsonArray = json_member.getJSONArray("member");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                member_id.add(id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        for (int i = 0; i < member_id.size(); i++) {
                            for (int j = 0; j < allOwner.size(); j++) {
                                if (allOwner.get(j).getUserID().equals(member_id.get(i))) {
                                    bitmaps.add(avatsrMap.get(allOwner.get(j).getUserID()));
                                }
                            }
                        }

                        temp.setIcons(bitmaps);

                        // A pending subtask shows "start - end" and sorts by start time; a
                        // completed one shows and sorts by completion time.
                        if (next.getCompleted() == 0) {
                            String timeFormatToDate = application.timeFormatToDate(
                                    now, startTime, isd_M);
                            temp.setShow_time(timeFormatToDate + " - " + application.timeFormatToDate(now, endTime1, isd_M));
                            temp.setTime("Due");
                            temp.setColor(0);
                            temp.setXXcompareTime(next.getStartTime() + "1");
                        } else {
                            String timeFormatToDate = application.timeFormatToDate(
                                    now, completedTime, isd_M);
                            temp.setShow_time(timeFormatToDate);
                            temp.setTime("Completed");
                            temp.setColor(0);
                            temp.setXXcompareTime(next.getCompletedTime() + "11");
                        }
                        temp.setTaskID(next.getTaskID());
                        temp.setName(next.getName());

                        temp.setFlag(flag);
                        temp.setStats(0);
                        tempList.add(temp);
                    }

                }


                // Builds one row (ii 1) per project from today's list, with its manager's avatar,
                // its membership flag and counts of its uncompleted tasks.
                for (Iterator<ProjectDao> projectDaoIterator = todayProject.iterator(); projectDaoIterator.hasNext(); ) {
                    ProjectDao next = projectDaoIterator.next();

                    String subMemberID = next.getSubMemberID();
                    JSONArray managerArray = null;
                    String manager_id = "";
                    Boolean isMember = false;
                    try {


                        // manager_id is the first manager entry, whose avatar goes on the row. A
                        // parse failure leaves manager_id empty, so the avatar lookup finds
                        // nothing, and leaves isMember false.
                        JSONObject json1 = new JSONObject(subMemberID);
                        managerArray = json1.getJSONArray("manager");
                        JSONObject jsonObject = managerArray.getJSONObject(0);
                        manager_id = jsonObject.getString("id");


                        String s_manager = managerArray.toString();
                        String s_member = json1.getJSONArray("member").toString();


                        // isMember is true for every project when mold is 2. With mold 1 it is
                        // true only when the user appears in the member text and not in the
                        // manager text.
                        if (application.mold == 2) {
                            isMember = true;

                        } else if (application.mold == 1) {

                            if (s_manager.contains(application.owner_ownerID)) {
                                isMember = false;
                            } else {
                                // 必须是团队成员
                                if (s_member.contains(application.owner_ownerID)) {
                                    isMember = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    LLTaskDao temp = new LLTaskDao();

                    temp.setIsMember(isMember);
                    temp.setComplete(next.getCompleted());

                    temp.setIi(1);  // 显示项目的标记
                    temp.setSubMember(subMemberID);
                    String endTime = next.getEndTime();

                    if (endTime == null) {
                        temp.setEndTime("No due date");
                    } else {
                        temp.setEndTime(application.getEmailDate(endTime));
                    }

                    long startTime = Long.parseLong(next.getStartTime());
                    long endTime1 = Long.parseLong(endTime);
                    String completedTime = next.getCompletedTime();

                    if (next.getCompleted() == 0) {
                        String timeFormatToDate = application.timeFormatToDate(now, startTime + "", isd_M);
                        temp.setShow_time(timeFormatToDate + " - " + application.timeFormatToDate(now, endTime1 + "", isd_M));
                        temp.setTime("Due");
                        temp.setColor(0);
                        temp.setXXcompareTime(next.getStartTime() + "1");
                    } else {

                        String timeFormatToDate = application.timeFormatToDate(now, completedTime + "", isd_M);
                        temp.setShow_time(timeFormatToDate);
                        temp.setTime("Completed");
                        temp.setColor(0);
                        temp.setXXcompareTime(next.getCompletedTime() + "11");

                    }

                    // setOwnerID receives the manager's avatar bitmap from the map, or null when
                    // the ID has no entry.
                    temp.setOwnerID(avatsrMap.get(manager_id));

                    // The project ID goes in the taskID slot; the click handlers and deleteData
                    // read it from there.
                    temp.setTaskID(next.getProjectID());
                    temp.setName(next.getName());


                    temp.setStats(0); // 项目和子任务为 0，任务为 2

                    // For a member of a private project, only the uncompleted tasks whose
                    // subMember text contains the user's ID are counted.
                    ArrayList<TaskDao> unCompletedTaskByProjectID = dbUtil.getUnCompletedTaskByProjectID(next.getProjectID());

                    if (isMember && next.getVisible() == 0) {
                        for (Iterator<TaskDao> taskDaoIterator = unCompletedTaskByProjectID.iterator(); taskDaoIterator.hasNext(); ) {
                            TaskDao next1 = taskDaoIterator.next();
                            String subMember = next1.getSubMember();
                            if (!subMember.contains(application.owner_ownerID)) {
                                taskDaoIterator.remove();
                            }
                        }
                    }

                    // num counts every remaining task and overdue counts those whose end value is
                    // below today. Tasks ending at 4, 9 and 12 with today at 10 give sum 3,
                    // uncom_num 3 and, through setNum, an overdue count of 2. Each counted task
                    // needs a numeric end value for Long.parseLong.
                    int num = 0;
                    int overdue = 0;


                    Iterator<TaskDao> taskDaoIterator = unCompletedTaskByProjectID.iterator();
                    while (taskDaoIterator.hasNext()) {
                        TaskDao next1 = taskDaoIterator.next();
                        num++;
                        String endTime2 = next1.getEndTime();
                        if (Long.parseLong(today) > Long.parseLong(endTime2)) {
                            overdue++;
                        }

                    }

                    temp.setSum(unCompletedTaskByProjectID.size());
                    temp.setNum(overdue);
                    temp.setUncom_num(num);


                    tempList.add(temp);
                }



                // 排序之后 数据就出来了
                Arrange(tempList);
                // Arrange first orders every row by its numeric key, ascending; descArrange then
                // orders only the pairs that are both Completed, putting the larger key first.
                descArrange(tempList);

                // A shallow copy is filtered, so tempList keeps every row for later setFilter and
                // hideCompleted calls while the row objects themselves are shared.
                final ArrayList<LLTaskDao> dates = (ArrayList<LLTaskDao>) tempList.clone();

                // The same two filters, in the same order, are repeated in setFilter and
                // hideCompleted; a change to one copy needs the same change in the others.
                if (hide == 1) {
                    Iterator<LLTaskDao> iterator = dates.iterator();
                    while (iterator.hasNext()) {
                        LLTaskDao next = iterator.next();
                        if (next.getComplete() == 1) {
                            iterator.remove();
                        }

                    }
                }
                // Keeps rows whose tagId contains tagId as a substring, so filter "2" also keeps a
                // row tagged "12". While a filter is set, rows with a null tagId are dropped.
                if (tagId != null && !tagId.equals("0000")) {
                    Iterator<LLTaskDao> iterator = dates.iterator();
                    while (iterator.hasNext()) {
                        // 判断tag的样式
                        LLTaskDao next = iterator.next();
                        String tagID = next.getTagId();
                        if (tagID != null && tagID.contains(tagId)) {

                        } else {
                            iterator.remove();
                        }

                    }
                }

                // list is refilled in place on the handler's thread rather than replaced, and then
                // the handler pushes it to the adapter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TodayTasksFragment.this.tempList = tempList;
                        list.clear();
                        list.addAll(dates);
                        // The what value -1 carries no meaning; handleMessage refreshes on any
                        // message.
                        handler.sendEmptyMessage(-1);
                    }
                });
            }
        });


    }

    /**
     * Compares only rows whose time is "Completed" on both sides, larger key first; any other pair
     * returns 0. Every row's key must parse as a long.
     */
    public void descArrange(ArrayList<LLTaskDao> inputArray) {

        Collections.sort(inputArray, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                if (o1.getTime().equals("Completed") && o2.getTime().equals("Completed")) {
                    long t1 = Long.parseLong(o1.getXXcompareTime());
                    long t2 = Long.parseLong(o2.getXXcompareTime());
                    if (t1 == t2)
                        return 0;
                    return t1 > t2 ? -1 : 1;
                }
                return 0;
            }
        });
    }


    /**
     * Acts only when itemName is "item_today"; it then stores the new filter values and starts a
     * full reload. itemName must not be null.
     */
    @Override
    public void refreshData(Context context, String itemName, String memberID, String tagId, int hide) {
        super.refreshData(context, itemName, memberID, tagId, hide);
        if (itemName.equals("item_today")) {
            this.hide = hide;
            this.tagId = tagId;
            Log.e("toady >>>>>>>", ">>>>>>>>>>>>>>>>");
            getData(context, tagId, hide);
        }
    }

    /**
     * Sorts ascending by the numeric key set in getData; a row whose key does not parse as a long
     * makes Long.parseLong throw and ends the sort.
     */
    public void Arrange(ArrayList<LLTaskDao> inputArray) {

        Collections.sort(inputArray, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1,
                               LLTaskDao o2) {
                long t1 = Long.parseLong(o1.getXXcompareTime());
                long t2 = Long.parseLong(o2.getXXcompareTime());
                if (t1 == t2)
                    return 0;
                return t1 > t2 ? 1 : -1;
            }
        });
    }

    /**
     * Re-filters the last load in memory, with no database read, using the new tag and the current
     * hide value. It changes list on the calling thread and then messages handler to redraw.
     * Before any load finishes, tempList is empty, so the shown list becomes empty.
     */
    @Override
    public void setFilter(String tagId) {
        super.setFilter(tagId);
        this.tagId = tagId;
        if (tempList == null) return;
        ArrayList<LLTaskDao> dates = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide == 1) {
            Iterator<LLTaskDao> iterator = dates.iterator();
            while (iterator.hasNext()) {
                LLTaskDao next = iterator.next();
                if (next.getComplete() == 1) {
                    iterator.remove();
                }

            }
        }
        if (tagId != null && !tagId.equals("0000")) {
            Iterator<LLTaskDao> iterator = dates.iterator();
            while (iterator.hasNext()) {
                // 判断tag的样式
                LLTaskDao next = iterator.next();
                String tagID = next.getTagId();
                if (tagID != null && tagID.contains(tagId)) {

                } else {
                    iterator.remove();
                }

            }
        }

        this.list.clear();
        this.list.addAll(dates);
        handler.sendEmptyMessage(-1);

    }

    /**
     * The same in-memory re-filter as setFilter, but it changes hide and keeps the current tag.
     */
    @Override
    public void hideCompleted(int hide) {
        super.hideCompleted(hide);
        Log.e("hide today", ">>>>>>>>>>>");
        this.hide = hide;
        if (tempList == null) return;
        ArrayList<LLTaskDao> dates = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide == 1) {
            Iterator<LLTaskDao> iterator = dates.iterator();
            while (iterator.hasNext()) {
                LLTaskDao next = iterator.next();
                if (next.getComplete() == 1) {
                    iterator.remove();
                }

            }
        }
        if (tagId != null && !tagId.equals("0000")) {
            Iterator<LLTaskDao> iterator = dates.iterator();
            while (iterator.hasNext()) {
                // 判断tag的样式
                LLTaskDao next = iterator.next();
                String tagID = next.getTagId();
                if (tagID != null && tagID.contains(tagId)) {

                } else {
                    iterator.remove();
                }

            }
        }

        this.list.clear();
        this.list.addAll(dates);
        handler.sendEmptyMessage(-1);

    }

    /**
     * Snapshot of the rows now shown, after filtering, as maps with the keys itemType, name, time
     * and complete. time holds the display end date, such as "No due date", not a raw timestamp.
     */
    @Override
    public List<Map<String, Object>> callbackData() {
        List<Map<String, Object>> callbackList = new ArrayList<>();
        for (LLTaskDao l : list) {
            Map<String, Object> map = new HashMap<>();
            int itemType = l.getIi();
            String name = l.getName();
            String endTime = l.getEndTime();
            int complete = l.getComplete();
            map.put("itemType", itemType);
            map.put("name", name);
            map.put("time", endTime);
            map.put("complete", complete);
            callbackList.add(map);
        }
        return callbackList;
    }

    /**
     * Asks for confirmation, and on Yes deletes the row at position from the local database, the
     * shown list and tempList, records a notification and starts the upload. The title is chosen
     * by row type, and the Yes handler treats a row whose flag is -1 as a project and any other
     * row as a task.
     */
    private void deleteData(final LLTaskDao llTaskDao, final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        if (list.get(position).getIi() == 1) {
            builder.setTitle(R.string.delete_project);
        } else {
            builder.setTitle(R.string.delete_task);
        }


        builder.setMessage("Do you want to delete '" + llTaskDao.getName() + "'?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The row is read again from list at position when Yes is pressed.
                final String taskID = list.get(position).getTaskID();

                if (list.get(position).getFlag() == -1){


                    // With mold 2 the project is not deleted: a toast is shown, and the handler
                    // returns before the alarm restart and the host callback at its end.
                    if (application.mold == 2) {

                        Toast.makeText(context, "No permission to operate.", Toast.LENGTH_SHORT).show();
                        return;

                    } else{
                        // The local deletes of the project's tasks and of the project share one
                        // updateTime, which is also stored on projectDao for the upload.
                        ProjectDao projectDao = dbUtil.getProject_projectID(taskID);

                        String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                        projectDao.setUpdateTime(updateTime);


                        dbUtil.deleteTaskByProjectID(taskID, updateTime);
                        dbUtil.deleteProject(taskID,updateTime);
                        // list.remove(position) returns the removed row, which is then removed
                        // from tempList by equality, so both lists stay in step without a reload.
                        tempList.remove(list.remove(position));
                        // Same empty-view rule as handleMessage, applied inline because dialog
                        // clicks already arrive on the main thread.
                        if (list.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();

                        // 考虑上传
                        ArrayList<String> ixList = new ArrayList<>();
                        // Recipients are the master ID, the first manager and every member. The
                        // current owner is then removed, once here and once more below, each
                        // List.remove(Object) dropping one occurrence.
                        ixList.add(application.owner_masterID);
                        JSONArray memberArray;
                        try {
                            JSONObject jsonObject = new JSONObject(projectDao.getSubMemberID());
                            String manager_id = jsonObject.getJSONArray("manager").getJSONObject(0).getString("id");
                            ixList.add(manager_id);

                            memberArray = jsonObject.getJSONArray("member");
                            for (int i = 0; i < memberArray.length(); i++) {
                                String id = memberArray.getJSONObject(i).getString("id");
                                ixList.add(id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ixList.remove(application.owner_ownerID);


                        NotifiDao notifiDao = new NotifiDao();
                        notifiDao.setNotifiID(application.getUUID());
                        if (application.owner_name!=null&& application.owner_name.length()>0){
                            notifiDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.delete_project_notifi));
                        }else {
                            notifiDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.delete_project_notifi));
                        }
                        notifiDao.setMasterID(application.owner_masterID);
                        ixList.remove(application.owner_ownerID);
                        // The team ID is the list's toString with its brackets cut off, so [a, b]
                        // becomes "a, b" and an empty list gives an empty string.
                        notifiDao.setTeamID(ixList.toString().substring(1, ixList.toString().length() - 1));
                        notifiDao.setCreateTime(updateTime);
                        notifiDao.setUserID(application.owner_ownerID);
                        notifiDao.setProjectOrTaskID(projectDao.getProjectID());
                        // Stored with upload 0; MyAsyn updates the row through updateNotifi once
                        // the summary item is written.
                        notifiDao.setUpload(0);
                        notifiDao.setNote("Project");
                        dbUtil.insertNotifi(notifiDao);


                        ProjectDao projectDao1 = projectDao;
                        NotifiDao notifiDao1 = notifiDao;
                        // MyAsyn runs on the shared pool and receives the project as objects[0]
                        // and the notification as objects[1], in that order.
                        new MyAsyn().executeOnExecutor(service, projectDao1, notifiDao1);


                    }

                }else {


                    String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                    // The task is read before the local delete, so its fields stay available for
                    // the notification and the upload.
                    TaskDao task_taskID = dbUtil.getTask_taskID(taskID);
                    task_taskID.setUpdateTime(updateTime);


                    dbUtil.deleteTask(taskID,updateTime);

                    //上传通知
                    //subMember
                    NotifiDao notifiDao_del = null;
                    // Only subtasks, those with a start time, get a notification. For plain tasks
                    // notifiDao_del stays null, and DDBTaskAsync never reads it because it checks
                    // the start time the same way.
                    if (task_taskID.getStartTime() != null) {
                        ArrayList<String> ix_nor = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(task_taskID.getSubMember());
                            String manager_id = jsonObject.getJSONArray("manager").getJSONObject(0).getString("id");
                            ix_nor.add(manager_id);

                            JSONArray memberArray = jsonObject.getJSONArray("member");
                            for (int i = 0; i < memberArray.length(); i++) {
                                String id = memberArray.getJSONObject(i).getString("id");
                                ix_nor.add(id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        notifiDao_del = new NotifiDao();
                        notifiDao_del.setNotifiID(application.getUUID());

                        if (application.owner_name!=null&& application.owner_name.length()>0) {
                            notifiDao_del.setContent(application.owner_name + " " + context.getResources().getString(R.string.deleted_task_notifi));
                        }else {
                            notifiDao_del.setContent(application.owner_email + " " + context.getResources().getString(R.string.deleted_task_notifi));
                        }

                        notifiDao_del.setMasterID(application.owner_masterID);
                        // Only one occurrence of the owner's ID is removed here.
                        ix_nor.remove(application.owner_ownerID);
                        notifiDao_del.setTeamID(ix_nor.toString().substring(1, ix_nor.toString().length() - 1));
                        notifiDao_del.setCreateTime(updateTime);
                        notifiDao_del.setUserID(application.owner_ownerID);
                        notifiDao_del.setProjectOrTaskID(task_taskID.getTaskID());
                        notifiDao_del.setUpload(0);
                        notifiDao_del.setNote("Task");
                        dbUtil.insertNotifi(notifiDao_del);
                    }


                    tempList.remove(list.remove(position));
                    if (list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();

                    TaskDao taskDao_del = task_taskID;
                    NotifiDao notifiDao_del1 = notifiDao_del;
                    // DDBTaskAsync takes the task as objects[0] and the notification, which may be
                    // null, as objects[1].
                    new DDBTaskAsync().executeOnExecutor(service, taskDao_del, notifiDao_del1);


                }


                // After either delete, stopRemind is called and AlarmNotifiService is started
                // again, and then the host is told.
                AlarmNotifiService.stopRemind(context);
                Intent intent = new Intent(context, AlarmNotifiService.class);
                context.startService(intent);
                callBack.callback();

            }
        });
        // No closes the dialog without changing anything.
        builder.setNegativeButton("No", null);
        builder.create().show();

    }

    /**
     * Uploads a project delete, but only while the network is connected; otherwise it does nothing
     * and the local rows keep their not-uploaded state. Any exception stops the remaining steps
     * and is only printed, and onPostExecute still calls the host back.
     */
    class MyAsyn extends AsyncTask<Object, Integer, String> {
        // 处理包含网络请求的操作

        @Override
        protected String doInBackground(Object... objects) {

            try {
                if (application.isNetworkConnected(context)) {
                    ProjectDao projectDao = (ProjectDao) objects[0];
                    String proID_del = projectDao.getProjectID();

                    // One timestamp is used for every remote and local update in this run.
                    String nowtime = Tools.getTimeStr(Tools.getTimeNow());
                    // 删除内容
                    ArrayList<TaskDao> taskNoupload_del = dbUtil.getTaskNotUploadByprojectID(proID_del);
                    // Each task from getTaskNotUploadByprojectID is deleted remotely with the new
                    // time, and then all tasks of the project are marked in the local database in
                    // one call.
                    for (int i = 0; i < taskNoupload_del.size(); i++) {
                        TaskDao taskDao = taskNoupload_del.get(i);
                        taskDao.setUpdateTime(nowtime);
                        TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
                    }
                    dbUtil.changeTaskUploadByProOrListID(proID_del, nowtime);

                    // Column 0 of the cursor is taken as the comment ID. The cursor is closed in
                    // finally even when a remote delete throws, and the local comments are removed
                    // only after the loop.
                    Cursor commentDeleteByProjectID = dbUtil.getCommentDeleteByProjectID(proID_del);
                    try {
                        while (commentDeleteByProjectID.moveToNext()) {
                            String commentID = commentDeleteByProjectID.getString(0);
                            TaskifyTableAmazonawsUntils.removeSummaryItem(commentID);
                        }
                    } finally {
                        commentDeleteByProjectID.close();
                    }
                    dbUtil.deleteComment(proID_del);

                    projectDao.setUpdateTime(nowtime);// 这个地方也需要updatetime,即同步的修改都需要updateTime
                    TaskifyTableAmazonawsUntils.deleteProjectItem(projectDao);

                    // The local project row is updated with its completion state and the same time
                    // after the remote delete.
                    dbUtil.changeProjectUpload(projectDao.getCompleted(), proID_del, nowtime, projectDao.getCompletedTime());
                    //删除也需要updateTime

                    NotifiDao notifiDao = (NotifiDao) objects[1];

                    // The notification becomes a summary item of type 5 with upload 1 and fresh
                    // create and update times.
                    TaskifySummaryTable tableNotifi = new TaskifySummaryTable();
                    tableNotifi.setDataID(notifiDao.getNotifiID());
                    tableNotifi.setTitle(notifiDao.getContent());
                    tableNotifi.setMasterID(notifiDao.getMasterID());
                    tableNotifi.setTeamID(notifiDao.getTeamID());

                    tableNotifi.setCreateTime(nowtime);
                    tableNotifi.setUpdateTime(nowtime);


                    tableNotifi.setOwnerID(notifiDao.getUserID());
                    tableNotifi.setLPTID(notifiDao.getProjectOrTaskID());
                    tableNotifi.setUpload(1);
                    tableNotifi.setNote(notifiDao.getNote());
                    tableNotifi.setItemType(5);


                    // The remote insert comes before the local notification row is updated, so a
                    // failure here leaves that row as it was stored in deleteData.
                    TaskifyTableAmazonawsUntils.insertItem(tableNotifi);
                    dbUtil.updateNotifi(notifiDao.getNotifiID(), nowtime);

                    // Push goes only to owners with a non-null device token whose user ID, held
                    // here in devicetoken, appears in the member or manager JSON text, leaving out
                    // the current owner.
                    if (application.isHaveToken){
                        ArrayList<OwnerDao> receiverDeviceTokens = new ArrayList<>();
                        String subMemberID_del = projectDao.getSubMemberID();
                        JSONObject deljsonObject = new JSONObject(subMemberID_del);
                        String s_m = deljsonObject.getJSONArray("member").toString();
                        JSONArray manager = deljsonObject.getJSONArray("manager");

                        ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                        for (int i = 0; i < allOwner.size(); i++) {
                            if (allOwner.get(i).getDeviceToken()!= null){
                                String devicetoken = allOwner.get(i).getUserID();
                                if (s_m.contains(devicetoken) || manager.toString().contains(devicetoken)){

                                    if (!devicetoken.equals(application.owner_ownerID)){
                                        receiverDeviceTokens.add(allOwner.get(i));
                                    }
                                }
                            }
                        }


                        AwsPushHelper pushHelper = new AwsPushHelper(context);

                        for (int i = 0; i < receiverDeviceTokens.size(); i++) {
                            // Of those, only owners whose getNotifSubtask is 1 and whose token
                            // string is not empty are sent a message.
                            if (receiverDeviceTokens.get(i).getNotifSubtask() == 1) {

                                if (!receiverDeviceTokens.get(i).getUserID().equals(application.owner_ownerID)) {
                                    String deviceToken = receiverDeviceTokens.get(i).getDeviceToken();
                                    if (null != deviceToken && deviceToken.length() > 0) {
                                        // deviceToken is a JSON object, device token -> endpoint
                                        // ARN. A token of length 140 goes to the Android publish
                                        // call and one of length 64 to the iOS call; any other
                                        // length is skipped.
                                        JSONObject split = new JSONObject(deviceToken);
                                        for (Iterator<String> j = split.keys(); j.hasNext(); ) {
                                            String substring = j.next();
                                            String endpointArn = split.getString(substring);
                                            if (substring.length() == 140) {
                                                pushHelper.publishDeleteProjectShift(endpointArn, substring, projectDao,tableNotifi.getDataID(), Constants.ANDROID_PLATFORM,
                                                        AwsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  android Token");
                                            } else if (substring.length() == 64) {
                                                pushHelper.publishDeleteProjectShiftIOS(endpointArn, substring, projectDao,tableNotifi.getDataID(), Constants.IOS_PLATFORM,
                                                        AwsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  IOS Token");
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }



                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }



        /**
         * Runs on the main thread after doInBackground, whatever happened there, and tells the
         * host to refresh.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            callBack.callback();
        }
    }

    /**
     * Uploads a task delete while the network is connected: it removes the remote item and marks
     * the local row, and for subtasks it also uploads the notification and pushes to members.
     * Errors are printed and end the run; onPostExecute adds nothing, since deleteData has already
     * called the host back.
     */
    class DDBTaskAsync extends AsyncTask<Object, Integer, String> {
        // 处理包含网络请求的操作
        //删除

        @Override
        protected String doInBackground(Object... objects) {
            try {
                if (application.isNetworkConnected(context)) {
                    TaskDao taskDao_del = (TaskDao) objects[0];
                    String nowtime = Tools.getTimeStr(Tools.getTimeNow());
                    String taskID_del = taskDao_del.getTaskID();


                    // The update time set in deleteData is replaced with this run's time before
                    // the remote delete and the local mark.
                    taskDao_del.setUpdateTime(nowtime);
                    TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao_del);

                    dbUtil.changeTaskUpload(
                            taskDao_del.getCompleted().intValue(), taskID_del, nowtime, taskDao_del.getCompletedTime());

                    // Only subtasks carry a notification in objects[1]; this check matches the one
                    // in deleteData that created it.
                    if (taskDao_del.getStartTime() != null) {
                        NotifiDao notifiDao_del = (NotifiDao) objects[1];
                        TaskifySummaryTable tableNotifdel = new TaskifySummaryTable();
                        tableNotifdel.setDataID(notifiDao_del.getNotifiID());
                        tableNotifdel.setTitle(notifiDao_del.getContent());
                        tableNotifdel.setMasterID(notifiDao_del.getMasterID());
                        tableNotifdel.setTeamID(notifiDao_del.getTeamID());

                        tableNotifdel.setOwnerID(notifiDao_del.getUserID());
                        tableNotifdel.setLPTID(notifiDao_del.getProjectOrTaskID());
                        tableNotifdel.setUpload(1);
                        tableNotifdel.setNote(notifiDao_del.getNote());

                        tableNotifdel.setCreateTime(nowtime);
                        tableNotifdel.setUpdateTime(nowtime);
                        tableNotifdel.setItemType(5);


                        // As in MyAsyn, the remote insert comes first, and the local notification
                        // row is updated with the same time only after it succeeds.
                        TaskifyTableAmazonawsUntils.insertItem(tableNotifdel);
                        dbUtil.updateNotifi(tableNotifdel.getDataID(), nowtime);

                        //推送
                        if (application.isHaveToken){
                            ArrayList<OwnerDao> receiver = new ArrayList<>();
                            ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                            String proOrListID = taskDao_del.getProOrListID();
                            // The parent project is loaded so it can be passed to the push calls
                            // along with the task.
                            ProjectDao projectDao_del = dbUtil.getProject_projectID_1(proOrListID);

                            String submemberID_del = taskDao_del.getSubMember();
                            JSONObject deljsonObject = new JSONObject(submemberID_del);
                            JSONArray array_del = deljsonObject.getJSONArray("member");
                            JSONArray array_del1 = deljsonObject.getJSONArray("manager");
                            // Recipients follow the same rule as in MyAsyn, but matched against
                            // the task's subMember instead of the project's member data.
                            for (int i = 0; i < allOwner.size(); i++) {
                                if (allOwner.get(i).getDeviceToken() != null) {
                                    if (array_del.toString().contains(allOwner.get(i).getUserID()) || array_del1.toString().contains(allOwner.get(i).getUserID())) {

                                        if (!allOwner.get(i).getUserID().equals(application.owner_ownerID)) {
                                            receiver.add(allOwner.get(i));
                                        }
                                    }
                                }
                            }


                            AwsPushHelper pushHelper = new AwsPushHelper(context);
                            for (int i = 0; i < receiver.size(); i++) {
                                if (receiver.get(i).getNotifSubtask() == 1) {


                                    if (!receiver.get(i).getUserID().equals(application.owner_ownerID)) {
                                        String deviceToken = receiver.get(i).getDeviceToken();
                                        if (null != deviceToken && deviceToken.length() > 0) {
                                            JSONObject split = new JSONObject(deviceToken);
                                            for (Iterator<String> j = split.keys(); j.hasNext(); ) {
                                                String substring = j.next();
                                                String endpointArn = split.getString(substring);
                                                if (substring.length() == 140) {
                                                    pushHelper.publishDeleteSubtaskShift(endpointArn, substring, projectDao_del, taskDao_del,tableNotifdel.getDataID(), Constants.ANDROID_PLATFORM,
                                                            AwsPushHelper.attributesMap);
                                                    Log.i("Tag", "发送成功  android Token");

                                                } else if (substring.length() == 64) {
                                                    pushHelper.publishDeleteSubtaskShiftIOS(endpointArn, substring, projectDao_del, taskDao_del,tableNotifdel.getDataID(), Constants.IOS_PLATFORM,
                                                            AwsPushHelper.attributesMap);
                                                    Log.i("Tag", "发送成功  IOS Token");

                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

}
