/*
 * Shows the user's overdue tasks and projects from the local database in a RecyclerView, and lets
 * the user open, edit or delete them. getData runs on a single-thread executor: it reads overdue
 * tasks, overdue projects and owner avatars, turns each into an LLTaskDao row, sorts the rows and
 * applies the hide-completed and tag filters. It then posts to handler on the main thread, which
 * swaps in the rows and refreshes the adapter. tempList keeps the unfiltered rows and list keeps
 * the shown ones, so setFilter and hideCompleted can refilter without reading the database again.
 * A delete updates the database and both lists at once, then MyAsyn or DDBTaskAsync sends the
 * deletion, a summary record and device pushes on a separate executor when the network is up.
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
 * Fragment whose rows mix three kinds, told apart by getIi(): 1 for a project, 2 for a task with a
 * start time and 3 for a task without one. Each kind opens a different screen on tap and gets its
 * own long-press menu. The host must implement DataChangeCallBack, because onAttach casts the
 * context to it.
 */
public class OverdueTaskFragment extends BaseFragment {

    /**
     * Saved in onAttach and used for the database helper, inflation, dialogs, resources and
     * starting AlarmNotifiService, so onCreate and everything after it depend on onAttach having
     * run first.
     */
    private Context context;
    private LinearLayout no_data;
    private ImageView no_data_iv;
    private TextView no_data_tv1;
    private TextView no_data_tv2;
    private RecyclerView listView;
    /**
     * Full sorted result of the last load, before any filter. Each load replaces it on the main
     * thread, and setFilter, hideCompleted and deleteData all work from it.
     */
    private ArrayList<LLTaskDao> tempList = new ArrayList<>();
    /**
     * Rows currently on screen. handler passes this list to the adapter, so a click or long-press
     * position is an index into it, and it must change only together with the adapter refresh.
     */
    private ArrayList<LLTaskDao> list = new ArrayList<>();
    private DatebaseUtil dbUtil;
    private MyApplication application;
    /**
     * A single thread, so loads run one at a time in the order they were submitted, and their
     * posts to handler arrive in that same order.
     */
    private ExecutorService getDataService = Executors.newSingleThreadExecutor();
    /**
     * When 1, rows with getComplete()==1 are dropped before display; any other value keeps them.
     */
    private int hide = 0;
    /**
     * The value "0000" turns the tag filter off; any other non-null value keeps only rows whose
     * tag string contains it as a substring.
     */
    private String tagId = "0000";
    /**
     * Becomes true only at the end of onCreateView, once list, adapter and views exist, so
     * setUserVisibleHint cannot load into views that are not yet built.
     */
    private Boolean isCreated = false;
    /**
     * Refreshed from the database on each load; nothing in this class reads it after that.
     */
    private SettingDao settingDao;
    private Activity activity;

    /**
     * Tells the host that data changed: after an edit result, a completion toggle, a local delete
     * and when MyAsyn finishes.
     */
    private DataChangeCallBack callBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host context that does not implement DataChangeCallBack makes this cast throw
        // ClassCastException during attach.
        this.callBack = (DataChangeCallBack)context;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    /**
     * Only stores the values. They take effect on the next getData, which happens when the view is
     * created, when the fragment becomes visible, or on refreshData.
     */
    public void setShowData(String tagId,int hide){
        this.tagId = tagId;
        this.hide = hide;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible, but only after onCreateView has finished;
        // before that, the first load in onCreateView covers it.
        if(isVisibleToUser) {
            if(isCreated){
                getData(context,tagId,hide);
            }

        }
    }

