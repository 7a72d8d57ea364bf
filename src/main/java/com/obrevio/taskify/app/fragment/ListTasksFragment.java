/*
 * Shows the tasks of one list in a RecyclerView: a tap opens the editor, a long press offers edit
 * or delete, and an empty-state panel appears when no rows remain. getData reads the list's tasks
 * from the local database on a single background thread. It turns each task into a display row
 * with a label, color, status and numeric sort key, sorts the rows and applies the tag and
 * hide-completed filters, then hands the results to handler, which swaps them into tempList (all
 * rows) and list (shown rows) and redraws. setFilter and hideCompleted refilter tempList without
 * reading the database, while deletes and the nested AsyncTasks send changes to the remote tables
 * through TaskifyTableAmazonawsUntils when the network is up, and callBack.callback() tells the
 * host that data changed.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.ListsTaskEditTaskActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.TasksListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.LLTaskDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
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
 * Works as one page driven by its host: refreshData must run first with a list ID, since listId,
 * tagId and hide start as null, null and 0 and every later reload reuses them.
 */
public class ListTasksFragment extends BaseFragment {

    /**
     * Assigned by both onAttach overloads, and the Activity overload stores the application
     * context, so whichever overload runs last decides which context inflation, dialogs and the
     * database helper use.
     */
    private Context context;

    /**
     * Notified after each change this fragment makes itself (delete, completion toggle, return
     * from the editor, remote project deletion) so the host can refresh.
     */
    private DataChangeCallBack callBack;

    private TextView no_data_tv1;

    private TextView no_data_tv2;

    private ImageView no_data_iv;

    private LinearLayout no_data;

    private RecyclerView listView;

    /**
     * Arguments of the last refreshData call, reused by reloads after edits, completion toggles
     * and filter changes. A hide value of 1 removes completed rows, and a tagId of null or "0000"
     * applies no tag filter.
     */
    private String listId;
    private String tagId;
    private int hide;

    /**
     * Every row built by the last getData run, sorted, before the tag and hide filters; setFilter
     * and hideCompleted rebuild list from it.
     */
    private ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();
    /**
     * Rows currently shown, in adapter order; positions from the adapter's click callbacks are
     * used as indexes into this list.
     */
    private ArrayList<LLTaskDao> list = new ArrayList<LLTaskDao>();


    private TasksListAdapter adapter;

    /**
     * A single-thread executor makes getData runs execute one after another, so their results
     * are posted to the handler in the order the runs were started.
     */
    private ExecutorService getDataService = Executors.newSingleThreadExecutor();

    /**
     * Used on the main thread by the delete dialog and on background threads by getData and the
     * AsyncTasks.
     */
    private DatebaseUtil dbutil;

    private MyApplication application;

    private ThreadPoolManager threadPoolManager;

    /**
     * Comes from the shared ThreadPoolManager and runs the remote delete tasks; unlike
     * getDataService it is not shut down here.
     */
    private ExecutorService service;

    //判断时间格式是月/日/年还是日/月/年
    private char[] d_M_y;
    /**
     * True when the locale's date order starts with the day; passed to
     * MyApplication.timeFormatToDate to build the show_time text.
     */
    private boolean isd_M;

