/*
 * Shows the signed-in owner's tasks that have no due date in a RecyclerView, with an empty-state
 * panel when nothing is left after filtering. getData reads the tasks on one background thread,
 * turns each into a row model, sorts the rows and applies the hide-completed and tag filters, then
 * hands the result to the main thread through the handler, which swaps the adapter data. The
 * sorted, unfiltered rows stay cached in tempList, so setFilter and hideCompleted can re-filter
 * without a database read. Deleting, editing or completing a task reloads or updates the rows and
 * notifies the host activity through its DataChangeCallBack.
 */
package com.obrevio.taskify.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.service.AlarmNotifiService;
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

public class UndatedTaskFragment extends BaseFragment {
    private DatebaseUtil dbUtil;

    private Context context;
    private TasksListAdapter adapter;
    private RecyclerView listView;
    private int aysn_flag;
    /**
     * Pool thread that runs MyAsyn for remote deletes.
     */
    private ExecutorService service;
    private ThreadPoolManager threadPoolManager;
    private MyApplication application;
    private DataChangeCallBack callBack;
    private SettingDao settingDao;
    private boolean isd_M;
    /**
     * Date field order for the device locale; only its first character is checked in onCreate.
     */
    private char[] d_M_y;
    private LinearLayout no_data;
    private ImageView no_data_iv;
    private TextView no_data_tv1;
    private TextView no_data_tv2;
    /**
     * Sorted rows before any filtering, replaced on each load; rows in list are the same
     * instances, so a row removed from list can be removed from here by object.
     */
    private ArrayList<LLTaskDao> tempList=new ArrayList<>();
    /**
     * Rows currently shown after filtering; the click handlers read rows from this field by
     * position, so it is refilled in place and changed only on the main thread.
     */
    private ArrayList<LLTaskDao> list = new ArrayList<>();
    /**
     * A single worker thread, so loads run one after another in call order and their results reach
     * the main thread in that order.
     */
    private ExecutorService getDataService= Executors.newSingleThreadExecutor();
    /**
     * 1 hides tasks marked complete; any other value shows them.
     */
    private int hide=0;
    /**
     * "0000" means no tag filter; any other value keeps only rows whose tag ID contains it.
     */
    private String tagId="0000";