    private ThreadPoolManager threadPoolManager;
    private ExecutorService service;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        dbUtil = new DatebaseUtil(context);
        application = MyApplication.instance;
        // service comes from the shared ThreadPoolManager and runs the delete uploads, kept apart
        // from getDataService so uploads never queue behind list loads.
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        // The locale's date order decides how timeFormatToDate lays out day and month. For
        // example, an order that starts with 'd' sets isDayMonthFirst to true, while one starting
        // with 'M', 'y' or anything else leaves it false.
        dateFormatOrder= DateFormat.getDateFormatOrder(context);
        if (dateFormatOrder[0]=='d'){
            isDayMonthFirst=true;
        }else if (dateFormatOrder[0]=='M'){
            isDayMonthFirst=false;
        }else if (dateFormatOrder[0]=='y'){
            isDayMonthFirst=false;
        }else {
            isDayMonthFirst=false;
        }

    }

    /**
     * Created in onCreateView; handler and deleteData call setData and notifyDataSetChanged on it,
     * so they need the view to exist first.
     */
    private TasksListAdapter adapter;
    private char[] dateFormatOrder;
    private boolean isDayMonthFirst;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater_all = LayoutInflater.from(context);
        View fragment_view = inflater_all.inflate(R.layout.layout_tasks_list, null);
        no_data = (LinearLayout) fragment_view.findViewById(R.id.no_data);
        no_data_iv = (ImageView) fragment_view.findViewById(R.id.no_data_iv);
        no_data_tv1 = (TextView) fragment_view.findViewById(R.id.no_data_tv1);
        no_data_tv2 = (TextView) fragment_view.findViewById(R.id.no_data_tv2);
        listView = (RecyclerView) fragment_view.findViewById(R.id.listView);
        // Empty-state image and texts are set once here; handler only toggles the visibility of
        // this block against the list.
        no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
        no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
        no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));

        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical linear layout, so rows stack in the order list holds after sorting.
        listView.setLayoutManager(layoutManager);

        // A footer view is added to the adapter as an extra item below the task rows.
        View footView = LayoutInflater.from(context).inflate(R.layout.empty_footview, null);
        adapter = new TasksListAdapter(this.context);
        adapter.addFootView(footView,false);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Tap routing by kind: a project opens TaskifyBusinessFragmentTaskActivity with
                // its ID as "projectID", a list task (3) opens ListsTaskEditTaskActivity, and a
                // project task (2) opens ShowProjectTaskActivity with its ID and name.
                if (list.get(position).getIi()==1){
                    String projectID = list.get(position).getTaskID();
                    Intent intent=new Intent(context, TaskifyBusinessFragmentTaskActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("projectID",projectID);
                    intent.putExtras(bundle);
                    // Uses CODE_EDIT_TASK so that onActivityResult reloads the list and notifies
                    // the host when this screen returns.
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                }else if(list.get(position).getIi()==3){
                    Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskID", list.get(position).getTaskID());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                }else {
                    Intent intent = new Intent(context, ShowProjectTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskID", list.get(position).getTaskID());
                    bundle.putString("taskName",list.get(position).getName());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Code.CODE_EDIT_TASK);
                }
            }
        });
        adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(final int position) {
                // The row and position are captured as final so the dialog callbacks below still
                // refer to the row that was long-pressed when the user picks an item later.
                final LLTaskDao llTaskDao = list.get(position);
                final int ii = llTaskDao.getIi();
                String subMember = llTaskDao.getSubMember();
                if (ii == 1) {  //project
                    Boolean isMember=llTaskDao.getIsMember();
                    // A project gets a menu only when isMember is false, meaning the current user
                    // is its manager or not listed at all; otherwise the long-press does nothing.
                    if (!isMember){
                        String items[] = new String[]{"Edit", "Delete"};
                        AlertDialog.Builder builder_items = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(context, ListsProjectEditProjectActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("projectID", llTaskDao.getTaskID());
                                        intent.putExtras(bundle);
                                        // Edits started from the long-press menus use request code
                                        // 1, and onActivityResult reloads only for CODE_EDIT_TASK.
                                        startActivityForResult(intent, 1);
                                        break;
                                    case 1:
                                        deleteData(llTaskDao,position);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                        AlertDialog builder = builder_items.create();
                        builder.show();
                    }

                } else if (ii == 2) {    //task
                    // mOrm true means a restricted menu with Edit only. It stays false when
                    // subMember cannot be parsed or has no "manager" or "member" array, which
                    // gives the full menu.
                    Boolean mOrm=false;
                    try {
                        JSONObject jsonObject= new JSONObject(subMember);
                        String manager = jsonObject.getJSONArray("manager").toString();
                        String members = jsonObject.getJSONArray("member").toString();
                        // In mold 1 the owner ID is tested as a substring of the JSON text of each
                        // array. For example, a manager match gives false (full menu), a
                        // member-only match gives true, and no match gives false; mold 2 always
                        // gives true.
                        if (application.mold == 1) {
                            if (manager.contains(application.owner_ownerID)){
                                mOrm=false;
                            }else {
                                if (members.contains(application.owner_ownerID)){
                                    mOrm=true;
                                }else {
                                    mOrm=false;
                                }
                            }

                        } else if (application.mold == 2) {
                            mOrm=true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A restricted user can only edit a task; the single-item dialog ignores which
                    // and always opens ListsProjectEditTaskActivity.
                    if (mOrm) {
                        String items[] = {"Edit"};
                        AlertDialog.Builder builder_items = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("taskID", llTaskDao.getTaskID());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            }
                        });
                        AlertDialog builder = builder_items.create();
                        builder.show();
                    } else {
                        String items[] = {"Edit", "Delete"};
                        AlertDialog.Builder builder_items = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("taskID", llTaskDao.getTaskID());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 1);
                                        break;
                                    case 1:
                                        deleteData(llTaskDao,position);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                        AlertDialog builder = builder_items.create();
                        builder.show();
                    }


                }else if (ii==3){
                    // List tasks (kind 3) always get both Edit and Delete, with no membership
                    // check.
                    String items[] = {"Edit", "Delete"};
                    AlertDialog.Builder builder_items = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("taskID", llTaskDao.getTaskID());
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 1);
                                    break;
                                case 1:
                                    deleteData(llTaskDao,position);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    AlertDialog builder = builder_items.create();
                    builder.show();
                }
            }
        });
        adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
            @Override
            public void onCompleteStatusChangeListener() {
                getData(context, tagId, hide);
                callBack.callback();
            }
        });
        // First load for a new view; isCreated is set just after it so that later visibility
        // changes reload as well.
        getData(context, tagId, hide);
        isCreated = true;
        return fragment_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the load executor; a getData call after this would have its task rejected by
        // the executor.
        getDataService.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode, including a cancelled edit, as long as the request code
        // matches.
        if(requestCode==Code.CODE_EDIT_TASK){

            getData(context, tagId, hide);
            callBack.callback();
        }
    }

    /**
     * Builds the rows on getDataService. It reads settings, overdue tasks, overdue projects and
     * owner avatars for the current day string, makes one LLTaskDao per shown item with its label,
     * colour and sort key, sorts, filters by hide and tagId, and posts the result to the main
     * thread. The parameters shadow the fields, so a later change to the fields does not affect a
     * load already queued.
     */
    private  void getData(final Context context, final String tagId, final int hide) {

        getDataService.execute(new Runnable() {
            @Override
            public void run() {
                // A local list is filled on the worker thread and only handed to the field on the
                // main thread, so the adapter never sees a list while it is being built.
                final ArrayList<LLTaskDao> tempList = new ArrayList<>();
                dbUtil = new DatebaseUtil(context);
                settingDao = dbUtil.getSetting();
                long currTime = System.currentTimeMillis();
                // The same day string is used for both overdue queries and is later parsed with
                // Long.parseLong when counting a project's late tasks, so it must be numeric.
                String curTime=Tools.getDayTimeStr(currTime);
                ArrayList<TaskDao> overDueTasks = dbUtil.getOverDueTasks(curTime);
                ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                // Built once per load, mapping user ID to avatar bitmap, and reused for task
                // member icons and for each project's appointee icon.
                Map<String,Bitmap> owner_bitmap=new HashMap<>();
                for (int i=0;i<allOwner.size();i++){
                    Bitmap iconBitmap = Tools.getAvatar(context,allOwner.get(i).getIcon());
                    owner_bitmap.put(allOwner.get(i).getUserID(),iconBitmap);
                }
                ArrayList<ProjectDao> overdueProject = dbUtil.getOverdueProject(curTime);
                int flag=0;
                // The label lets the project check below skip straight to the next task from
                // inside its inner loop.
                tasks: for (Iterator<TaskDao> iterator = overDueTasks.iterator(); iterator.hasNext(); ) {
                    TaskDao taskDao = iterator.next();
                    // Reset for every task, so a task with no entry for the current owner shows
                    // flag 0.
                    flag=0;
                    try {
                        if ((taskDao.getFlag()!=null)&&!taskDao.getFlag().isEmpty()){
                            JSONObject jsonObject = new JSONObject(taskDao.getFlag());
                            // The raw JSON text is checked for the owner ID before the lookup. The
                            // value must be stored as a JSON string, because it is cast to String
                            // and then parsed as an int.
                            if (taskDao.getFlag().contains(application.owner_ownerID)){
                                flag = Integer.parseInt((String) jsonObject.get(application.owner_ownerID));
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LLTaskDao llTaskDao = new LLTaskDao();
                    llTaskDao.setComplete(taskDao.getCompleted());
                    llTaskDao.setTagId(taskDao.getTagID());
                    llTaskDao.setSubMember(taskDao.getSubMember());
                    String endTime = taskDao.getEndTime();
                    if (endTime == null) {

                        // A missing end time is shown as this literal label, while a present one
                        // is formatted by getEmailDate.
                        llTaskDao.setEndTime("No due date");
                    } else {
                        llTaskDao.setEndTime(application.getEmailDate(endTime));
                    }
                    // No start time marks a list task (kind 3); a start time marks a project task
                    // (kind 2), handled in the else branch.
                    if (taskDao.getStartTime() == null) {
                        String eTime = taskDao.getEndTime();
                        String completedTime = taskDao.getCompletedTime();
                        llTaskDao.setIi(3);
                        // A list task with no end time has no due date to show, so it is never
                        // added to the list.
                        if (eTime!=null){
                            if (taskDao.getCompleted().intValue()==0){
                                String time_assign = application.timeFormatToDate(currTime,eTime ,isDayMonthFirst);
                                llTaskDao.setShow_time(time_assign);
                                llTaskDao.setTime("Due");
                                // Due rows use colour 1, the "Due" label and the raw end time as
                                // their sort key.
                                llTaskDao.setColor(1);
                                llTaskDao.setXXcompareTime(taskDao.getEndTime());
                            } else {
                                long lCompletionTime = application.getLongTime(taskDao.getCompletedTime()); // 完成时间
                                long lEndTime = application.getLongTime(taskDao.getEndTime());
                                // A completed task is shown only when it was completed more than
                                // 1000*3600*24 = 86,400,000 after its end value, which is one day
                                // if getLongTime returns milliseconds. For example, end
                                // 1,000,000,000 and completion 1,050,000,000 differ by 50,000,000,
                                // so the row is skipped by continue.
                                if (lCompletionTime>(lEndTime + 1000L * 3600 * 24)){
                                    String completionTime = application.timeFormatToDate(currTime, completedTime,isDayMonthFirst);
                                    llTaskDao.setShow_time(completionTime);
                                    llTaskDao.setTime("Completed");
                                    llTaskDao.setColor(0);
                                    // Appending "11" to the key adds two digits, so a key "123"
                                    // becomes 12311, that is key*100+11. With time strings of the
                                    // same length, completed rows therefore get larger keys than
                                    // due rows in Arrange.
                                    llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");
                                }else {
                                    continue;
                                }
                            }
                            llTaskDao.setTaskID(taskDao.getTaskID());
                            llTaskDao.setName(taskDao.getName());
                            llTaskDao.setFlag(flag);
                            llTaskDao.setStats(1);
                            tempList.add(llTaskDao);

                        }

                    } else {
                        String sTime = taskDao.getStartTime();
                        String eTime = taskDao.getEndTime();
                        String completionTime = taskDao.getCompletedTime();
                        // In mold 2 a task that belongs to an overdue project with visible 0 is
                        // hidden unless its subMember text contains the current owner ID. It is
                        // removed from overDueTasks and the outer loop moves on to the next task.
                        if (application.mold==2){
                            for (int j=0;j<overdueProject.size();j++){
                                if (overdueProject.get(j).getVisible().intValue()==0
                                        &&taskDao.getProOrListID().equals(overdueProject.get(j).getProjectID())){
                                    String iconStr=taskDao.getSubMember();
                                    if (!iconStr.contains(application.owner_ownerID)){
                                        iterator.remove();
                                        continue tasks;
                                    }
                                }
                            }
                        }
                        llTaskDao.setIi(2);

                        String iconStr = taskDao.getSubMember();
                        ArrayList<String> sallArr = new ArrayList<>();
                        ArrayList<Bitmap> bitmapList = new ArrayList<>();
                        try {
                            // Member IDs are read from the "member" array only; a parse failure
                            // leaves the IDs gathered so far, and the icons are built from those.
                            JSONObject memberJsonObject = new JSONObject(iconStr);
                            JSONArray memberArr = memberJsonObject.getJSONArray("member");
                            for (int i=0; i<memberArr.length(); i++) {
                                String userID = memberArr.getJSONObject(i).getString("id");
                                sallArr.add(userID);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Icons follow the order of the member array, and only members known as
                        // local owners get an icon, which comes from the avatar map.
                        for (int j=0;j<sallArr.size();j++){
                            for (int i=0;i<allOwner.size();i++){
                                if (allOwner.get(i).getUserID().equals(sallArr.get(j))){
                                    Bitmap iconBitmap=owner_bitmap.get(allOwner.get(i).getUserID());
                                    bitmapList.add(iconBitmap);
                                }
                            }
                        }
                        llTaskDao.setIcons(bitmapList);
                        String time_assign;
                        if (taskDao.getCompleted().intValue() == 0) {
                            // The shown range is "start - end", each formatted against the current
                            // time and the day/month order.
                            time_assign = application.timeFormatToDate(currTime, sTime,isDayMonthFirst);
                            time_assign = time_assign + " - " + application.timeFormatToDate(currTime, eTime,isDayMonthFirst);
                            llTaskDao.setShow_time(time_assign);
                            llTaskDao.setTime("Due");
                            llTaskDao.setColor(1);
                            // A due project task sorts by its start time, while a due list task
                            // sorts by its end time.
                            llTaskDao.setXXcompareTime(taskDao.getStartTime());
                        } else {
                            long lCompletionTime = application.getLongTime(taskDao.getCompletedTime()); // 完成时间
                            long lEndTime = application.getLongTime(taskDao.getEndTime());
                            if (lCompletionTime>(lEndTime + 1000L * 3600 * 24)){
                                completionTime = application.timeFormatToDate(currTime, completionTime,isDayMonthFirst);
                                llTaskDao.setShow_time(completionTime);
                                llTaskDao.setTime("Completed");
                                llTaskDao.setColor(0);
                                llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");
                            }else {
                                // Tasks completed within a day of their end are skipped, the same
                                // rule as for list tasks above.
                                continue;
                            }
                        }
                        llTaskDao.setTaskID(taskDao.getTaskID());
                        llTaskDao.setName(taskDao.getName());
                        llTaskDao.setFlag(flag);
                        llTaskDao.setStats(1);
                        tempList.add(llTaskDao);

                    }


                }
                // Each overdue project becomes a kind 1 row. Its member rule uses the same mOrm
                // logic as the long-press menu, and its late-task counts come from its uncompleted
                // tasks.
                for (ProjectDao projectDao:overdueProject){
                    boolean mOrm=false;
                    String subMemberID = projectDao.getSubMemberID();
                    String appointee ="";
                    try {
                        JSONObject memberJsonObject = new JSONObject(subMemberID);
                        JSONArray appointeeArr = memberJsonObject.getJSONArray("manager");
                        // The first manager is treated as the appointee; their avatar becomes the
                        // row's owner icon. If parsing fails, appointee keeps its initial value,
                        // which matches no key in the avatar map.
                        appointee=appointeeArr.getJSONObject(0).getString("id");
                        String manager = appointeeArr.toString();
                        String members = memberJsonObject.getJSONArray("member").toString();
                        if (application.mold == 2) {
                            mOrm=true;
                        } else if (application.mold == 1) {
                            if (manager.contains(application.owner_ownerID)){
                                mOrm=false;
                            }else {
                                if (members.contains(application.owner_ownerID)){
                                    mOrm=true;
                                }else {
                                    mOrm=false;
                                }
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LLTaskDao llTaskDao = new LLTaskDao();
                    // Stored for the long-press handler, which shows the project menu only when
                    // this is false.
                    llTaskDao.setIsMember(mOrm);
                    llTaskDao.setComplete(projectDao.getCompleted());
                    llTaskDao.setIi(1);
                    llTaskDao.setSubMember(projectDao.getSubMemberID());
                    String endTime = projectDao.getEndTime();
                    if (endTime == null){
                        llTaskDao.setEndTime("No due date");
                    }else {
                        llTaskDao.setEndTime(application.getEmailDate(endTime));
                    }
                    // Start and end are stored as numeric strings; they are parsed to long here
                    // and turned back into strings for timeFormatToDate.
                    long account_created = Long.parseLong(projectDao.getStartTime()); // 起始时间
                    long create_due = Long.parseLong(endTime); // 到期时间
                    String completedTime = projectDao.getCompletedTime();
                    String time_assign;
                    if (projectDao.getCompleted().intValue()==0){ // 未完成的
                        time_assign =application.timeFormatToDate(currTime,account_created+"",isDayMonthFirst);
                        time_assign = time_assign + " - " + application.timeFormatToDate(currTime, create_due+"",isDayMonthFirst);
                        llTaskDao.setShow_time(time_assign);
                        llTaskDao.setTime("Due");
                        llTaskDao.setColor(1);
                        // A due project sorts by its start time, like a due project task.
                        llTaskDao.setXXcompareTime(projectDao.getStartTime());
                    }else {
                        long lCompletionTime = application.getLongTime(projectDao.getCompletedTime()); // 完成时间
                        long lEndTime = application.getLongTime(projectDao.getEndTime());
                        if (lCompletionTime>(lEndTime + 1000L * 3600 * 24)){
                            completedTime = application.timeFormatToDate(currTime, completedTime+"",isDayMonthFirst);
                            llTaskDao.setShow_time(completedTime);
                            llTaskDao.setTime("Completed");
                            llTaskDao.setColor(0);
                            llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");
                        }else {
                            continue;
                        }
                    }
                    // setOwnerID receives the appointee's bitmap from the avatar map, or null when
                    // the appointee is not a local owner.
                    llTaskDao.setOwnerID(owner_bitmap.get(appointee));


                    llTaskDao.setTaskID(projectDao.getProjectID());
                    llTaskDao.setName(projectDao.getName());
                    llTaskDao.setStats(1);


                    // Uncompleted tasks of this project, used only for the counts shown on the
                    // project row.
                    ArrayList<TaskDao> unCompletedTaskByProjectID = dbUtil.getUnCompletedTaskByProjectID(projectDao.getProjectID());
                    // A restricted user on a project with visible 0 is counted only against tasks
                    // whose subMember text contains their own owner ID.
                    if (mOrm&&projectDao.getVisible().intValue()==0){
                        for (Iterator<TaskDao> iterator = unCompletedTaskByProjectID.iterator(); iterator.hasNext(); ) {
                            //循环遍历中，满足条件remove
                            TaskDao dao = iterator.next();
                            if (!dao.getSubMember().contains(application.owner_ownerID)){
                                iterator.remove();
                            }
                        }
                    }
                    int incompleteTask = 0;
                    int IncompletedTasks = 0;
                    for (TaskDao dao:unCompletedTaskByProjectID){
                        incompleteTask++;
                        // Both values are numeric strings compared as longs. For example, curTime
                        // 500 and end 400 give 100, which is greater than 0, so the task counts as
                        // late; an end equal to curTime does not.
                        long ttime=Long.parseLong(curTime)-Long.parseLong(dao.getEndTime());
                        if (ttime>0){
                            IncompletedTasks++;
                        }
                    }
                    // Sum and uncom_num both end up as the number of tasks left after the
                    // visibility filter; Num is the late subset.
                    llTaskDao.setSum(unCompletedTaskByProjectID.size());
                    llTaskDao.setNum(IncompletedTasks);
                    llTaskDao.setUncom_num(incompleteTask);
                    tempList.add(llTaskDao);
                }

                //排序
                Arrange(tempList);
                descArrange(tempList);

                // A shallow clone, so tempList and list hold the same row objects, which lets
                // deleteData remove a row from tempList by identity.
                final ArrayList<LLTaskDao> temp = (ArrayList<LLTaskDao>) tempList.clone();
                if (hide==1){
                    for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                        //循环遍历中，满足条件remove
                        LLTaskDao llTaskDao=iterator.next();
                        // Hidden completed rows stay in tempList, so turning hide off later brings
                        // them back without a reload.
                        if (llTaskDao.getComplete()==1){
                            iterator.remove();
                        }
                    }
                }
                if (tagId!=null&&!tagId.equals("0000")){

                    for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                        //循环遍历中，满足条件remove
                        LLTaskDao llTaskDao=iterator.next();
                        // Rows with no tag are dropped whenever a tag filter is active; the match
                        // is by substring, so a short tag ID also matches longer IDs that contain
                        // it.
                        if ((llTaskDao.getTagId()==null)||!llTaskDao.getTagId().contains(tagId)){
                            iterator.remove();
                        }
                    }
                }
                // The list and tempList change on the main thread, and the views and the adapter
                // are updated in the handler. The message's what value is not read.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; the field now refers to the worker's local
                        // list, and list is refilled in place because the adapter receives that
                        // same instance.
                        OverdueTaskFragment.this.tempList = tempList;
                        list.clear();
                        list.addAll(temp);
                        handler.sendEmptyMessage(-1);
                    }
                });
            }
        });
    }
    @Override
    public void refreshData(Context context, String cParentID, String cNID,final String tagId,final int hide) {
        super.refreshData(context, cParentID,cNID,tagId,hide);
        if (cParentID.equals("item_today")){
            this.hide = hide;
            this.tagId = tagId;
            getData(context, tagId, hide);
        }
    }
    /**
     * Created when the fragment is constructed, so it uses that thread's looper. It shows the list
     * or the empty block depending on whether list is empty, then hands list to the adapter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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
     * Ascending numeric sort on getXXcompareTime. Every row's key must parse as a long, otherwise
     * parseLong throws NumberFormatException. For example, keys 300, 12311 and 200 come out as
     * 200, 300, 12311.
     */
    public  void Arrange(ArrayList<LLTaskDao> list)
    {
        //compareTo()方法返回0，相等；返回1，大于；返回-1，小于。
        Collections.sort(list, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                long k1= Long.parseLong(o1.getXXcompareTime());
                long k2 = Long.parseLong(o2.getXXcompareTime());
                if(k1 == k2)
                {
                    return 0;
                }
                return k1> k2?1:-1;
            }
        });
    }

    public  void descArrange(ArrayList<LLTaskDao> list)
    {
        //compareTo()方法返回0，相等；返回1，大于；返回-1，小于。
        Collections.sort(list, new Comparator<LLTaskDao>() {
            @Override
            public int compare(LLTaskDao o1, LLTaskDao o2) {
                if (o1.getTime().equals("Completed")&&o2.getTime().equals("Completed")){
                    long k1= Long.parseLong(o1.getXXcompareTime());
                    long k2 = Long.parseLong(o2.getXXcompareTime());
                    if(k1 == k2)
                    {
                        return 0;
                    }
                    return k1> k2?-1:1;
                }

                return 0;
            }
        });
    }
    @Override
    public void setFilter(String tagId) {
        super.setFilter(tagId);
        this.tagId = tagId;
        // tempList starts as an empty list and is replaced only by a finished load, so this
        // returns only if a null was ever stored.
        if(tempList == null){
            return;
        }
        ArrayList<LLTaskDao> temp = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide==1){
            for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                //循环遍历中，满足条件remove
                LLTaskDao llTaskDao=iterator.next();
                if (llTaskDao.getComplete()==1){
                    iterator.remove();
                }
            }
        }
        if (tagId!=null&&!tagId.equals("0000")){

            for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                //循环遍历中，满足条件remove
                LLTaskDao llTaskDao=iterator.next();
                if ((llTaskDao.getTagId()==null)||!llTaskDao.getTagId().contains(tagId)){
                    iterator.remove();
                }
            }
        }
        // list is changed in place because the adapter was given this same instance; the message
        // then makes handler redraw.
        list.clear();
        list.addAll(temp);

        handler.sendEmptyMessage(-1);
    }

    @Override
    public void hideCompleted(int hide) {
        super.hideCompleted(hide);
        this.hide = hide;
        if(tempList == null){
            return;
        }
        ArrayList<LLTaskDao> temp = (ArrayList<LLTaskDao>) tempList.clone();
        if (hide==1){
            for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                //循环遍历中，满足条件remove
                LLTaskDao llTaskDao=iterator.next();
                if (llTaskDao.getComplete()==1){
                    iterator.remove();
                }
            }
        }
        if (tagId!=null&&!tagId.equals("0000")){

            for (Iterator<LLTaskDao> iterator = temp.iterator(); iterator.hasNext();) {
                //循环遍历中，满足条件remove
                LLTaskDao llTaskDao=iterator.next();
                if ((llTaskDao.getTagId()==null)||!llTaskDao.getTagId().contains(tagId)){
                    iterator.remove();
                }
            }
        }
        list.clear();
        list.addAll(temp);

        handler.sendEmptyMessage(-1);
    }

    @Override
    public List<Map<String, Object>> callbackData() {
        List<Map<String, Object>> maps=new ArrayList<>();
        for (LLTaskDao llTaskDao:list){
            Map<String,Object> map=new HashMap<>();
            int itemType=llTaskDao.getIi();
            String title=llTaskDao.getName();
            String time=llTaskDao.getEndTime();
            int complete=llTaskDao.getComplete();
            map.put("itemType",itemType);
            map.put("name",title);
            map.put("time",time);
            map.put("complete",complete);
            maps.add(map);
        }
        return maps;
    }

    /**
     * Shows a Yes/No confirmation. The title and name come from list at the given position, while
     * the ID comes from the captured row, so list must not change between the long-press and the
     * Yes tap.
     */
    private void deleteData(final LLTaskDao llTaskDao, final int poistion) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        if (list.get(poistion).getIi()==1) {
            builder.setTitle(R.string.delete_project);
        }else {
            builder.setTitle(R.string.delete_task);
        }
        builder.setMessage("Do you want to delete '" + list.get(poistion).getName() + "'?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String taskID = llTaskDao.getTaskID();
                // A flag of -1 marks the project path; every other flag value takes the task path.
                if (list.get(poistion).getFlag() == -1) { // 表示项目
                    // In mold 2 the project delete is refused with a toast, and nothing is changed
                    // locally or remotely.
                    if (application.mold==2){
                        Toast.makeText(context, "No permission to operate.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String updateTime = Tools.getTimeStr(System.currentTimeMillis());
                    ProjectDao projectDao = dbUtil.getProject_projectID(taskID);
                    projectDao.setUpdateTime(updateTime);
                    // Tasks are deleted before the project, with the same updateTime, so the local
                    // deletes share one timestamp.
                    dbUtil.deleteTaskByProjectID(taskID, updateTime);
                    dbUtil.deleteProject(taskID, updateTime);

                    // list.remove(int) returns the removed row, and the same object is then
                    // removed from tempList, so both lists stay in step without a reload.
                    tempList.remove(list.remove(poistion));
                    if (list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();

                    ArrayList<String> sallArr = new ArrayList<>();
                    // Recipients are the master ID, the first manager and every member, in that
                    // order; a JSON error keeps whatever was added before it.
                    sallArr.add(application.owner_masterID);
                    try {
                        JSONObject object = new JSONObject(projectDao.getSubMemberID());
                        sallArr.add(object.getJSONArray("manager").getJSONObject(0).getString("id"));
                        JSONArray memberArr = object.getJSONArray("member");
                        for (int i=0; i<memberArr.length(); i++) {
                            String userID = memberArr.getJSONObject(i).getString("id");
                            sallArr.add(userID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ArrayList.remove(Object) drops only the first match, so removing the current
                    // owner ID twice covers them appearing in the list up to two times.
                    sallArr.remove(application.owner_ownerID);
                    NotifiDao notifiDao = new NotifiDao();
                    notifiDao.setNotifiID(application.getUUID());
                    if (application.owner_name!=null && application.owner_name.length()>0){
                        notifiDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.delete_project_notifi));
                    }else {
                        notifiDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.delete_project_notifi));
                    }
                    notifiDao.setMasterID(application.owner_masterID);
                    sallArr.remove(application.owner_ownerID);
                    // The list text without its brackets becomes the team ID; for example, [u1,
                    // u2] gives "u1, u2".
                    notifiDao.setTeamID((sallArr.toString()).substring(1, sallArr.toString().length() - 1));
                    notifiDao.setCreateTime(updateTime);
                    notifiDao.setUserID(application.owner_ownerID);
                    notifiDao.setProjectOrTaskID(projectDao.getProjectID());
                    // Upload starts at 0; MyAsyn calls updateNotifi once the summary record has
                    // been sent.
                    notifiDao.setUpload(0);
                    notifiDao.setNote("Project");
                    dbUtil.insertNotifi(notifiDao);

                    MyAsyn myAsyn = new MyAsyn();
                    // The argument order matters: MyAsyn reads params[0] as the project and
                    // params[1] as the notification.
                    myAsyn.executeOnExecutor(service, projectDao, notifiDao);
                } else {
                    String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                    TaskDao taskDao = dbUtil.getTask_taskID(taskID);
                    taskDao.setUpdateTime(updateTime);
                    dbUtil.deleteTask(taskID, updateTime);
                    tempList.remove(list.remove(poistion));
                    if (list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();

                    NotifiDao notifiDao=null;
                    // Only project tasks (those with a start time) get a notification record; for
                    // list tasks notifiDao stays null, and DDBTaskAsync reads it only under the
                    // same start-time check.
                    if (taskDao.getStartTime() != null) {
                        ArrayList<String> sallArr = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(taskDao.getSubMember());
                            sallArr.add(object.getJSONArray("manager").getJSONObject(0).getString("id"));
                            JSONArray memberArr = object.getJSONArray("member");
                            for (int i=0; i<memberArr.length(); i++) {
                                String userID = memberArr.getJSONObject(i).getString("id");
                                sallArr.add(userID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        notifiDao = new NotifiDao();
                        notifiDao.setNotifiID(application.getUUID());
                        if (application.owner_name!=null && application.owner_name.length()>0){
                            notifiDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.deleted_task_notifi));
                        }else {
                            notifiDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.deleted_task_notifi));
                        }
                        notifiDao.setMasterID(application.owner_masterID);
                        // Here the recipients are the first manager and the members, without the
                        // master ID, and the current owner is removed once.
                        sallArr.remove(application.owner_ownerID);
                        notifiDao.setTeamID(sallArr.toString().substring(1, sallArr.toString().length() - 1));
                        notifiDao.setCreateTime(updateTime);
                        notifiDao.setUserID(application.owner_ownerID);
                        notifiDao.setProjectOrTaskID(taskDao.getTaskID());
                        notifiDao.setUpload(0);
                        notifiDao.setNote("Task");
                        dbUtil.insertNotifi(notifiDao);
                    }

                    DDBTaskAsync ddbTaskAsync = new DDBTaskAsync();
                    ddbTaskAsync.executeOnExecutor(service,taskDao,notifiDao);
                }
                // The reminder service is stopped and started again so that alarms for the deleted
                // items are recomputed from the database.
                AlarmNotifiService.stopRemind(context);
                Intent intent = new Intent(context, AlarmNotifiService.class);
                context.startService(intent);
                // The host is told right after the local delete; for a project, MyAsyn calls back
                // again when its upload finishes.
                callBack.callback();
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }


    /**
     * Sends a project deletion when the network is connected. It deletes the tasks returned for
     * the project remotely, clears related comment summaries, deletes the project item, marks the
     * local rows as uploaded, writes a type 5 summary record, and pushes to members who enabled
     * project notices.
     */
    class MyAsyn extends AsyncTask<Object,Integer ,String> {

        @Override
        protected String doInBackground(Object... params) {
            try{
                // With no network nothing is sent and onPostExecute still runs, so the local
                // upload flags keep their values.
                if (application.isNetworkConnected(context)) {
                    ProjectDao projectDao = (ProjectDao) params[0];
                    String projectID = projectDao.getProjectID();
                    String dtime = Tools.getTimeStr(Tools.getTimeNow());
                    // All these tasks get one shared delete time before each is removed from the
                    // remote table.
                    List<TaskDao> taskDaos=dbUtil.getTaskNotUploadByprojectID(projectID);
                    for (TaskDao taskDao:taskDaos){
                        taskDao.setUpdateTime(dtime);
                        TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
                    }
                    dbUtil.changeTaskUploadByProOrListID(projectID, dtime);
                    // Column 0 of each cursor row is the summary item ID removed remotely; the
                    // finally block closes the cursor even when a removal throws.
                    Cursor cursor = dbUtil.getCommentDeleteByProjectID(projectID);
                    try {
                        while (cursor.moveToNext()){
                            TaskifyTableAmazonawsUntils.removeSummaryItem(cursor.getString(0));
                        }
                    } finally {
                        cursor.close();
                    }
                    dbUtil.deleteComment(projectID);
                    projectDao.setUpdateTime(dtime);
                    TaskifyTableAmazonawsUntils.deleteProjectItem(projectDao);
                    // Marks the project as uploaded locally with its completion state and the same
                    // delete time.
                    dbUtil.changeProjectUpload(projectDao.getCompleted(), projectID, dtime,projectDao.getCompletedTime());
                    NotifiDao notifiDao = (NotifiDao) params[1];
                    // The summary record copies the notification's ID, text, team and owner, and
                    // uses this task's time for both create and update.
                    TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                    taskifySummaryTable.setDataID(notifiDao.getNotifiID());
                    taskifySummaryTable.setTitle(notifiDao.getContent());
                    taskifySummaryTable.setMasterID(notifiDao.getMasterID());
                    taskifySummaryTable.setTeamID(notifiDao.getTeamID());
                    taskifySummaryTable.setCreateTime(dtime);
                    taskifySummaryTable.setUpdateTime(dtime);
                    taskifySummaryTable.setOwnerID(notifiDao.getUserID());
                    taskifySummaryTable.setLPTID(notifiDao.getProjectOrTaskID());
                    taskifySummaryTable.setUpload(1);
                    taskifySummaryTable.setNote(notifiDao.getNote());
                    taskifySummaryTable.setItemType(5);
                    TaskifyTableAmazonawsUntils.insertItem(taskifySummaryTable);
                    dbUtil.updateNotifi(notifiDao.getNotifiID(), dtime);

                    // Push recipients are local owners with a device token whose user ID appears
                    // in the member or manager JSON text, excluding the current owner.
                    if (application.isHaveToken){
                        ArrayList<OwnerDao> sallArr = new ArrayList<>();
                        String submemberID = projectDao.getSubMemberID();
                        JSONObject jsonObject = new JSONObject(submemberID);
                        String memeber = jsonObject.getJSONArray("member").toString();
                        JSONArray jsonArray = jsonObject.getJSONArray("manager");
                        ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                        for (int i=0;i<allOwner.size();i++){
                            if (allOwner.get(i).getDeviceToken()!=null){
                                if (memeber.contains(allOwner.get(i).getUserID())||
                                        jsonArray.toString().contains(allOwner.get(i).getUserID())){
                                    if (!allOwner.get(i).getUserID().equals(application.owner_ownerID)){
                                        sallArr.add(allOwner.get(i));
                                    }

                                }
                            }
                        }
                        AwsPushHelper awsPushHelper = new AwsPushHelper(context);
                        for (int m =0; m<sallArr.size();m++){
                            // Only owners whose getNotifProject() is 1 receive a project push.
                            if (sallArr.get(m).getNotifProject()==1) {
                                if (!sallArr.get(m).getUserID().equals(application.owner_ownerID)) {
                                    String deviceToken = sallArr.get(m).getDeviceToken();
                                    JSONObject tokenObject = new JSONObject(deviceToken);
                                    // The token JSON maps token keys to values. Keys of length 140
                                    // go to the Android publish call, keys of length 64 go to the
                                    // iOS call, and keys of any other length are skipped.
                                    Iterator<String> deviceTokenKey = tokenObject.keys();
                                    while (deviceTokenKey.hasNext()) {
                                        // 获得key
                                        String key = deviceTokenKey.next();
                                        String value = tokenObject.getString(key);
                                        if (key.length()==140){ //android
                                            awsPushHelper.publishDeleteProjectShift(value,key,projectDao,taskifySummaryTable.getDataID(),Constants.ANDROID_PLATFORM,awsPushHelper.attributesMap);
                                            Log.i("Tag", "发送成功  android Token:" + key);
                                        } else if (key.length()==64){ //IOS
                                            awsPushHelper.publishDeleteProjectShiftIOS(value,key,projectDao,taskifySummaryTable.getDataID(),Constants.IOS_PLATFORM,awsPushHelper.attributesMap);
                                            Log.i("Tag", "发送成功  IOS Token:" + key);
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
            // Runs on the main thread whatever the outcome of doInBackground.
            callBack.callback();
        }
    }

    /**
     * Sends a task deletion when the network is connected: it deletes the remote task item and
     * marks the local row as uploaded. For project tasks it also writes a type 5 summary record
     * and pushes to the task's members and managers who enabled subtask notices.
     */
    class DDBTaskAsync extends AsyncTask<Object,Integer ,String> {

        @Override
        protected String doInBackground(Object... params) {
            try{
                if (application.isNetworkConnected(context)) {
                    TaskDao taskDao = (TaskDao) params[0];
                    String taskID = taskDao.getTaskID();
                    String dtime = Tools.getTimeStr(Tools.getTimeNow());
                    taskDao.setUpdateTime(dtime);
                    TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
                    // Marks the local task as uploaded with its completion state and the new
                    // delete time.
                    dbUtil.changeTaskUpload(taskDao.getCompleted().intValue(), taskID, dtime,taskDao.getCompletedTime());

                    // Only project tasks have a notification; params[1] is null for list tasks and
                    // is never read on that path.
                    if (taskDao.getStartTime() != null) {
                        NotifiDao notifiDao = (NotifiDao) params[1];
                        TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                        taskifySummaryTable.setDataID(notifiDao.getNotifiID());
                        taskifySummaryTable.setTitle(notifiDao.getContent());
                        taskifySummaryTable.setMasterID(notifiDao.getMasterID());
                        taskifySummaryTable.setTeamID(notifiDao.getTeamID());
                        taskifySummaryTable.setOwnerID(notifiDao.getUserID());
                        taskifySummaryTable.setLPTID(notifiDao.getProjectOrTaskID());
                        taskifySummaryTable.setUpload(1);
                        taskifySummaryTable.setNote(notifiDao.getNote());
                        taskifySummaryTable.setCreateTime(dtime);
                        taskifySummaryTable.setUpdateTime(dtime);
                        taskifySummaryTable.setItemType(5);
                        TaskifyTableAmazonawsUntils.insertItem(taskifySummaryTable);
                        dbUtil.updateNotifi(taskifySummaryTable.getDataID(), dtime);

                        if (application.isHaveToken) {
                            ArrayList<OwnerDao> sallArr = new ArrayList<>();
                            ArrayList<OwnerDao> allOwner = dbUtil.getAllOwner();
                            String projectOrListId = taskDao.getProOrListID();
                            // The parent project is looked up only to be included in the push
                            // payload.
                            ProjectDao projectDao = dbUtil.getProject_projectID_1(projectOrListId);
                            String submemberID = taskDao.getSubMember();
                            JSONObject jsonObject = new JSONObject(submemberID);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("member");
                            JSONArray jsonArray2 = jsonObject.getJSONArray("manager");
                            for (int i=0;i<allOwner.size();i++){
                                if (allOwner.get(i).getDeviceToken()!=null){
                                    if (jsonArray1.toString().contains(allOwner.get(i).getUserID())||
                                            jsonArray2.toString().contains(allOwner.get(i).getUserID())){
                                        if (!allOwner.get(i).getUserID().equals(application.owner_ownerID)){
                                            sallArr.add(allOwner.get(i));
                                        }

                                    }
                                }
                            }
                            AwsPushHelper awsPushHelper = new AwsPushHelper(context);
                            for (int m =0; m<sallArr.size();m++){
                                // Only owners whose getNotifSubtask() is 1 receive a task push;
                                // token keys are routed by length, as in MyAsyn.
                                if (sallArr.get(m).getNotifSubtask()==1) {
                                    if (!sallArr.get(m).getUserID().equals(application.owner_ownerID)) {
                                        String deviceToken = sallArr.get(m).getDeviceToken();
                                        JSONObject tokenObject = new JSONObject(deviceToken);
                                        Iterator<String> deviceTokenKey = tokenObject.keys();
                                        while (deviceTokenKey.hasNext()) {
                                            // 获得key
                                            String key = deviceTokenKey.next();
                                            String value = tokenObject.getString(key);
                                            if (key.length()==140){ //android
                                                awsPushHelper.publishDeleteSubtaskShift(value,key,projectDao,taskDao,taskifySummaryTable.getDataID(),Constants.ANDROID_PLATFORM,awsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  android Token:" + key);
                                            } else if (key.length()==64){ //IOS
                                                awsPushHelper.publishDeleteSubtaskShiftIOS(value,key,projectDao,taskDao,taskifySummaryTable.getDataID(),Constants.IOS_PLATFORM,awsPushHelper.attributesMap);
                                                Log.i("Tag", "发送成功  IOS Token:" + key);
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
            // Does nothing more than the default, so a task upload finishing does not notify the
            // host; deleteData has already done so.
            super.onPostExecute(s);
        }

    }
}
