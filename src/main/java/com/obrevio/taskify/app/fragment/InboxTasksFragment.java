/*
 * Shows the tasks of one list in a RecyclerView. getData reads them from the local database on a
 * private single-thread executor and hands the result to the main thread through handler. It
 * builds display rows with labels, colours and a numeric sort key, and sorts them. It keeps every
 * loaded row in tempList and the rows passing the tag and hide-completed filters in list;
 * setFilter and hideCompleted re-filter tempList without reading the database again. The host
 * activity sets the conditions through refreshData and is told of changes through the
 * DataChangeCallBack it must implement. A delete removes the task locally at once, then from the
 * remote table on a shared pool.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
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
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.LLTaskDao;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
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

import org.json.JSONException;
import org.json.JSONObject;

public class InboxTasksFragment extends BaseFragment {
    private Context context;//上下文参数

    private DatebaseUtil dbutil;//数据库工具

    private LinearLayout no_data;//没有数据时的视图
    private ImageView no_data_iv;//没有数据时的图片
    private TextView no_data_tv1;//没有数据时的第一个文本
    private TextView no_data_tv2;//没有数据时的第二个文本
    private RecyclerView listView;//列表试图

    private TasksListAdapter adapter;//列表的适配器

    /**
     * Holds every row of the last load before the tag and hide filters. Only getData's main-thread
     * runnable replaces it, and setFilter and hideCompleted use it as their source.
     */
    private ArrayList<LLTaskDao> tempList = new ArrayList<>();//临时的用于数据同意的集合变量
    /**
     * The filtered rows on screen. The adapter is given this same list, and click positions index
     * into it.
     */
    private ArrayList<LLTaskDao> list = new ArrayList<>();//这个fragment的展示数据结合

    private MyApplication application;
    private DataChangeCallBack callBack;//数据变化时通知宿主的回调

    //时间和hide相关的属性
    private char[] dateOrder;
    private boolean isDayMonth;

    /**
     * Shared pool obtained from ThreadPoolManager, used here only to run MyAsyn remote deletes.
     */
    private ExecutorService service;//线程池
    /**
     * Private single-thread executor for getData, so loads run one at a time in the order they
     * were requested. onDestroy shuts it down and getData recreates it when needed.
     */
    ExecutorService getDataService;//线程池

    private ThreadPoolManager threadPoolManager;//管理线程池的工具类

    //当前condition
    private String listId;
    /**
     * "0000" means no tag filter; any other value keeps only rows whose tag string contains it.
     */
    private String tagId = "0000";
    /**
     * 1 hides completed rows; any other value shows them.
     */
    private int hide = 0;

    //设置过滤条件
    public void setFilter(String tagId) {
        super.setFilter(tagId);
        this.tagId = tagId;
        if (tempList == null) {
            return;
        }
        // The filters work on a clone, so tempList still holds every loaded row for the next
        // change of tag or hide.
        ArrayList<LLTaskDao> tempList = (ArrayList<LLTaskDao>) this.tempList.clone();
        if (hide == 1) {
            Iterator<LLTaskDao> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                LLTaskDao item = iterator.next();
                if (item.getComplete() == 1) {
                    iterator.remove();
                }
            }
        }
        if (tagId != null && !tagId.equals("0000")) {//过滤tag
            Iterator<LLTaskDao> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                LLTaskDao item = iterator.next();
                // Matching is by substring: a tag string containing tagId anywhere passes, and a
                // row with no tags is dropped.
                if (item.getTagId() == null || (!item.getTagId().contains(tagId))) {
                    iterator.remove();
                }
            }
        }
        list.clear();
        list.addAll(tempList);
        handler.sendEmptyMessage(-1);
    }

    //设置已完成的隐藏
    public void hideCompleted(int hide) {
        super.hideCompleted(hide);
        this.hide = hide;
        if (tempList == null) {
            return;
        }
        ArrayList<LLTaskDao> tempList = (ArrayList<LLTaskDao>) this.tempList.clone();
        if (hide == 1) {
            Iterator<LLTaskDao> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                LLTaskDao item = iterator.next();
                if (item.getComplete() == 1) {
                    iterator.remove();
                }
            }
        }
        if (tagId != null && !tagId.equals("0000")) {//过滤tag
            Iterator<LLTaskDao> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                LLTaskDao item = iterator.next();
                if (item.getTagId() == null || (!item.getTagId().contains(tagId))) {
                    iterator.remove();
                }
            }
        }
        list.clear();
        list.addAll(tempList);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement DataChangeCallBack, or this cast throws ClassCastException.
        callBack = (DataChangeCallBack) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        callBack = (DataChangeCallBack) this.context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database helper and executors are created before any view exists, because
        // onCreateView starts a load that uses them.
        dbutil = new DatebaseUtil(context);
        application = MyApplication.instance;
        if (getDataService == null) {
            getDataService = Executors.newSingleThreadExecutor();//获取数据使用专用的线程池
        }
        // service belongs to the shared ThreadPoolManager and not to this fragment, so onDestroy
        // leaves it running.
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        // isDayMonth is true only when the locale's date order starts with the day. For example,
        // d, M, y gives true, while M, d, y and y, M, d give false. getData later passes it to
        // MyApplication.timeFormatToDate.
        dateOrder = DateFormat.getDateFormatOrder(context);
        if (dateOrder[0] == 'd') {
            isDayMonth = true;
        } else if (dateOrder[0] == 'M') {
            isDayMonth = false;
        } else if (dateOrder[0] == 'y') {
            isDayMonth = false;
        } else {
            isDayMonth = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);

        //初始化视图
        no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
        no_data_iv = (ImageView) rootView.findViewById(R.id.no_data_iv);
        no_data_tv1 = (TextView) rootView.findViewById(R.id.no_data_tv1);
        no_data_tv2 = (TextView) rootView.findViewById(R.id.no_data_tv2);
        listView = (RecyclerView) rootView.findViewById(R.id.listView);


        no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
        no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
        no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        listView.setLayoutManager(layoutManager);

        View footview = LayoutInflater.from(context).inflate(R.layout.empty_footview, null);

        adapter = new TasksListAdapter(context);
        adapter.addFootView(footview, false);
        listView.setAdapter(adapter);
        // A tap opens the edit screen for the row at that position in list. The result comes back
        // through onActivityResult with Code.CODE_EDIT_TASK.
        adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos) {
                Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("taskID", list.get(pos).getTaskID());
                intent.putExtras(bundle);
                startActivityForResult(intent, Code.CODE_EDIT_TASK);
            }
        });

        adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(final int position) {


                AlertDialog.Builder build = new AlertDialog.Builder(context);
                // Choice 0 edits the task; any other choice asks for confirmation and then deletes
                // it.
                String[] items = new String[]{"Edit", "Delete"};

                build.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("taskID", list.get(position).getTaskID());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, Code.CODE_EDIT_TASK);
                        } else {
                            AlertDialog.Builder altDia = new AlertDialog.Builder(context);
                            altDia.setTitle(context.getResources().getString(R.string.delete_task)).setMessage("Do you want to delete '" + list.get(position).getName() + "'?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            String taskIDs = list.get(position).getTaskID();

                                            String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                                            // The task is read before the local delete, so MyAsyn
                                            // still has its data for the remote delete.
                                            TaskDao taskDao = dbutil.getTask_taskID(taskIDs);
                                            taskDao.setUpdateTime(updateTime);
                                            dbutil.deleteTask(taskIDs, updateTime);
                                            // list.remove returns the removed row, which is then
                                            // removed from tempList as well, so a later setFilter
                                            // or hideCompleted does not bring it back.
                                            tempList.remove(list.remove(position));
                                            // This runs on the main thread inside a dialog click,
                                            // so the views are switched directly here without a
                                            // handler message.
                                            if (list.size() <= 0) {
                                                listView.setVisibility(View.GONE);
                                                no_data.setVisibility(View.VISIBLE);
                                            } else {
                                                listView.setVisibility(View.VISIBLE);
                                                no_data.setVisibility(View.GONE);
                                            }
                                            adapter.setData(list);
                                            adapter.notifyDataSetChanged();
                                            // The remote delete starts on the shared pool after
                                            // the screen has already changed. The host is notified
                                            // at once, before that remote call finishes.
                                            new MyAsyn().executeOnExecutor(service, taskDao);
                                            callBack.callback();
                                        }
                                    }).setNegativeButton("No", null);
                            altDia.create().show();

                        }
                    }
                });
                AlertDialog dialog = build.create();
                dialog.show();

            }
        });
        adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
            @Override
            public void onCompleteStatusChangeListener() {
                getData(context, listId, tagId, hide);
                callBack.callback();
            }
        });

        // The first load uses the inbox list's id read from the database, with the current tag and
        // hide values.
        ListsDao listitem = dbutil.getLists_Inbox();
        getData(context, listitem.getListID(), tagId, hide);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//从别的activity返回时接受数据
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the edit screen reload the data and notify the host; other request
        // codes are ignored.
        if (requestCode == Code.CODE_EDIT_TASK) {
            getData(context, listId, tagId, hide);
            callBack.callback();
        }
    }

    /**
     * 选中的list发生变化时侧边复合型状态变化，还要更新数据显示
     *
     * @param context context
     * @param action  action
     * @param lists   listitem
     */
    @Override
    public void refreshData(Context context, String action, String lists, String tagId, int hide) {
        // Reacts only to the action item_inbox with a non-null list id. It stores all three
        // conditions so later reloads and filters reuse them.
        super.refreshData(context, action, lists, tagId, hide);
        if (action.equals("item_inbox") && lists != null) {
            listId = lists;
            this.tagId = tagId;
            this.hide = hide;
            // When this arrives before onCreate, dbutil is still null, so the helper, application
            // and date order are set up here from the passed context. getData creates its executor
            // on demand.
            if (dbutil == null) {
                dbutil = new DatebaseUtil(context);
                application = MyApplication.instance;
                dateOrder = DateFormat.getDateFormatOrder(context);
                if (dateOrder[0] == 'd') {
                    isDayMonth = true;
                } else if (dateOrder[0] == 'M') {
                    isDayMonth = false;
                } else if (dateOrder[0] == 'y') {
                    isDayMonth = false;
                } else {
                    isDayMonth = false;
                }
            }
            getData(context, lists, tagId, hide);
        }
    }

    /**
     * 根据当前的listId,tagId,hide三个condition获取数据
     * 一旦三个condition中的一个发生变化都需要更新数据
     *
     * @param context context
     * @param listId  listId
     * @param tagId   tagId
     * @param hide    hide
     */
    private void getData(final Context context, final String listId, final String tagId, final int hide) {
        // The executor is recreated on demand, for example when refreshData arrives before
        // onCreate or after onDestroy has shut it down.
        if (getDataService == null) {
            getDataService = Executors.newSingleThreadExecutor();
        }
        getDataService.execute(new Runnable() {
            @Override
            public void run() {
                // Today's and tomorrow's day strings from Tools are compared as longs with each
                // task's end time, so all of them must parse as numbers.
                long currentTimeLong = System.currentTimeMillis();
                String dayStr = Tools.getDayTomorrowStr(currentTimeLong);
                String today = Tools.getDayTimeStr(currentTimeLong);
                // Maps each owner's user id to its avatar, or to null when that owner has no icon.
                ArrayList<OwnerDao> ownerList = dbutil.getAllOwner();
                HashMap<String, Bitmap> owner = new HashMap<>();
                for (int i = 0; i < ownerList.size(); i++) {
                    Bitmap avatar = null;
                    if (ownerList.get(i).getIcon() != null) {
                        avatar = Tools.getAvatar(context, ownerList.get(i).getIcon());
                    }
                    owner.put(ownerList.get(i).getUserID(), avatar);
                }
                final ArrayList<LLTaskDao> loaded = new ArrayList<>();
                // A row is built for each task of the requested list, in the order the database
                // returns them, before any sorting.
                ArrayList<TaskDao> arrayList = dbutil.getTaskByListId(listId);
                for (TaskDao item : arrayList) {
                    int owner_id = 0;
                    try {
                        // The flag is JSON. When its text contains the owner key, that key's value
                        // is read as a String and parsed as an int. A JSONException is only
                        // printed, and the owner id stays 0.
                        if ((item.getFlag() != null && !item.getFlag().isEmpty())) {
                            JSONObject taskjson = new JSONObject(item.getFlag());
                            if (item.getFlag().contains(MyApplication.owner_ownerID)) {
                                owner_id = Integer.parseInt((String) taskjson.get(MyApplication.owner_ownerID));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String end_time = item.getEndTime();
                    String complete_time = item.getCompletedTime();
                    LLTaskDao task = new LLTaskDao();
                    task.setComplete(item.getCompleted());
                    task.setTagId(item.getTagID());
                    // Every row built here gets 3, which callbackData exports as itemType.
                    task.setIi(3);
                    if (end_time == null) {
                        task.setEndTime("No due date");
                    } else {
                        // endTime holds the due date formatted by MyApplication.getEmailDate, or
                        // No due date; callbackData exports it.
                        task.setEndTime(MyApplication.getEmailDate(end_time));
                    }
                    // Open tasks fall into four cases by end time. stats is 1 and colour is 1 only
                    // for overdue rows; every other open row gets stats 2 and colour 0.
                    if (item.getCompleted() == 0) {
                        if (end_time == null) {
                            task.setShow_time("No due date");
                        } else {
                            // Open rows show their end time relative to now, using the date order
                            // found in onCreate.
                            task.setShow_time(MyApplication.timeFormatToDate(currentTimeLong, end_time + "", isDayMonth));
                        }


                        if (end_time == null) {
                            // Open rows take the avatar that the owner map holds under
                            // MyApplication.owner_ownerID, which is null when there is no such
                            // entry or no icon.
                            task.setOwnerID(owner.get(MyApplication.owner_ownerID));
                            task.setTaskID(item.getTaskID());
                            task.setName(item.getName());
                            task.setFlag(owner_id);
                            task.setTime("No due date");
                            task.setColor(0);
                            task.setStats(2);
                            // The compare key groups rows for ascArrange: no due date gets 0,
                            // overdue rows their end time, today and later rows the end time with
                            // 1 appended, and completed rows the completion time with 11 appended.
                            // Example with equal-length times and today 600: overdue 500 stays
                            // 500, today gives 6001, future 700 gives 7001, and completed at 650
                            // gives 65011. Ascending order is then no date, overdue, today,
                            // future, completed.
                            task.setXXcompareTime("0");
                        } else if (Long.parseLong(end_time) == Long.parseLong(today)) {
                            task.setOwnerID(owner.get(MyApplication.owner_ownerID));
                            task.setTaskID(item.getTaskID());
                            task.setName(item.getName());
                            task.setFlag(owner_id);
                            task.setTime("Today");
                            task.setColor(0);
                            task.setStats(2);
                            task.setXXcompareTime(item.getEndTime() + "1");
                        } else if (Long.parseLong(end_time) < Long.parseLong(today)) {
                            task.setOwnerID(owner.get(MyApplication.owner_ownerID));
                            task.setTaskID(item.getTaskID());
                            task.setName(item.getName());
                            task.setFlag(owner_id);
                            task.setTime("Due");
                            task.setColor(1);
                            task.setStats(1);
                            task.setXXcompareTime(item.getEndTime());
                        } else if (Long.parseLong(end_time) > Long.parseLong(today)) {
                            task.setOwnerID(owner.get(MyApplication.owner_ownerID));
                            task.setTaskID(item.getTaskID());
                            task.setName(item.getName());
                            task.setFlag(owner_id);
                            // A future end time equal to tomorrow's day string is labelled
                            // Tomorrow; any later one is labelled Start.
                            if (Long.parseLong(end_time) == Long.parseLong(dayStr)) {
                                task.setTime("Tomorrow");
                            } else {
                                task.setTime("Start");
                            }
                            task.setColor(0);
                            task.setStats(2);
                            task.setXXcompareTime(item.getEndTime() + "1");
                        }
                    } else {
                        // Completed rows take their shown time from the completion time and get no
                        // owner avatar.
                        task.setShow_time(MyApplication.timeFormatToDate(currentTimeLong, complete_time + "", isDayMonth));
                        task.setTaskID(item.getTaskID());
                        task.setName(item.getName());
                        task.setFlag(owner_id);
                        task.setTime("Completed");
                        task.setColor(0);
                        task.setStats(3);
                        task.setXXcompareTime(item.getCompletedTime() + "11");
                    }

                    loaded.add(task);
                }
                // Both sorts run on loaded, which becomes tempList. Later filters therefore keep
                // this order.
                ascArrange(loaded);
                descArrange(loaded);
                // This local copy shadows the field so filtering leaves the loaded rows unfiltered.
                final ArrayList<LLTaskDao> tempList = (ArrayList<LLTaskDao>) loaded.clone();
                // Applies the tag test and then the hide test. These are the same tests setFilter
                // uses in the opposite order, and they give the same rows.
                if (tagId != null && !tagId.equals("0000")) {//过滤tag
                    Iterator<LLTaskDao> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        LLTaskDao item = iterator.next();
                        if (item.getTagId() == null || (!item.getTagId().contains(tagId))) {
                            iterator.remove();
                        }
                    }
                }
                if (hide == 1) {//过滤completed的
                    Iterator<LLTaskDao> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        LLTaskDao item = iterator.next();
                        if (item.getComplete() == 1) {
                            iterator.remove();
                        }
                    }
                }
                // The fields are swapped only on the main thread. This runnable is queued before
                // message -1 on the same handler, so it runs first and the redraw sees the new
                // list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        InboxTasksFragment.this.tempList = loaded;
                        InboxTasksFragment.this.list.clear();
                        InboxTasksFragment.this.list.addAll(tempList);
                    }
                });
                handler.sendEmptyMessage(-1);
            }
        });

    }

    /**
     * Sorts by XXcompareTime parsed as a long, smallest first. Every row needs a numeric key, and
     * getData sets one in each branch.
     */
    public void ascArrange(ArrayList<LLTaskDao> tasks) {//按比较时间升序排列
        Collections.sort(tasks, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                long tempTime1 = Long.parseLong(o1.getXXcompareTime());
                long tempTime2 = Long.parseLong(o2.getXXcompareTime());
                if (tempTime1 == tempTime2) {
                    return 0;
                } else if (tempTime1 > tempTime2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * The comparator orders only pairs where both rows are labelled Completed, larger key first;
     * every other pair compares as equal.
     */
    public void descArrange(ArrayList<LLTaskDao> tasks) {//已完成的task之间按比较时间降序排列
        Collections.sort(tasks, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {

                if (o1.getTime().equals("Completed") && o2.getTime().equals("Completed")) {
                    long tempTime1 = Long.parseLong(o1.getXXcompareTime());
                    long tempTime2 = Long.parseLong(o2.getXXcompareTime());
                    if (tempTime1 == tempTime2) {
                        return 0;
                    } else if (tempTime1 > tempTime2) {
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

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getDataService != null) {
            getDataService.shutdown();
            getDataService = null;
        }
    }

    /**
     * 用于在服务器上删除task的异步任务
     */
    class MyAsyn extends AsyncTask<TaskDao, Integer, String> {

        @Override
        protected String doInBackground(TaskDao... params) {
            if (MyApplication.isNetworkConnected(context)) {
                String nowTime = Tools.getTimeStr(Tools.getTimeNow());
                TaskDao taskDao = params[0];
                String taskID = taskDao.getTaskID();
                taskDao.setUpdateTime(nowTime);
                TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
                dbutil.changeTaskUpload(taskDao.getCompleted(), taskID, nowTime, taskDao.getCompletedTime());
                callBack.callback();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Redraws from list: an empty list hides the RecyclerView and shows the no-data view,
            // and a non-empty list does the reverse. Returning false lets Handler's own
            // handleMessage run as well.
            if (InboxTasksFragment.this.list.size() <= 0) {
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
     * 返回当前展示的数据
     */
    @Override
    public List<Map<String, Object>> callbackData() {
        // Exports the displayed rows in display order as maps of itemType, name, time and
        // complete. time is the formatted end time or No due date, not the label shown in the row.
        List<Map<String, Object>> listData=new ArrayList<>();
        for(LLTaskDao taskDao:list){
            Map<String, Object> map = new HashMap<String, Object>();
            int itemType = taskDao.getIi();
            String name = taskDao.getName();
            String dateTime =  taskDao.getEndTime();

            int completed = taskDao.getComplete();              //等于0为正常、1为完成
            map.put("itemType", itemType);
            map.put("name", name);
            map.put("time", dateTime);
            map.put("complete", completed);
            listData.add(map);
        }
        return listData;

    }
}