    /**
     * Set once the views and adapter exist; the handler touches them, so setUserVisibleHint loads
     * only after this is true.
     */
    private Boolean isCreated=false;
    /**
     * Created without an explicit looper, so it runs on the thread that constructs the fragment;
     * every message refreshes the screen from list, whatever its what value.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Show the empty-state panel instead of the list when filtering left no rows.
            if (list.size()<=0){
                listView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }else {
                listView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        // The host must implement DataChangeCallBack; any other context makes this cast throw.
        callBack= (DataChangeCallBack) context;

    }

    /**
     * Sets the filters used by the first load in onCreateView; it does not reload by itself.
     */
    public void setShowData(String tagId,int hide){
        this.tagId=tagId;
        this.hide=hide;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView finishes, the adapter does not exist, and onCreateView does its own
        // first load.
        if (isVisibleToUser&&isCreated) {
            getData(context,tagId,hide);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list=new ArrayList<>();
        dbUtil = new DatebaseUtil(context);
        application=MyApplication.instance;
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        d_M_y = DateFormat.getDateFormatOrder(context);
        // isd_M is true only when the locale puts the day first; month-first, year-first or any
        // other order gives false.
        if (d_M_y[0]=='d'){
            isd_M=true;
        }else if (d_M_y[0]=='M'){
            isd_M=false;
        }else if (d_M_y[0]=='y'){
            isd_M=false;

        }else {
            isd_M=false;
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list,null);

        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
        no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
        no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
        no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
        no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        View foot = LayoutInflater.from(context).inflate(R.layout.empty_footview,null);
        adapter = new TasksListAdapter(context);
        adapter.addFootView(foot,false);
        listView.setAdapter(adapter);
        // Positions index into list, the same rows handed to the adapter.
        adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                Intent intent=new Intent(context,ListsTaskEditTaskActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("taskID",list.get(position).getTaskID());
                intent.putExtras(bundle);
                // This request code makes onActivityResult reload the rows after editing.
                startActivityForResult(intent,Code.CODE_EDIT_TASK);

            }
        });
        adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(final int position) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                // Item index 0 is Edit and 1 is Delete, matched by the switch below.
                String[] items = {"Edit", "Delete"};
                alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent=new Intent(context,ListsTaskEditTaskActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("taskID",list.get(position).getTaskID());
                                intent.putExtras(bundle);
                                startActivityForResult(intent,1);

                                break;
                            case 1: {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.delete_task);
                                builder.setMessage("Do you want to delete '"+list.get(position).getName()+"'?");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        String taskID = list.get(position).getTaskID();
                                        String s = Tools.getTimeStr(System.currentTimeMillis());
                                        // The stored task is fetched before the local delete, so
                                        // the background task still has its fields, stamped with
                                        // the same deletion time.
                                        TaskDao k = dbUtil.getTask_taskID(taskID);
                                        k.setUpdateTime(s);
                                        dbUtil.deleteTask(taskID,s);

                                        // list.remove returns the removed row, and that same
                                        // instance is removed from the cache, so a later setFilter
                                        // or hideCompleted does not bring it back.
                                        tempList.remove(list.remove(position));
                                        if (list.size()<=0){
                                            listView.setVisibility(View.GONE);
                                            no_data.setVisibility(View.VISIBLE);
                                        }else {
                                            listView.setVisibility(View.VISIBLE);
                                            no_data.setVisibility(View.GONE);
                                        }
                                        adapter.setData(list);
                                        adapter.notifyDataSetChanged();
                                        // The remote delete runs on the pool thread; the row is
                                        // already gone locally, so the screen does not wait for
                                        // the network.
                                        new MyAsyn().executeOnExecutor(service,k);
                                        // Reminders are stopped and the alarm service started
                                        // again, so alarms follow the task set without the deleted
                                        // task.
                                        AlarmNotifiService.stopRemind(context);
                                        Intent intentz = new Intent(context, AlarmNotifiService.class);
                                        context.startService(intentz);
                                        callBack.callback();


                                    }
                                });
                                builder.setNegativeButton("No", null);
                                builder.create().show();


                            }
                        }




                    }
                });
                alertBuilder.create().show();
            }
        });

        adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
            @Override
            public void onCompleteStatusChangeListener() {
                // Completion changes the sort key and the hide filter result, so the rows are
                // rebuilt from the database.
                getData(context,tagId,hide);
                callBack.callback();
            }
        });
        // The first load happens here; isCreated is set after it, so setUserVisibleHint only
        // handles later loads.
        getData(context,tagId,hide);
        isCreated=true;
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads queued before this still run; a getData call after it would be rejected by the
        // executor.
        getDataService.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for Code.CODE_EDIT_TASK trigger a reload, followed by a host notification.
        if (requestCode==Code.CODE_EDIT_TASK){
            getData(context,tagId,hide);
            callBack.callback();

        }
    }

    /**
     * The filters are passed in, so the runnable uses the values at call time; the hide and tagId
     * fields are not changed here.
     */
    private void getData(final Context context,final String tagId,final int hide){

        getDataService.execute(new Runnable() {
            @Override
            public void run() {
                // A new database helper is made on the worker thread and stored in dbUtil, which
                // the delete dialog and MyAsyn also use.
                dbUtil=new DatebaseUtil(context);
                settingDao=dbUtil.getSetting();
                // Local list shadowing the field; it is published to the field only on the main
                // thread below.
                final ArrayList<LLTaskDao> tempList=new ArrayList<>();
                List<TaskDao> undatedTasks = dbUtil.getUndatedTasks(application.owner_ownerID);
                for (TaskDao k:undatedTasks){

                    int a =0;
                    try {
                        // Flag holds JSON keyed by owner ID with a numeric string per owner; a
                        // task without a flag or without this owner keeps 0. The contains check is
                        // on the raw text, so if the ID appears only as a value, get throws and
                        // the catch leaves 0. For example, {"u1":"2"} with owner u1 gives 2.
                        if (k.getFlag()!=null&&!k.getFlag().isEmpty()){
                            JSONObject jsonObject=new JSONObject(k.getFlag());
                            if (k.getFlag().contains(application.owner_ownerID)){

                                String aa = (String) jsonObject.get(application.owner_ownerID);
                                a = Integer.parseInt(aa);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LLTaskDao llTaskDao=new LLTaskDao();
                    llTaskDao.setComplete(k.getCompleted());
                    llTaskDao.setTagId(k.getTagID());
                    String endTime = k.getEndTime();
                    if (endTime==null){
                        llTaskDao.setEndTime("No due date");
                    }else {
                        llTaskDao.setEndTime(application.getEmailDate(endTime));
                    }
                    // Item type 3, reported as itemType by callbackData.
                    llTaskDao.setIi(3);
                    // The sort key appends "11" to an open task's update time and "1" to any other
                    // task's completion time, so with time strings of equal length an open task's
                    // key is one digit longer and sorts first. For example, times 500 and 900 give
                    // 50011 for an open task and 9001 for a completed one.
                    if (k.getCompleted().intValue()==0){
                        llTaskDao.setShow_time("No due date");
                        llTaskDao.setTime("Due");
                        llTaskDao.setColor(0);
                        llTaskDao.setXXcompareTime(k.getUpdateTime()+"11");

                    }else {
                        llTaskDao.setShow_time("No due date");
                        llTaskDao.setTime("Completed");
                        llTaskDao.setColor(0);
                        llTaskDao.setXXcompareTime(k.getCompletedTime()+"1");
                    }
                    llTaskDao.setTaskID(k.getTaskID());
                    llTaskDao.setName(k.getName());
                    llTaskDao.setFlag(a);
                    llTaskDao.setStats(2);
                    tempList.add(llTaskDao);
                }
                // Sorting happens before filtering, so the cache and the filtered list share one
                // order.
                Arrange(tempList);
                // Shallow copy: the filters drop rows from the copy only, and both lists hold the
                // same row objects.
                final ArrayList<LLTaskDao> temp1 = (ArrayList<LLTaskDao>) tempList.clone();
                // hide 1 drops rows whose complete value is 1.
                if (hide==1){
                    Iterator<LLTaskDao> iterator1 = temp1.iterator();
                    while (iterator1.hasNext()){
                        LLTaskDao next = iterator1.next();
                        if (next.getComplete()==1){
                            iterator1.remove();
                        }
                    }
                }
                // Tag match is a substring test on the row's tag ID text; rows without a tag are
                // dropped.
                if (tagId!=null&&!tagId.equals("0000")){
                    Iterator<LLTaskDao> iterator2 = temp1.iterator();
                    while (iterator2.hasNext()){
                        LLTaskDao next = iterator2.next();
                        if (next.getTagId() == null || !next.getTagId().contains(tagId)) {
                            iterator2.remove();
                        }
                    }
                }
                // The shared lists and the adapter are changed on the main thread;
                // sendEmptyMessage queues the screen refresh behind this runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UndatedTaskFragment.this.tempList=tempList;
                        list.clear();
                        list.addAll(temp1);
                        handler.sendEmptyMessage(-1);
                    }
                });


            }
        });

    }

    @Override
    public void refreshData(final Context context, final String itemToday, String itemWeek, final String tagId, int hide) {
        super.refreshData(context,itemToday,itemWeek,tagId,hide);
        if (itemToday.equals("item_today")){
            this.hide=hide;
            this.tagId=tagId;
            getData(context,tagId,hide);

        }
    }


    /**
     * Sorts in place, largest key first; keys must parse as long, so a time string that is null or
     * not all digits throws NumberFormatException. Equal keys return 0 and, since Collections.sort
     * is stable, keep database order.
     */
    public void Arrange(ArrayList<LLTaskDao> list) {

        Collections.sort(list, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                long a1 = Long.parseLong(o1.getXXcompareTime());
                long a2 = Long.parseLong(o2.getXXcompareTime());
                if (a1==a2){
                    return 0;
                }else if (a1>a2){
                    return -1;
                }else {
                    return 1;
                }
            }
        });

    }

    @Override
    public void setFilter(String tagId) {
        super.setFilter(tagId);
        this.tagId=tagId;
        if (tempList==null){
            return;
        }
        ArrayList<LLTaskDao> temp1 = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide==1){
            Iterator<LLTaskDao> iterator1 = temp1.iterator();
            while (iterator1.hasNext()){
                LLTaskDao next = iterator1.next();
                if (next.getComplete()==1){
                    iterator1.remove();
                }
            }
        }
        if (tagId!=null&&!tagId.equals("0000")){
            Iterator<LLTaskDao> iterator2 = temp1.iterator();
            while (iterator2.hasNext()){
                LLTaskDao next = iterator2.next();
                if (next.getTagId() == null || !next.getTagId().contains(tagId)) {
                    iterator2.remove();
                }
            }
        }
        // Refilled in place rather than replaced, because the click handlers read rows from this
        // field by position.
        list.clear();
        list.addAll(temp1);
        handler.sendEmptyMessage(-1);

    }

    @Override
    public void hideCompleted(int hide) {
        super.hideCompleted(hide);
        this.hide=hide;
        if (tempList==null){
            return;
        }
        ArrayList<LLTaskDao> temp1 = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide==1){
            Iterator<LLTaskDao> iterator1 = temp1.iterator();
            while (iterator1.hasNext()){
                LLTaskDao next = iterator1.next();
                if (next.getComplete()==1){
                    iterator1.remove();
                }
            }
        }
        if (tagId!=null&&!tagId.equals("0000")){
            Iterator<LLTaskDao> iterator2 = temp1.iterator();
            while (iterator2.hasNext()){
                LLTaskDao next = iterator2.next();
                if (next.getTagId() == null || !next.getTagId().contains(tagId)) {
                    iterator2.remove();
                }
            }
        }
        list.clear();
        list.addAll(temp1);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public List<Map<String, Object>> callbackData() {
        List<Map<String, Object>> dataList=new ArrayList<>();
        for (LLTaskDao k:list){

            Map<String, Object> map =new HashMap<>();
            int ii = k.getIi();
            String name = k.getName();
            String endTime = k.getEndTime();
            int complete = k.getComplete();

            map.put("itemType",ii);
            map.put("name",name);
            map.put("time",endTime);
            map.put("complete",complete);
            dataList.add(map);


        }

        return dataList;
    }

    /**
     * Deletes a task from the remote table on a pool thread, then notifies the host on the main
     * thread whether or not the delete ran.
     */
    class MyAsyn extends AsyncTask<TaskDao,Integer,String> {

        @Override
        protected String doInBackground(TaskDao... params) {
            TaskDao k = params[0];
            String taskID = k.getTaskID();
            try {
                // Offline, nothing is sent and the task keeps only its local deletion.
                if (application.isNetworkConnected(context)) {
                    String s2 = Tools.getTimeStr(Tools.getTimeNow());
                    // Stamps a fresh update time for the remote delete and the local upload
                    // record.
                    k.setUpdateTime(s2);
                    TaskifyTableAmazonawsUntils.deleteTaskItem(k);
                    // Reached only when the remote delete did not throw; any exception skips this
                    // and is only printed.
                    dbUtil.changeTaskUpload(k.getCompleted().intValue(), taskID, s2, k.getCompletedTime());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after the background step, so the host can refresh from
            // here.
            callBack.callback();
        }
    }



}