    /**
     * Keeps the host as the context and casts it to DataChangeCallBack, so a host that does not
     * implement that interface makes this throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        callBack = (DataChangeCallBack) context;
    }

    /**
     * Takes the application object, from which MyAsyn reads isHaveToken, and replaces context with
     * the application context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        application = (MyApplication) activity.getApplication();
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the context set in onAttach; the database helper and the date order are read once
        // per fragment instance.
        dbutil = new DatebaseUtil(context);
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();

        // Example: an order of d, M, y sets isd_M to true, while M, d, y or y, M, d leave it
        // false, as does any other first character.
        d_M_y = DateFormat.getDateFormatOrder(context);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view, so the root's layout parameters are not resolved against
        // a container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
        no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
        no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);

        listView = (RecyclerView) view.findViewById(R.id.listView);

        // The empty-state panel is filled once here; later code only switches its visibility.
        no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
        no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
        no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));

        listView = (RecyclerView) view.findViewById(R.id.listView);
        View footview = LayoutInflater.from(context).inflate(R.layout.empty_footview, null);
        adapter = new TasksListAdapter(context);
        // The adapter gets a footer view from empty_footview in addition to the task rows.
        adapter.addFootView(footview, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The tapped row's task ID is passed as "taskID", and because Code.CODE_EDIT_TASK
                // is the request code, onActivityResult reloads on return.
                Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("taskID", list.get(position).getTaskID());
                intent.putExtras(bundle);
                startActivityForResult(intent, Code.CODE_EDIT_TASK);
            }
        });

        adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(final int position) {
                // A two-item menu where index 0 opens the editor and index 1 asks for delete
                // confirmation; position is captured when the menu opens and used again when Yes
                // is pressed.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("taskID", list.get(position).getTaskID());
                                        intent.putExtras(bundle);
                                        // Uses request code 1, so onActivityResult reloads after
                                        // this edit only when Code.CODE_EDIT_TASK is also 1.
                                        startActivityForResult(intent, 1);
                                        break;
                                    case 1:
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(R.string.delete_task);
                                        builder.setMessage("Do you want to delete '" + list.get(position).getName() + "'?");
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String taskId = list.get(position).getTaskID();
                                                String update_time = Tools.getTimeStr(System.currentTimeMillis());
                                                // The task is read before deleteTask so the copy
                                                // handed to DDBTaskAsync still holds its data,
                                                // stamped with the same update time the local delete
                                                // records.
                                                TaskDao dao = dbutil.getTask_taskID(taskId);
                                                dao.setUpdateTime(update_time);
                                                dbutil.deleteTask(taskId, update_time);

                                                // The row is removed from the shown list and from
                                                // tempList.
                                                tempList.remove(list.remove(position));

                                                // This switch mirrors handleMessage, because this
                                                // path updates the adapter directly instead of
                                                // sending a message.
                                                if (list.size() <= 0) {
                                                    listView.setVisibility(View.GONE);
                                                    no_data.setVisibility(View.VISIBLE);
                                                } else {
                                                    listView.setVisibility(View.VISIBLE);
                                                    no_data.setVisibility(View.GONE);
                                                }

                                                adapter.setData(list);
                                                adapter.notifyDataSetChanged();
                                                // The remote delete runs on the shared pool; the
                                                // local delete above has already happened, so the
                                                // row stays gone locally even if the remote call
                                                // fails.
                                                new DDBTaskAsync().executeOnExecutor(service, dao);
                                                //闹钟通知消息
                                                AlarmNotifiService.stopRemind(context);

                                                // Reminders are stopped first and AlarmNotifiService
                                                // is started again once the task is already removed
                                                // from the local database.
                                                Intent intent1 = new Intent(context, AlarmNotifiService.class);
                                                context.startService(intent1);

                                                callBack.callback();
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                        AlertDialog dialog1 = builder.create();
                                        dialog1.setCanceledOnTouchOutside(true);
                                        dialog1.show();
                                        break;
                                }
                            }
                        }).show();
                // show() has already put the dialog on screen, so this setting applies to the
                // visible dialog.
                alertDialog.setCanceledOnTouchOutside(true);
            }
        });
        // A completion toggle changes labels and sort keys, so a full reload from the database
        // runs instead of a local edit of the rows.
        adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
            @Override
            public void onCompleteStatusChangeListener() {
                getData(context, listId, tagId, hide);
                callBack.callback();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the reload thread, and runs already queued still complete; any getData call after
        // this makes execute throw RejectedExecutionException.
        getDataService.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the editor returned, whatever the resultCode, including a cancel.
        if (requestCode == Code.CODE_EDIT_TASK) {
            getData(context, listId, tagId, hide);
            callBack.callback();
        }

    }

    /**
     * The arguments are passed in rather than read from fields, so each run works with the values
     * of the moment it was started even if refreshData changes the fields meanwhile.
     */
    private void getData(final Context context, final String listId, final String tagId, final int hide) {
        //开子线程异步读取显示
        getDataService.execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // timeFormat and nextFormat are today's and tomorrow's day strings, and end times
                // are compared with them as long values, so stored end times must use the same
                // numeric format.
                String timeFormat = Tools.getDayTimeStr(now);
                String nextFormat = Tools.getDayTomorrowStr(now);

                ArrayList<OwnerDao> ownerDaos = dbutil.getAllOwner();
                HashMap<String, Object> ownicon = new HashMap<String, Object>();
                for (int j = 0; j < ownerDaos.size(); j++) {
                    ownicon.put(ownerDaos.get(j).getUserID(), Tools.getAvatar(context, ownerDaos.get(j).getIcon()));
                }

                final ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();
                ArrayList<TaskDao> taskDaos = dbutil.getTaskByListId(listId);
                for (TaskDao task : taskDaos) {
                    int fllag = 0;
                    // fllag stays 0 when the flag text is null, empty or not valid JSON, or does
                    // not contain the owner's ID; if the ID appears only as a value and not a key,
                    // Flag.get throws JSONException, which is caught and also leaves 0. An entry
                    // of "2" under the owner's ID gives 2.
                    try {
                        if (task.getFlag() != null && !task.getFlag().isEmpty()) {
                            JSONObject Flag = new JSONObject(task.getFlag());
                            if (task.getFlag().contains(MyApplication.owner_ownerID)) {
                                fllag = Integer.parseInt((String) Flag.get(MyApplication.owner_ownerID));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String endTime = task.getEndTime();
                    String completeTime = task.getCompletedTime();

                    LLTaskDao fatherDao = new LLTaskDao();
                    fatherDao.setComplete(task.getCompleted());
                    fatherDao.setTagId(task.getTagID());
                    fatherDao.setIi(3);
                    // A null end time gives the literal "No due date", both here and in show_time.
                    if (endTime == null) {
                        fatherDao.setEndTime("No due date");
                    } else {
                        fatherDao.setEndTime(MyApplication.getEmailDate(endTime));
                    }
                    // Open tasks fall into three cases by comparing the end day with today: no
                    // date or today, earlier (overdue), or later.
                    if (task.getCompleted() == 0) {
                        if (endTime == null) {
                            fatherDao.setShow_time("No due date");
                        } else {
                            fatherDao.setShow_time(MyApplication.timeFormatToDate(now, endTime + "", isd_M));
                        }
                        if (endTime == null || Long.parseLong(endTime) == Long.parseLong(timeFormat)) {
                            fatherDao.setTaskID(task.getTaskID());
                            fatherDao.setName(task.getName());
                            fatherDao.setFlag(fllag);
                            if (endTime == null) {
                                fatherDao.setTime("No due date");
                                // Appending digits scales the key: "1" gives 10E+1 and "11" gives
                                // 100C+11. With times of equal digit length, for example 42, the
                                // keys 0, 42, 421 and 4211 sort in that order, placing undated,
                                // overdue, current and completed rows in that order.
                                fatherDao.setXXcompareTime("0");
                            } else {
                                fatherDao.setTime("Today");
                                fatherDao.setXXcompareTime(task.getEndTime() + "1");
                            }

                            fatherDao.setColor(0);
                            fatherDao.setStats(2);
                        } else if (Long.parseLong(endTime) < Long.parseLong(timeFormat)) {
                            fatherDao.setTaskID(task.getTaskID());
                            fatherDao.setName(task.getName());
                            fatherDao.setFlag(fllag);
                            fatherDao.setTime("Due");
                            fatherDao.setColor(1);
                            fatherDao.setStats(1);
                            fatherDao.setXXcompareTime(task.getEndTime());
                        } else if (Long.parseLong(endTime) > Long.parseLong(timeFormat)) {
                            fatherDao.setTaskID(task.getTaskID());
                            fatherDao.setName(task.getName());
                            fatherDao.setFlag(fllag);
                            // A future end equal to tomorrow's day string is labeled "Tomorrow",
                            // and any later one is labeled "Start".
                            if (Long.parseLong(endTime) == Long.parseLong(nextFormat)) {
                                fatherDao.setTime("Tomorrow");
                            } else {
                                fatherDao.setTime("Start");
                            }
                            fatherDao.setColor(0);
                            fatherDao.setStats(2);
                            fatherDao.setXXcompareTime(task.getEndTime() + "1");
                        }
                    } else {
                        // Completed rows show the completion time instead of the end time, and
                        // their "Completed" label is what descArrange tests for.
                        fatherDao.setShow_time(MyApplication.timeFormatToDate(now, completeTime + "", isd_M));
                        fatherDao.setTaskID(task.getTaskID());
                        fatherDao.setName(task.getName());
                        fatherDao.setFlag(fllag);
                        fatherDao.setTime("Completed");
                        fatherDao.setColor(0);
                        fatherDao.setStats(3);
                        fatherDao.setXXcompareTime(task.getCompletedTime() + "11");
                    }
                    tempList.add(fatherDao);
                }
                // Arrange sorts all rows by numeric key ascending; descArrange then compares
                // Completed rows with each other in descending key order.
                Arrange(tempList);
                descArrange(tempList);

                // A shallow clone, so list and tempList share row objects, and filtering removes
                // entries from the clone only.
                final ArrayList<LLTaskDao> list = (ArrayList<LLTaskDao>) tempList.clone();

                // Tag matching is a substring test on the row's tag string; for example, a filter
                // of "5" keeps a row tagged "15".
                if (tagId != null && !tagId.equals("0000")) {
                    Iterator<LLTaskDao> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        LLTaskDao task = iterator.next();
                        if (task.getTagId() != null && task.getTagId().contains(tagId)) {

                        } else {
                            iterator.remove();
                        }
                    }
                }

                // A hide value of 1 drops completed rows; any other value keeps them.
                if (hide == 1) {
                    Iterator<LLTaskDao> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        LLTaskDao task = iterator.next();
                        if (task.getComplete() == 1) {
                            iterator.remove();
                        }
                    }
                }

                // The rows and the result are copied into the fields in place on the handler's
                // thread, which is then asked to redraw. The handler runs on the looper of the
                // thread that created this fragment, not on the executor thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ListTasksFragment.this.tempList.clear();
                        ListTasksFragment.this.tempList.addAll(tempList);
                        ListTasksFragment.this.list.clear();
                        ListTasksFragment.this.list.addAll(list);

                        // The message value -1 carries no meaning, since handleMessage redraws on
                        // any message.
                        handler.sendEmptyMessage(-1);
                    }
                });
            }
        });

    }


    //升序，正常按时间升序
    public void Arrange(ArrayList<LLTaskDao> data) {
        // Keys are compared as long values rather than as text, so "5" ranks below "42".
        Collections.sort(data, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                long old = Long.parseLong(o1.getXXcompareTime());
                long pO = Long.parseLong(o2.getXXcompareTime());
                if (old == pO) {
                    return 0;
                } else if (old > pO) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }


    //completed项按时间降序排列
    public void descArrange(ArrayList<LLTaskDao> data) {
        // Any pair where either row is not Completed compares as equal, so only Completed rows are
        // ordered against each other, newest key first: keys 4211 and 3911 come out as 4211, then
        // 3911.
        Collections.sort(data, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                if (o1.getTime().equals("Completed") && o2.getTime().equals("Completed")) {
                    long old = Long.parseLong(o1.getXXcompareTime());
                    long pO = Long.parseLong(o2.getXXcompareTime());
                    if (old == pO) {
                        return 0;
                    } else if (old > pO) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Created when the fragment object is constructed, so it runs on that thread's Looper; getData
     * posts its results here so the views are touched on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Decides between the list and the empty-state panel from the filtered rows, not from
            // tempList, so a filter that hides every row shows the no-tasks panel.
            if (list.size() <= 0) {
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }

            adapter.setData(list);
            adapter.notifyDataSetChanged();

            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    /**
     * Only the "item_list" type with a non-null id triggers anything; other types or a null id
     * leave the stored state and rows unchanged once the base class has run.
     */
    @Override
    public void refreshData(Context context, String type, String id, String tagId, int hide) {
        super.refreshData(context, type, id, tagId, hide);
        if (type.equals("item_list")) {
            if (id != null) {
                this.listId = id;
                this.tagId = tagId;
                this.hide = hide;
                getData(context, id, tagId, hide);
            }
        }
    }

    /**
     * Runs on the caller's thread, rewrites list directly and asks handler to redraw; it reuses
     * the rows of the last finished getData run, so it shows nothing new from the database.
     */
    @Override
    public void setFilter(String tagId) {
        super.setFilter(tagId);

        this.tagId = tagId;

        if (tempList == null) {
            return;
        }
        ArrayList<LLTaskDao> list = (ArrayList<LLTaskDao>) tempList.clone();

        // Both filters only remove rows, so running them in this order gives the same result as
        // getData's tag-then-hide order.
        if (hide == 1) {
            Iterator<LLTaskDao> iterator = list.iterator();
            while (iterator.hasNext()) {
                LLTaskDao task = iterator.next();
                if (task.getComplete() == 1) {
                    iterator.remove();
                }
            }
        }
        if (tagId != null && !tagId.equals("0000")) {
            Iterator<LLTaskDao> iterator = list.iterator();
            while (iterator.hasNext()) {
                LLTaskDao task = iterator.next();
                if (task.getTagId() != null && task.getTagId().contains(tagId)) {

                } else {
                    iterator.remove();
                }
            }
        }

        ListTasksFragment.this.list.clear();
        ListTasksFragment.this.list.addAll(list);
        handler.sendEmptyMessage(-1);
    }

    /**
     * Works like setFilter, but stores the new hide value and keeps the stored tagId.
     */
    @Override
    public void hideCompleted(int hide) {
        super.hideCompleted(hide);
        this.hide = hide;

        if (tempList == null) {
            return;
        }
        ArrayList<LLTaskDao> list = (ArrayList<LLTaskDao>) tempList.clone();

        if (hide == 1) {
            Iterator<LLTaskDao> iterator = list.iterator();
            while (iterator.hasNext()) {
                LLTaskDao task = iterator.next();
                if (task.getComplete() == 1) {
                    iterator.remove();
                }
            }
        }
        if (tagId != null && !tagId.equals("0000")) {
            Iterator<LLTaskDao> iterator = list.iterator();
            while (iterator.hasNext()) {
                LLTaskDao task = iterator.next();
                if (task.getTagId() != null && task.getTagId().contains(tagId)) {

                } else {
                    iterator.remove();
                }
            }
        }

        ListTasksFragment.this.list.clear();
        ListTasksFragment.this.list.addAll(list);
        handler.sendEmptyMessage(-1);
    }

    /**
     * Exports the shown rows in display order as maps with the keys itemType, name, time and
     * complete; time is the formatted end time or "No due date", never the completion time.
     */
    @Override
    public List<Map<String, Object>> callbackData() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> ditem;
        for (LLTaskDao data : list) {
            ditem = new HashMap<String, Object>();
            int itemType = data.getIi();
            String name = data.getName();//任务名称
            String time = data.getEndTime();//任务到期时间 如果没有任务时间 返回 no due date
            int isCompleted = data.getComplete();//是否完成 是1否0
            ditem.put("itemType", itemType);
            ditem.put("name", name);
            ditem.put("time", time);
            ditem.put("complete", isCompleted);
            dataList.add(ditem);
        }
        return dataList;
    }

    /*网路更新  Summary表的数据以及项目的内容*/
    class MyAsyn extends AsyncTask<Object, Integer, String> {

        /**
         * Expects params[0] to be a ProjectDao and params[1] a NotifiDao; a wrong type or a
         * missing item throws inside the try and is only printed. Nothing happens when offline,
         * and onPostExecute still calls callBack.
         */
        protected String doInBackground(Object... params) {
            try {
                if (MyApplication.isNetworkConnected(context)) {
                    ProjectDao projectDao = (ProjectDao) params[0];
                    String projectId = projectDao.getProjectID();

                    long now = Tools.getTimeNow();
                    String nowTime1 = Tools.getTimeStr(now);

                    // The project's tasks that are not yet uploaded are deleted remotely one by
                    // one with a shared update time, then marked in the local database in one
                    // call.
                    ArrayList<TaskDao> tempList = dbutil.getTaskNotUploadByprojectID(projectId);
                    for (TaskDao dao : tempList) {
                        dao.setUpdateTime(nowTime1);
                        TaskifyTableAmazonawsUntils.deleteTaskItem(dao);
                    }
                    dbutil.changeTaskUploadByProOrListID(projectId, nowTime1);

                    //comment表更新
                    Cursor cursor = dbutil.getCommentDeleteByProjectID(projectId);
                    // Column 0 of each returned row names the summary item to remove; the cursor
                    // is closed before the local comments are deleted.
                    while (cursor.moveToNext()) {
                        TaskifyTableAmazonawsUntils.removeSummaryItem(cursor.getString(0));
                    }
                    cursor.close();

                    dbutil.deleteComment(projectId);

                    projectDao.setUpdateTime(nowTime1);
                    TaskifyTableAmazonawsUntils.deleteProjectItem(projectDao);
                    dbutil.changeProjectUpload(projectDao.getCompleted(), projectId, nowTime1, projectDao.getCompletedTime());


                    //更新remove notification消息
                    NotifiDao notifiDao = (NotifiDao) params[1];
                    // A summary row with itemType 5 records the removal notification remotely,
                    // stamped with the same time that is then written to the local notification.
                    TaskifySummaryTable table = new TaskifySummaryTable();
                    table.setDataID(notifiDao.getNotifiID());
                    table.setTitle(notifiDao.getContent());
                    table.setMasterID(notifiDao.getMasterID());
                    table.setTeamID(notifiDao.getTeamID());
                    table.setCreateTime(nowTime1);
                    table.setUpdateTime(nowTime1);
                    table.setOwnerID(notifiDao.getUserID());
                    table.setLPTID(notifiDao.getProjectOrTaskID());
                    table.setUpload(1);
                    table.setNote(notifiDao.getNote());
                    table.setItemType(5);
                    TaskifyTableAmazonawsUntils.insertItem(table);
                    dbutil.updateNotifi(notifiDao.getNotifiID(), nowTime1);

                    // Push messages go out only when the application holds a token.
                    if (application.isHaveToken) {
                        ArrayList<OwnerDao> needCallbacks = new ArrayList<OwnerDao>();
                        String SubMemberId = projectDao.getSubMemberID();
                        // SubMemberID must be JSON with "member" and "manager" arrays. A user
                        // matches by a substring search in the arrays' JSON text or by being the
                        // master, and the current owner is excluded.
                        JSONObject json = new JSONObject(SubMemberId);
                        String members = json.getJSONArray("member").toString();
                        JSONArray managers = json.getJSONArray("manager");

                        ArrayList<OwnerDao> owns = dbutil.getAllOwner();
                        for (int i = 0; i < owns.size(); i++) {
                            if (owns.get(i).getDeviceToken() != null) {
                                String userid = owns.get(i).getUserID();
                                if (members.contains(userid) || managers.toString().contains(userid)
                                        || MyApplication.owner_masterID.equals(userid)) {
                                    if (!(userid.equals(MyApplication.owner_ownerID))) {
                                        needCallbacks.add(owns.get(i));
                                    }
                                }
                            }
                        }

                        AwsPushHelper awsPushHelper = new AwsPushHelper(context);
                        for (int i = 0; i < needCallbacks.size(); i++) {
                            // Only users whose notifProject is 1 are notified; the owner-ID check
                            // below repeats the filter applied above.
                            if (needCallbacks.get(i).getNotifProject() == 1) {
                                String userid = needCallbacks.get(i).getUserID();
                                if (!userid.equals(MyApplication.owner_ownerID)) {
                                    String DeviceToken = needCallbacks.get(i).getDeviceToken();
                                    if (DeviceToken != null && DeviceToken.length() > 0) {
                                        // DeviceToken is a JSON object, device token -> endpoint ARN.
                                        JSONObject list = new JSONObject(DeviceToken);
                                        // Tokens whose length is neither 140 nor 64 are skipped
                                        // without a log line.
                                        for (Iterator<String> j = list.keys(); j.hasNext(); ) {
                                            String token = j.next();
                                            String platformApplicationArn = list.getString(token);
                                            // 140 字符为 Android token，64 字符为 iOS token
                                            if (token.length() == 140) {
                                                awsPushHelper.publishDeleteProjectShift(platformApplicationArn, token, projectDao, table.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  android Token:" + token);
                                            } else if (token.length() == 64) {
                                                awsPushHelper.publishDeleteProjectShiftIOS(platformApplicationArn, token, projectDao, table.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  IOS Token:" + token);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure stops the remaining steps, and steps already sent remotely are not
                // rolled back.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            callBack.callback();
        }
    }

    /**
     * Sends one task's deletion to the remote table and records the upload in the local database.
     */
    class DDBTaskAsync extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... params) {
            try {
                if (MyApplication.isNetworkConnected(context)) {
                    // params[0] must be the TaskDao read before the local delete; its update time
                    // is replaced with the current time before the remote delete.
                    TaskDao task = (TaskDao) params[0];
                    long now = Tools.getTimeNow();
                    String format = Tools.getTimeStr(now);
                    String taskID = task.getTaskID();
                    task.setUpdateTime(format);
                    TaskifyTableAmazonawsUntils.deleteTaskItem(task);
                    // The local upload state changes only after deleteTaskItem returns without
                    // throwing; when offline or on failure, the row keeps the state that
                    // deleteTask gave it.
                    dbutil.changeTaskUpload(task.getCompleted(), taskID, format, task.getCompletedTime());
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
