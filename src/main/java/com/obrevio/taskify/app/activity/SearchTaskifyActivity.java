/*
 * Searches the user's tasks and projects by name and lists the matches. show() reads tasks,
 * projects and owner avatars from the local database on a background thread. It turns each one
 * into a FilterDao row with a status label, colour, date text and sort key, sorts the rows,
 * filters them by the current query and hands the result to the main thread through showBuiltList.
 * While the user types, the query listener refilters the last installed mList on the spot. A tap
 * opens a screen chosen by the row's flag. A long press offers Edit or Delete; Delete marks local
 * rows, sends the removal to the remote table on the shared executor when online, rebuilds the
 * list and restarts the reminder service.
 */
package com.obrevio.taskify.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.FilterAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.FilterDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTaskifyActivity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * Assigned in onCreate after the query listener is registered; the listener and the click
     * handlers reach it only after onCreate has returned.
     */
    private ListView listview;

    /**
     * Filled by getData on the rebuild thread and read in the same thread right after, under
     * showLock.
     */
    private ArrayList<TaskDao> task;
    /**
     * Stays an empty list when application.type is 0, so the project pass in show() has nothing to
     * add in that mode.
     */
    private ArrayList<ProjectDao> project;

    private MyApplication application;
    private DatebaseUtil dbutil;
    private SearchView searchView;
    /**
     * Reused for every row built in show(); each loop turn assigns a fresh FilterDao before
     * filling it, so rows already added to mList are not overwritten.
     */
    private FilterDao entity;
    /**
     * Last query text. show() reads it from its worker thread, so a rebuild applies the same
     * filter the user last typed.
     */
    private String search;
    private ThreadPoolManager threadPoolManager;
    /**
     * Executor from ThreadPoolManager; both delete tasks, DDBTaskAsync and MyAsyn, are started on
     * it with executeOnExecutor.
     */
    private ExecutorService service;
    /**
     * Rows the adapter currently shows. The click and long-click handlers index it by list
     * position, so it must be replaced together with the adapter, as showBuiltList and the query
     * listener do.
     */
    private ArrayList<FilterDao> newList;
    /**
     * Every row from the last finished rebuild, in sorted order; the query listener filters this
     * list rather than querying the database again.
     */
    private ArrayList<FilterDao> mList = new ArrayList<FilterDao>();
    /**
     * Static, so one value is shared by all instances; each completed row copies it into its hide
     * field when it is built.
     */
    public static int hide = 0 ;
    /**
     * True when the locale's date order starts with the day; selects "day month" over "month day"
     * for every date label.
     */
    private boolean isd_M = false;
    private char[] d_M_y;
    /**
     * index and top hold the first visible row and its pixel offset, written by the scroll
     * listener and reapplied after each adapter swap so the list keeps its place.
     */
    int index;
    int top;
    private SettingDao settingDao;
    /**
     * Working list for one project at a time in show(): that project's tasks, after filtering,
     * used for its counts.
     */
    private ArrayList<TaskDao> taskDaos;
    private   LinearLayout  no_data;
    private TaskifySummaryTable t_pro;
    private TaskifySummaryTable t_list;
    private ArrayList<TaskifySummaryTable> t_tasks;
    /**
     * Maps each owner's user ID to an avatar bitmap; rebuilt on every show() and used for task
     * holders, member icons and project managers.
     */
    private Map<String, Bitmap> params;
    private FilterAdapter adapter;
    /**
     * Lock around the whole rebuild body, so two overlapping show() calls run one after the other
     * instead of both writing task, project, entity and params at once.
     */
    private final Object showLock = new Object();
    /**
     * Message 0 installs the adapter set by the query listener and restores the saved scroll
     * position. The view changes have to run here, on the main thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 0){
                listview.setAdapter(adapter);
                listview.setSelectionFromTop(index, top);
            }
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; the event still goes on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_taskify);
        // Local database helper used by both the rebuild and the delete paths.
        dbutil = new DatebaseUtil(this);
		application = (MyApplication) getApplication();
        threadPoolManager = ThreadPoolManager.getTnstance();

        // Must be set before any delete can be confirmed, since each delete path passes it to
        // executeOnExecutor.
        service = threadPoolManager.getThread();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEW_SEARCH");
        // Registered here and unregistered in onDestroy, so any NEW_SEARCH broadcast received
        // while the activity exists triggers a rebuild.
        registerReceiver(mReceiver, intentFilter);

        toolbar= (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        no_data = (LinearLayout) findViewById(R.id.no_data);
        TextView no_data_tv2 = (TextView) findViewById(R.id.no_data_tv2);
        // The empty-state view is reused here with only its first line of text.
        no_data_tv2.setVisibility(View.GONE);

        searchView = (SearchView) findViewById(R.id.searchview);
        // Opens the search field already expanded, so the user can type at once.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            public boolean onQueryTextChange(String s) {
                // Stored so that show() can reapply the same filter to a fresh rebuild.
                search = s+"";



                // Here an empty query yields an empty list, while show() lists every row when the
                // query is empty; so clearing the field hides all rows until the next rebuild.
                if (search == null || search.length() == 0) {

                    newList = new ArrayList<FilterDao>();
                    // newList was just created empty, so the else branch is the one taken, and the
                    // empty-state view replaces the list.
                    if(newList.size()>0){
                        listview.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }else{
                        listview.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    // The adapter goes into a field first; handler message 0 reads that field and
                    // installs it.
                    adapter = new FilterAdapter(newList,SearchTaskifyActivity.this);
                    mHandler.sendEmptyMessage(0);

                } else {
                    newList = new ArrayList<FilterDao>();


                    // Case-insensitive substring match that keeps mList's sorted order; for
                    // example the query "rep" matches "Weekly Report" and "report draft".
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getTaskName_list().toLowerCase() != null
                                && mList.get(i).getTaskName_list().toLowerCase().contains(search.toLowerCase())) {
                            newList.add(mList.get(i));
                        }
                    }
                    // Either the list or the empty-state view is visible, never both.
                    if(newList.size()>0){
                        listview.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }else{
                        listview.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    adapter = new FilterAdapter(newList,SearchTaskifyActivity.this);
                    mHandler.sendEmptyMessage(0);

                }



                // Returning false leaves the SearchView's default handling in place for text
                // changes; the same holds for submit below.
                return false;
            }

            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        listview = (ListView) findViewById(R.id.listView1);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The flag set in show() picks the target screen. 2 marks a task without a start
                // time, 1 a task with start and end times, 0 a project. Projects are sent with a
                // "projectID" extra and tasks with "taskID". Request code 1 adds nothing here,
                // because onActivityResult only calls super; the list refreshes when onResume
                // calls show() on return.
                if (newList.get(position).getFlag() == 2) {
                    Intent intent = new Intent(SearchTaskifyActivity.this,
                            ListsTaskEditTaskActivity.class);
                    intent.putExtra("taskID", newList.get(position).getTaskID_list());
                    startActivityForResult(intent,1);
                } else if (newList.get(position).getFlag() == 1) {
                    Intent intent = new Intent(SearchTaskifyActivity.this,
                            ShowProjectTaskActivity.class);
                    intent.putExtra("taskID", newList.get(position).getTaskID_list());
                    startActivityForResult(intent,1);
                } else if (newList.get(position).getFlag() == 0) {
                    Intent intent = new Intent(SearchTaskifyActivity.this,
                            TaskifyBusinessFragmentTaskActivity.class);
                    intent.putExtra("projectID", newList.get(position).getTaskID_list());
                    startActivityForResult(intent, 1);
                }



            }
        });
        // Each flag gets a two-item dialog: index 0 is Edit and index 1 asks for confirmation
        // before Delete. Returning true at the end consumes the long press, so the plain click
        // handler does not also fire.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (newList.get(position).getFlag() == 2) {
                    new AlertDialog.Builder(SearchTaskifyActivity.this).setItems(new String[] { "Edit", "Delete" }, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0: {
                                    Intent intent = new Intent(
                                            SearchTaskifyActivity.this,
                                            ListsTaskEditTaskActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Edit sends the same "taskID" key as a plain tap, but through
                                    // a Bundle.
                                    bundle.putString("taskID", newList
                                            .get(position).getTaskID_list());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent,1);
                                    break;
                                }

                                case 1: {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchTaskifyActivity.this);
                                    builder.setTitle(R.string.delete_task);
                                    builder.setMessage("Do you want to delete '" + newList.get(position).getTaskName_list()+ "'?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            // The ID is read from newList when Yes is pressed,
                                            // using the position captured at the long press.
                                            String taskID = newList
                                                    .get(position).getTaskID_list();
                                            String ut = Tools.getTimeStr(System
                                                    .currentTimeMillis());
                                            // The task row is loaded before it is marked deleted,
                                            // and it gets the same update time written locally, so
                                            // the background task receives a complete object.
                                            TaskDao task_taskID = dbutil.getTask_taskID(taskID);
                                            task_taskID.setUpdateTime(ut);
                                            // The local delete mark comes first, so the rebuild
                                            // started by show() below already sees the change,
                                            // even if the remote delete later fails or the device
                                            // is offline.
                                            dbutil.updateTaskDelete_taskID(taskID, ut);
                                            new DDBTaskAsync().executeOnExecutor(service, task_taskID);
                                            // Rebuilds the list on a new thread; the removed task
                                            // drops out once the result is posted back.
                                            show();

                                            // Reminders are stopped, then the notification service
                                            // is started again after the data change.
                                            AlarmNotifiService.stopRemind(SearchTaskifyActivity.this);


                                            Intent intent = new Intent(SearchTaskifyActivity.this,
                                                    AlarmNotifiService.class);
                                            startService(intent);
                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    // Tapping outside the dialog dismisses it, which has the same
                                    // effect as No.
                                    final  AlertDialog alertDialog = builder.create();
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    alertDialog.show();
                                    break;
                                }
                            }
                        }
                    }).show().setCanceledOnTouchOutside(true);
                } else if (newList.get(position).getFlag() == 1) {
                    new AlertDialog.Builder(SearchTaskifyActivity.this).setItems(new String[] { "Edit", "Delete" }, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0: {
                                    // Flag 1 rows, tasks with start and end times, are edited in
                                    // ListsProjectEditTaskActivity; their delete path matches the
                                    // one for flag 2 rows.
                                    Intent intent = new Intent(
                                            SearchTaskifyActivity.this,
                                            ListsProjectEditTaskActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("taskID", newList
                                            .get(position).getTaskID_list());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent,1);
                                    break;
                                }

                                case 1: {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchTaskifyActivity.this);
                                    builder.setTitle(R.string.delete_task);
                                    builder.setMessage("Do you want to delete '" + newList.get(position).getTaskName_list()+ "'?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            String taskID = newList
                                                    .get(position).getTaskID_list();
                                            String ut = Tools.getTimeStr(System
                                                    .currentTimeMillis());
                                            // Same order as the flag 2 path: load, stamp, mark
                                            // locally, delete remotely in the background, rebuild,
                                            // then restart reminders.
                                            TaskDao task_taskID = dbutil.getTask_taskID(taskID);
                                            task_taskID.setUpdateTime(ut);
                                            dbutil.updateTaskDelete_taskID(taskID, ut);
                                            new DDBTaskAsync().executeOnExecutor(service, task_taskID);

                                            show();
                                            AlarmNotifiService.stopRemind(SearchTaskifyActivity.this);


                                            Intent intent = new Intent(SearchTaskifyActivity.this,
                                                    AlarmNotifiService.class);
                                            startService(intent);
                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    final  AlertDialog alertDialog = builder.create();
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    alertDialog.show();
                                    break;
                                }
                            }
                        }
                    }).show().setCanceledOnTouchOutside(true);
                } else if (newList.get(position).getFlag() == 0) {
                    new AlertDialog.Builder(SearchTaskifyActivity.this).setItems(new String[] { "Edit", "Delete" }, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0: {
                                    // Project rows open the project editor with a "projectID"
                                    // extra.
                                    Intent intent = new Intent(
                                            SearchTaskifyActivity.this,
                                            ListsProjectEditProjectActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("projectID", newList
                                            .get(position).getTaskID_list());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 1);
                                    break;
                                }

                                case 1: {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchTaskifyActivity.this);
                                    builder.setTitle(R.string.delete_project);
                                    builder.setMessage("Do you want to delete '" + newList.get(position).getTaskName_list()+ "'?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            // When application.mold is 2, deleting a project is
                                            // refused with a toast and nothing changes; task
                                            // deletes above have no such check.
                                            if(application.mold==2)
                                            {
                                                Toast.makeText(SearchTaskifyActivity.this,"No permission to operate.",Toast.LENGTH_SHORT).show();
                                            }else{


                                                String proID = newList
                                                        .get(position).getTaskID_list();
                                                String ut = Tools.getTimeStr(System
                                                        .currentTimeMillis());

                                                ProjectDao project_projectID = dbutil.getProject_projectID(proID);
                                                project_projectID.setUpdateTime(ut);

                                                // The project's tasks are marked deleted first and
                                                // then the project itself, both with the same update
                                                // time.
                                                dbutil.updateTaskDelete(proID,ut);
                                                dbutil.updatePro_Delete(proID, ut);
                                                // MyAsyn sends the removal of the project, its tasks
                                                // and its comments to the remote table when online.
                                                new MyAsyn().executeOnExecutor(service, project_projectID);
                                                show();
                                                AlarmNotifiService.stopRemind(SearchTaskifyActivity.this);


                                                Intent intent = new Intent(SearchTaskifyActivity.this,
                                                        AlarmNotifiService.class);
                                                startService(intent);
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    final AlertDialog alertDialog = builder.create();
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    alertDialog.show();
                                    break;
                                }
                            }
                        }
                    }).show().setCanceledOnTouchOutside(true);
                }


                // Consumes the long press for every row, including one whose flag matches no
                // branch.
                return true;
            }
        });




	}
    /**
     * Does nothing beyond super; the screen refreshes through onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends one task's deletion to the remote table, then records the upload locally. Runs on the
     * shared executor.
     */
    class DDBTaskAsync extends AsyncTask<TaskDao, Integer, String> {
        @Override
        protected String doInBackground(TaskDao... params) {
            try {
                // With no network nothing is sent, and changeTaskUpload is not called for this
                // task.
                if (MyApplication.isNetworkConnected(SearchTaskifyActivity.this)) {
                        TaskDao task = params[0];
                        String taskid = task.getTaskID();

                        // The update time is taken again here, replacing the one the caller set.
                        String updateStr = Tools.getTimeStr(Tools.getTimeNow());
                        task.setUpdateTime(updateStr);
                        // The remote delete runs before the local upload record. If it throws, the
                        // catch below skips changeTaskUpload.
                        TaskifyTableAmazonawsUntils.deleteTaskItem(task);
                        dbutil.changeTaskUpload(task.getCompleted(),taskid,updateStr,task.getCompletedTime());


                }
            } catch (Exception e) {
                // Failures are printed only; the task returns null and onPostExecute does nothing
                // more.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a project deletion to the remote table: first its tasks, then its comments, then the
     * project row. Runs on the shared executor.
     */
    class MyAsyn extends AsyncTask<ProjectDao, Integer, String>{

        @Override
        protected String doInBackground(ProjectDao... params) {

            try {
                // Offline, nothing is sent, and none of the local upload or comment updates below
                // run.
                if(application.isNetworkConnected(SearchTaskifyActivity   .this))
                {

                        ProjectDao project = params[0];
                        String projectId = project.getProjectID();
                        String updateStr = Tools.getTimeStr(Tools.getTimeNow());


                        // Every task returned for this project is stamped with one shared update
                        // time and removed remotely, one at a time. Its upload state is then
                        // changed locally for the whole project in one call.
                        ArrayList<TaskDao> task_deleteList=dbutil.getTaskNotUploadByprojectID(projectId);

                        for(int i=0;i<task_deleteList.size();i++){
                            TaskDao task=task_deleteList.get(i);
                            task.setUpdateTime(updateStr);
                            TaskifyTableAmazonawsUntils.deleteTaskItem(task);
                        }
                        dbutil.changeTaskUploadByProOrListID(projectId,updateStr);

                        // Column 0 of each cursor row is passed to removeSummaryItem. The finally
                        // block closes the cursor even when a removal throws.
                        Cursor cursor1 = dbutil.getCommentDeleteByProjectID(projectId);
                        try {
                        while(cursor1.moveToNext()){
                            TaskifyTableAmazonawsUntils.removeSummaryItem(cursor1.getString(0));
                        }
                        } finally {
                        cursor1.close();
                        }
                        // Local comments are deleted only after every remote comment removal has
                        // succeeded, since a throw skips to the outer catch.
                        dbutil.deleteComment(projectId);



                    // The project row itself goes last. Any earlier exception leaves it on the
                    // remote table and locally not marked as uploaded.
                    project.setUpdateTime(updateStr);
                    TaskifyTableAmazonawsUntils.deleteProjectItem(project);
                    dbutil.changeProjectUpload(project.getCompleted(),projectId,updateStr,project.getCompletedTime());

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
    /**
     * Picks the data set by application.type. With 0, only the user's own tasks are read and
     * project stays empty. Otherwise projects and tasks for owner_ownerID are read. The lists
     * created first are replaced at once by the database results.
     */
    private void getData() {
        settingDao = dbutil.getSetting();

        if(application.type==0){

            task = new ArrayList<TaskDao>();
            project = new ArrayList<ProjectDao>();

            task = dbutil.getAllSelfTask();

        }else{
            task = new ArrayList<TaskDao>();
            project = new ArrayList<ProjectDao>();
            project = dbutil.getAllProject(application.owner_ownerID);

            task = dbutil.getAllTasks(application.owner_ownerID);
        }
    }
    /**
     * Rebuilds mList from the database on a new thread, sorts it, filters it by the current query
     * and posts the result to the main thread to display it. Runs on resume, on NEW_SEARCH and
     * after every delete.
     */
    private void show() {
        // The locale order decides the date format. For example, a locale ordered d, M, y sets
        // isd_M to true, and one ordered M, d, y or y, M, d sets it to false; only the first
        // character is checked.
        d_M_y = DateFormat.getDateFormatOrder(SearchTaskifyActivity.this);
        if (d_M_y[0] == 'd') {
            isd_M = true;
        } else if (d_M_y[0] == 'M') {
            isd_M = false;
        } else if (d_M_y[0] == 'y') {
            isd_M = false;
        } else {
            isd_M = false;
        }
        // Each rebuild fills its own list. The query listener keeps filtering the last complete
        // list until the new one is installed on the main thread.
        final ArrayList<FilterDao> mList = new ArrayList<FilterDao>();


        // A plain thread rather than the executor; every call starts a new one, and showLock makes
        // them run one at a time.
        new Thread(new Runnable() {

            public void run() {

                synchronized (showLock) {
                getData();
                // The listener is replaced on every rebuild. When scrolling changes state it
                // stores the first visible position and that child's top; for example, row 5 at
                // the top with 12 pixels cut off gives index 5 and top -12.
                listview
                        .setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {
                                index = listview.getFirstVisiblePosition();
                                View v = listview.getChildAt(0);
                                top = (v == null) ? 0 : v.getTop();
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {

                            }
                        });
                // One avatar per owner, keyed by user ID. Later lookups for IDs not in this map
                // return null, so those rows have no picture.
                ArrayList<OwnerDao> owner_adapter = dbutil.getAllOwner();
                params = new HashMap<String, Bitmap>();
                for (int j = 0; j < owner_adapter.size(); j++) {

                    params.put(owner_adapter.get(j).getUserID(),
                            Tools.getAvatar(SearchTaskifyActivity.this,
                                    owner_adapter.get(j).getIcon()));
                }



                // Today's and tomorrow's values from Tools are compared numerically with the
                // stored end and start times below, so a match needs exact equality of the parsed
                // numbers.
                String dayTimeStr = Tools.getDayTimeStr(System
                        .currentTimeMillis());




                String tomorrowStr = Tools.getDayTomorrowStr(System
                        .currentTimeMillis());
                // First pass: tasks with no start time become flag 2 rows, in both modes of
                // application.type.
                for (int j = 0; j < task.size(); j++) {
                    if (task.get(j).getStartTime() == null) {

                        entity = new FilterDao();

                        String contry=task.get(j).getCompletedTime();

                        entity.setFlag(2);
                        entity.setTaskName_list(task.get(j).getName());
                        int flag = 0;
                        try {
                            // The flag field holds a JSON object keyed by owner ID with string
                            // values. For example, {"u1":"3"} for owner u1 gives flag 3. The flag
                            // stays 0 when the field is null or empty, does not contain the owner
                            // ID, or fails to parse, in which case the JSONException is printed.
                            if(task.get(j).getFlag()==null||task.get(j).getFlag().isEmpty()){

                            }else{
                                JSONObject obj = new JSONObject(task.get(j).getFlag());

                                if(task.get(j).getFlag().contains(application.owner_ownerID))
                                {
                                    flag = Integer.parseInt((String)
                                            obj.get(application.owner_ownerID));

                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        entity.setTaskFlag_list(flag);
                        entity.setTaskID_list(task.get(j).getTaskID());
                        // For an incomplete task with an end time, the sort key is that end time.
                        if (task.get(j).getCompleted() == 0) {
                            entity.setTaskCom_list(0);
                            entity.setTaskHide_list(0);

                            if(task.get(j).getEndTime()!=null){
                                entity.setXXcompare(task.get(j).getEndTime());
                                // Equal, less and greater are mutually exclusive, so exactly one
                                // label is set. Taking today as 100: end 100 gives "Today", end 99
                                // gives "Due" with colour 1, and end 101 gives "Tomorrow" only if
                                // it equals tomorrowStr, otherwise "Start".
                                if (Long.parseLong(task.get(j).getEndTime()) == Long.parseLong(dayTimeStr)
                                        ) {
                                    // timeStamp2Date returns month and day separated by a space.
                                    // dds[0] is the month, which ChangeMM converts, and dds[1] is
                                    // the day. For example, "03 14" becomes "14 " followed by
                                    // ChangeMM("03") when the day comes first, or ChangeMM("03")
                                    // followed by " 14" otherwise.
                                    String dueDate = application.timeStamp2Date(""
                                            + Long.parseLong(task.get(j)
                                            .getEndTime()), "MM dd");

                                    String[] dds = dueDate.split(" ");
                                    if (isd_M) {
                                        dueDate = dds[1]+ " "
                                                + application.ChangeMM(dds[0]);
                                    } else {
                                        dueDate = application.ChangeMM(dds[0])
                                                + " " + dds[1];
                                    }
                                    entity.setTaskState_list(2);
                                    entity.setTaskColor_list(0);
                                    entity.setTaskDue_list("Today");
                                    entity.setTaskDate_list(dueDate);

                                }

                                if (Long.parseLong(task.get(j).getEndTime()) < Long
                                        .parseLong(dayTimeStr)) {
                                    String dueDate = application.timeStamp2Date(""
                                            + Long.parseLong(task.get(j)
                                            .getEndTime()), "MM dd");

                                    String[] dds = dueDate.split(" ");
                                    if (isd_M) {
                                        dueDate = dds[1]+ " "
                                                + application.ChangeMM(dds[0]);
                                    } else {
                                        dueDate = application.ChangeMM(dds[0])
                                                + " " + dds[1];
                                    }
                                    entity.setTaskState_list(1);
                                    entity.setTaskColor_list(1);
                                    entity.setTaskDue_list("Due");
                                    entity.setTaskDate_list(dueDate);

                                }
                                if (Long.parseLong(task.get(j).getEndTime()) > Long
                                        .parseLong(dayTimeStr)
                                        ) {
                                    String dueDate = application.timeStamp2Date(""
                                            + Long.parseLong(task.get(j)
                                            .getEndTime()), "MM dd");

                                    String[] dds = dueDate.split(" ");
                                    if (isd_M) {
                                        dueDate = dds[1]+ " "
                                                + application.ChangeMM(dds[0]);
                                    } else {
                                        dueDate = application.ChangeMM(dds[0])
                                                + " " + dds[1];
                                    }
                                    entity.setTaskState_list(2);
                                    entity.setTaskColor_list(0);
                                    if(Long.parseLong(task.get(j)
                                            .getEndTime())==Long.parseLong(tomorrowStr)){
                                        entity.setTaskDue_list("Tomorrow");
                                    }else{
                                        entity.setTaskDue_list("Start");
                                    }

                                    entity.setTaskDate_list(dueDate);

                                }
                            }else{
                                // Tasks without an end time get the fixed key 1800000000. They
                                // sort after any row with a smaller key and before completed rows
                                // keyed 1900000000.
                                entity.setTaskState_list(2);
                                entity.setTaskDate_list("No due date");
                                entity.setTaskDue_list("No due date");
                                entity.setTaskColor_list(0);
                                entity.setXXcompare("1800000000");
                            }

                        } else {
                            // A completed row shows its completion date, formatted the same way as
                            // due dates.
                            String dueDate = application.timeStamp2Date(""
                                    + contry, "MM dd");

                            String[] dds = dueDate.split(" ");
                            if (isd_M) {
                                dueDate = dds[1]+ " "
                                        + application.ChangeMM(dds[0]);
                            } else {
                                dueDate = application.ChangeMM(dds[0]) + " "
                                        + dds[1];
                            }

                            // The hide value comes from the static field, so all completed rows
                            // built in this pass share it.
                            entity.setTaskHide_list(hide);
                            entity.setTaskCom_list(1);
                            entity.setTaskState_list(3);
                            entity.setTaskColor_list(0);
                            entity.setTaskDue_list("Completed");
                            entity.setTaskDate_list(dueDate);
                            // Completed rows get key 1900000000 and sort after every row with a
                            // smaller key.
                            entity.setXXcompare("1900000000");
                        }
                        mList.add(entity);

                    }
                }

                // Second pass, only when application.type is not 0: tasks with both start and end
                // times become flag 1 rows. A task with a start time but no end time is added by
                // neither pass.
                if(application.type!=0){


                    for (int j = 0; j < task.size(); j++) {
                        if (task.get(j).getStartTime() != null&&task.get(j).getEndTime()!=null) {

                            entity = new FilterDao();

                            long startTime =Long.parseLong (task.get(j).getStartTime());
                            long endTime = Long.parseLong(task.get(j).getEndTime());
                            String contry=task.get(j).getCompletedTime();
                            entity.setFlag(1);
                            entity.setTaskName_list(task.get(j).getName());
                            int flag = 0;
                            try {
                                if(task.get(j).getFlag()==null||task.get(j).getFlag().isEmpty()){

                                }else{
                                    JSONObject obj = new JSONObject(task.get(j).getFlag());

                                    if(task.get(j).getFlag().contains(application.owner_ownerID))
                                    {
                                        flag = Integer.parseInt((String)
                                                obj.get(application.owner_ownerID));

                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            entity.setTaskFlag_list(flag);
                            entity.setTaskID_list(task.get(j).getTaskID());
                            // The holder's avatar comes from the map; a holder ID that is not a
                            // known owner gives null.
                            entity.setHolder(params.get(task.get(j).getHolderID()));
                            String submember = task.get(j).getSubMember();
                            ArrayList<String> members = new ArrayList<String>();
                            ArrayList<OwnerDao> owner = new ArrayList<OwnerDao>();
                            ArrayList<Bitmap> temp_adapter = new ArrayList<Bitmap>();
                            try {
                                // The member field is a JSON object with a "member" array of
                                // objects carrying "id". For example,
                                // {"member":[{"id":"u1"},{"id":"u2"}]} gives members u1 and u2. A
                                // parse error leaves the list empty or partly filled.
                                JSONObject object = new JSONObject(submember);
                                JSONArray jsonArray1 = object
                                        .getJSONArray("member");
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    JSONObject oo = jsonArray1.getJSONObject(k);
                                    members.add(oo.getString("id"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Icons follow member order. A member ID that matches no owner adds
                            // nothing, and an ID that appears twice in the owner list adds its
                            // icon twice.
                            for (int k = 0; k < members.size(); k++) {
                                for (int ii = 0; ii < owner_adapter.size(); ii++) {
                                    if (owner_adapter.get(ii).getUserID()
                                            .equals(members.get(k))) {
                                        owner.add(owner_adapter.get(ii));
                                        temp_adapter.add(params.get(owner_adapter.get(ii)
                                                .getUserID()));
                                    }
                                }
                            }
                            entity.setIcons(temp_adapter);
                            if (task.get(j).getCompleted() == 0) {

                                // An incomplete timed task is sorted by its start time.
                                entity.setXXcompare(task.get(j).getStartTime());
                                entity.setTaskCom_list(0);
                                entity.setTaskHide_list(0);
                                // Today is checked against the task's start and end range. Taking
                                // start 10 and end 20: today 15 gives state 0 labelled "Due",
                                // today 25 gives state 1 with colour 1 labelled "Due", and today 5
                                // gives state 2 labelled "Start". The date text is "start - end"
                                // in locale order.
                                if (Long.parseLong(dayTimeStr) >= startTime
                                        && Long.parseLong(dayTimeStr) <= endTime) {

                                    String startDate = application.timeStamp2Date("" + startTime,
                                            "MM dd");
                                    String[] ss = startDate.split(" ");
                                    if (isd_M) {
                                        startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                    } else {
                                        startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                    }

                                    String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                    String[] ss1 = endDate.split(" ");
                                    if (isd_M) {


                                        endDate = ss1[1] + " "
                                                + application.ChangeMM(ss1[0]);
                                    } else {

                                        endDate = application.ChangeMM(ss1[0]) + " "
                                                + ss1[1];
                                    }
                                    entity.setTaskDate_list(startDate + " - " + endDate);
                                    entity.setTaskState_list(0);
                                    entity.setTaskColor_list(0);
                                    entity.setTaskDue_list("Due");
                                }
                                if (Long.parseLong(dayTimeStr) > endTime) {
                                    String startDate = application.timeStamp2Date("" + startTime,
                                            "MM dd");
                                    String[] ss = startDate.split(" ");
                                    if (isd_M) {
                                        startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                    } else {
                                        startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                    }

                                    String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                    String[] ss1 = endDate.split(" ");
                                    if (isd_M) {


                                        endDate = ss1[1] + " "
                                                + application.ChangeMM(ss1[0]);
                                    } else {

                                        endDate = application.ChangeMM(ss1[0]) + " "
                                                + ss1[1];
                                    }
                                    entity.setTaskDate_list(startDate + " - " + endDate);
                                    entity.setTaskState_list(1);
                                    entity.setTaskColor_list(1);
                                    entity.setTaskDue_list("Due");
                                }
                                if (Long.parseLong(dayTimeStr) < startTime) {
                                    String startDate = application.timeStamp2Date("" + startTime,
                                            "MM dd");
                                    String[] ss = startDate.split(" ");
                                    if (isd_M) {
                                        startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                    } else {
                                        startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                    }

                                    String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                    String[] ss1 = endDate.split(" ");
                                    if (isd_M) {


                                        endDate = ss1[1] + " "
                                                + application.ChangeMM(ss1[0]);
                                    } else {

                                        endDate = application.ChangeMM(ss1[0]) + " "
                                                + ss1[1];
                                    }
                                    entity.setTaskDate_list(startDate + " - " + endDate);
                                    entity.setTaskState_list(2);
                                    entity.setTaskColor_list(0);
                                    entity.setTaskDue_list("Start");
                                }

                            } else {
                                // A completed timed task shows only its completion date and takes
                                // the completed sort key.
                                String dueDate = application.timeStamp2Date(""
                                        + contry, "MM dd");

                                String[] dds = dueDate.split(" ");
                                if (isd_M) {
                                    dueDate = dds[1]+ " "
                                            + application.ChangeMM(dds[0]);
                                } else {
                                    dueDate = application.ChangeMM(dds[0]) + " "
                                            + dds[1];
                                }

                                entity.setTaskHide_list(hide);
                                entity.setTaskCom_list(1);
                                entity.setTaskState_list(3);
                                entity.setTaskColor_list(0);
                                entity.setTaskDue_list("Completed");
                                entity.setTaskDate_list(dueDate);
                                entity.setXXcompare("1900000000");
                            }
                            mList.add(entity);

                        }
                    }
                }

                // Third pass, only when application.type is not 0: each project becomes a flag 0
                // row with counts over its tasks.
                if(application.type!=0){
                    // Fetched once for all projects, using owner_masterID rather than the
                    // owner_ownerID used by getData.
                    ArrayList<TaskDao> taskDaos_all = dbutil.getAllTasks(application.owner_masterID);
                    for (int j = 0; j < project.size(); j++) {

                        entity = new FilterDao();
                        entity.setTaskName_list(project.get(j).getName());
                        entity.setTaskID_list(project.get(j).getProjectID());




                        // The first entry of the "manager" array supplies the holder avatar; a
                        // JSON error leaves the row without one.
                        try {
                            String memeber= project.get(j).getSubMemberID();
                            JSONObject json = new JSONObject(memeber);
                            JSONArray jsonArray = json.getJSONArray("manager");
                            JSONObject oo = jsonArray.getJSONObject(0);
                            String holderstr=oo.getString("id");
                            entity.setHolder(params.get(holderstr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        entity.setFlag(0);
                        taskDaos = new ArrayList<TaskDao>();
                        // Keeps only the tasks whose list or project ID equals this project's ID.
                        for(int k=0;k<taskDaos_all.size();k++){
                            if(taskDaos_all.get(k).getProOrListID().equals(project.get(j).getProjectID())){
                                taskDaos.add(taskDaos_all.get(k));
                            }

                        }
                        // When application.mold is 2 and the project's visible flag is 0, only
                        // tasks held by the current owner are kept. Stepping ii back after a
                        // remove makes the next turn check the element that shifted into that
                        // slot.
                        if(application.mold==2&&project.get(j).getVisible()==0){
                            for(int ii=0;ii<taskDaos.size();ii++){

                                if(taskDaos.get(ii).getHolderID().equals(application.owner_ownerID)){

                                }else{
                                    taskDaos.remove(ii);
                                    ii--;
                                }
                            }
                        }
                        // Completed tasks are dropped, so total counts only the incomplete tasks
                        // that remain.
                        for(int ii=0;ii<taskDaos.size();ii++){
                            if(taskDaos.get(ii).getCompleted()==1){
                                taskDaos.remove(ii);
                                ii--;
                            }
                        }
                        entity.setTotal(taskDaos.size());
                        int uncom_num = 0;
                        int wait=0;
                        for (int ii = 0; ii < taskDaos.size(); ii++) {
                            // wait counts tasks whose end time is not "0" and lies before today.
                            // For example, with today at 100, ends of "0", 99 and 150 give a count
                            // of 1.
                            if(!taskDaos.get(ii).getEndTime().equals("0")&&Long.parseLong(dayTimeStr)>Long.parseLong(taskDaos.get(ii).getEndTime()))
                            {
                                wait+=1;
                            }
                            if (taskDaos.get(ii).getCompleted() == 0) {
                                uncom_num += 1;
                            }
                        }
                        entity.setUncom_num(uncom_num);
                        entity.setWait(wait);

                        // A project's start and end times are parsed without a null check, unlike
                        // the task passes above.
                        long startTime = Long.parseLong(project.get(j)
                                .getStartTime());
                        long endTime = Long.parseLong(project.get(j)
                                .getEndTime());
                        String contry=project.get(j).getCompletedTime();


                        if (project.get(j).getCompleted() == 0) {



                            // Incomplete projects sort by start time and use the same three range
                            // cases as timed tasks.
                            entity.setXXcompare(project.get(j).getStartTime());
                            entity.setTaskCom_list(0);

                            if (Long.parseLong(dayTimeStr) >= startTime
                                    && Long.parseLong(dayTimeStr) <= endTime) {

                                String startDate = application.timeStamp2Date("" + startTime,
                                        "MM dd");
                                String[] ss = startDate.split(" ");
                                if (isd_M) {
                                    startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                } else {
                                    startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                }

                                String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                String[] ss1 = endDate.split(" ");
                                if (isd_M) {


                                    endDate = ss1[1] + " "
                                            + application.ChangeMM(ss1[0]);
                                } else {

                                    endDate = application.ChangeMM(ss1[0]) + " "
                                            + ss1[1];
                                }
                                entity.setTaskDate_list(startDate + " - " + endDate);
                                entity.setTaskState_list(0);
                                entity.setTaskColor_list(0);
                                entity.setTaskDue_list("Due");
                            }
                            if (Long.parseLong(dayTimeStr) > endTime) {
                                String startDate = application.timeStamp2Date("" + startTime,
                                        "MM dd");
                                String[] ss = startDate.split(" ");
                                if (isd_M) {
                                    startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                } else {
                                    startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                }

                                String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                String[] ss1 = endDate.split(" ");
                                if (isd_M) {


                                    endDate = ss1[1] + " "
                                            + application.ChangeMM(ss1[0]);
                                } else {

                                    endDate = application.ChangeMM(ss1[0]) + " "
                                            + ss1[1];
                                }
                                entity.setTaskDate_list(startDate + " - " + endDate);
                                entity.setTaskState_list(1);
                                entity.setTaskColor_list(1);
                                entity.setTaskDue_list("Due");
                            }
                            if (Long.parseLong(dayTimeStr) < startTime) {
                                String startDate = application.timeStamp2Date("" + startTime,
                                        "MM dd");
                                String[] ss = startDate.split(" ");
                                if (isd_M) {
                                    startDate = ss[1] + " " + application.ChangeMM(ss[0]);
                                } else {
                                    startDate = application.ChangeMM(ss[0]) + " " + ss[1];
                                }

                                String endDate = application.timeStamp2Date("" + endTime, "MM dd");
                                String[] ss1 = endDate.split(" ");
                                if (isd_M) {


                                    endDate = ss1[1] + " "
                                            + application.ChangeMM(ss1[0]);
                                } else {

                                    endDate = application.ChangeMM(ss1[0]) + " "
                                            + ss1[1];
                                }
                                entity.setTaskDate_list(startDate + " - " + endDate);
                                entity.setTaskState_list(2);
                                entity.setTaskColor_list(0);
                                entity.setTaskDue_list("Start");
                            }

                        } else {
                            // A completed project shows its completion date and takes the
                            // completed sort key 1900000000.
                            String dueDate = application.timeStamp2Date("" + contry,
                                    "MM dd");
                            String[] dds = dueDate.split(" ");
                            if (isd_M) {
                                dueDate = dds[1] + " " + application.ChangeMM(dds[0]);
                            } else {
                                dueDate = application.ChangeMM(dds[0]) + " " + dds[1];
                            }
                            entity.setTaskCom_list(1);
                            entity.setTaskState_list(3);
                            entity.setTaskColor_list(0);
                            entity.setTaskDue_list("Completed");
                            entity.setTaskDate_list(dueDate);
                            entity.setXXcompare("1900000000");
                        }

                        mList.add(entity);
                    }
                }

                // Sorts ascending by the parsed key, returning -1, 0 or 1 directly rather than
                // subtracting. Collections.sort is stable, so rows with equal keys keep the order
                // they were added in: untimed tasks, then timed tasks, then projects.
                Collections.sort(mList, new Comparator<FilterDao>() {
                    @Override
                    public int compare(FilterDao item1, FilterDao item2) {

                        long compare1 = Long.parseLong(item1.getXXcompare());
                        long compare2 = Long.parseLong(item2.getXXcompare());
                        if (compare1 == compare2) {
                            return 0;
                        } else {
                            return compare1 > compare2 ? 1 : -1;
                        }
                    }
                });

                // Prints each row's name and flag to standard output.
                for(int i=0;i<mList.size();i++){
                    System.out.println(mList.get(i).getTaskName_list()+"//"+mList.get(i).getFlag());
                }

                // Here an empty query shows every row, unlike the query listener, which shows none
                // for an empty query.
                if (search == null || search.length() == 0) {

                    // A separate copy, so the list shown can later be replaced by a filtered list
                    // without changing mList.
                    final ArrayList<FilterDao> newList = new ArrayList<FilterDao>();
                    for (int i = 0; i < mList.size(); i++) {
                        newList.add(mList.get(i));
                    }
                    // mHandler was created on the main thread with the activity, so the posted
                    // runnable installs the result there.
                    mHandler.post(new Runnable() {
                        public void run() {
                            showBuiltList(mList, newList);
                        }
                    });

                } else {
                    final ArrayList<FilterDao> newList = new ArrayList<FilterDao>();


                    // Same case-insensitive substring rule as the query listener, applied to the
                    // fresh rows.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getTaskName_list().toLowerCase() != null
                                && mList.get(i).getTaskName_list().toLowerCase().contains(search.toLowerCase())) {
                            newList.add(mList.get(i));
                        }
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            showBuiltList(mList, newList);
                        }
                    });

                }

                }
            }
        }).start();
    }
    /**
     * Installs a finished rebuild on the main thread, so the click handlers and the adapter always
     * share the same list.
     */
    private void showBuiltList(ArrayList<FilterDao> all, ArrayList<FilterDao> shown) {
        mList = all;
        newList = shown;
        // A new adapter over the shown list, matching what the click handlers now index through
        // newList.
        adapter = new FilterAdapter(shown, this);
        listview.setAdapter(adapter);
        // Restores the last scroll position the listener recorded; if the new list is shorter, the
        // ListView places it as near as it can.
        listview.setSelectionFromTop(index, top);
    }
    /**
     * Any broadcast with the NEW_SEARCH action rebuilds the list.
     */
    public BroadcastReceiver mReceiver  = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals("NEW_SEARCH")){

                show();
            }
        }

    };
    @Override
    protected void onResume() {

        // Rebuilds every time the screen returns to the foreground, including after the edit and
        // detail screens opened from this list close.
        show();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // the activity is destroyed.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
