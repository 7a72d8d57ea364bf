/*
 * Builds and shows a list of the user's own tasks and projects, limited to a date window chosen by
 * the stored setting getFocusMeans() (values 0 to 4), and handles opening, editing and deleting
 * entries from it. getData reads everything from the local database on a single-thread executor.
 * It turns each task or project into an LLTaskDao row with a label, colour, stats value and sort
 * key, sorts the rows and posts them to the main thread, where the Handler hands them to the
 * TasksListAdapter. The full sorted result is cached in sumList and the filtered one in list, so
 * setFilter and hideCompleted can re-filter without touching the database. A delete writes the
 * local change and a notification row at once, then an AsyncTask repeats it in the cloud table and
 * sends push messages to other members.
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
 * The host must implement DataChangeCallBack; the fragment calls it after every reload trigger and
 * every delete so the host can refresh its own views.
 */
public class FocusTasksFragment extends BaseFragment {
	/**
	 * Rows currently shown, after the completion and tag filters. Click handlers index it by
	 * adapter position, so it must stay in step with what the adapter was last given; it is only
	 * refilled on the thread that runs the Handler or in setFilter and hideCompleted.
	 */
	private ArrayList<LLTaskDao> list;
	
	private Context context;
	private Activity activity;
	private MyApplication application;
	
	private RecyclerView listView;
	private LinearLayout no_data;
	private ImageView no_data_iv;
	private TextView no_data_tv1;
	private TextView no_data_tv2;
	private TasksListAdapter adapter;
	/**
	 * Set by casting the attached context in onAttach, so it is non-null from attach onward.
	 */
	private DataChangeCallBack callBack;
	
	/**
	 * Completion filter: when 1, rows whose getComplete() is 1 are dropped; any other value keeps
	 * them. Set by refreshData and hideCompleted and reused by every later reload.
	 */
	private int hide;
	/**
	 * Tag filter: null or "0000" keeps every row; otherwise a row stays only if its tag id
	 * contains this value or equals "-1".
	 */
	private String tagId;
	
	/**
	 * One worker thread, so overlapping getData calls run one after another in submission order
	 * and never build two lists at the same time.
	 */
	private ExecutorService getDataService=Executors.newSingleThreadExecutor();
	
	private DatebaseUtil dbUtils;
	private SettingDao  settingDao;
	
	/**
	 * Full sorted rows from the last getData run, before filtering; setFilter and hideCompleted
	 * rebuild list from a copy of it.
	 */
	private ArrayList<LLTaskDao>  sumList;
	
	private char dateOrder[];
	/**
	 * True only when the locale's date order starts with the day; passed to timeFormatToDate for
	 * every shown date.
	 */
	private boolean isDayFirst;
	
	/**
	 * Pool thread used as the executor for the delete AsyncTasks, so cloud deletes do not queue
	 * behind getData.
	 */
	private ExecutorService service;
	private ThreadPoolManager threadPoolManager;	
	
	//绑定上下文
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The cast throws ClassCastException at attach time if the host does not implement
		// DataChangeCallBack.
		callBack = (DataChangeCallBack) context;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the context stored in onAttach, which the fragment lifecycle runs before onCreate.
		dbUtils=new DatebaseUtil(context);
		application=MyApplication.instance;
		threadPoolManager=ThreadPoolManager.getTnstance();
		service=threadPoolManager.getThread();
		list=new ArrayList<>();
		sumList=new ArrayList<>();		
		// getDateFormatOrder returns the locale's order as the chars 'd', 'M' and 'y'; for example
		// ['d','M','y'] gives isDayFirst true, while ['M','d','y'] or ['y','M','d'] give false, as
		// does any other first char.
		dateOrder = android.text.format.DateFormat.getDateFormatOrder(context);
		if(dateOrder[0]=='d'){
			isDayFirst=true;
		}else if(dateOrder[0]=='M'){			
			isDayFirst=false;
		}else if(dateOrder[0]=='y'){			
			isDayFirst=false;
		}else{
			isDayFirst=false;
		}
	}
	
	@Override
	public void onDestroy() {
		// Already queued getData runs still finish, but any getData submitted after this is
		// rejected by the executor with an exception.
		getDataService.shutdown();
		super.onDestroy();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the RecyclerView host
		// rather than from the container.
		View view=LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);
		no_data= (LinearLayout) view.findViewById(R.id.no_data);
		no_data_iv= (ImageView) view.findViewById(R.id.no_data_iv);
		no_data_tv1= (TextView) view.findViewById(R.id.no_data_tv1);
		no_data_tv2= (TextView) view.findViewById(R.id.no_data_tv2);		
		listView=(RecyclerView)view.findViewById(R.id.listView);	
		
		// Empty-state image and texts, shown by the Handler when list is empty.
		no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
		no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
		no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));		
		//底部补全视图
		View foot_empty_view= LayoutInflater.from(context).inflate(R.layout.empty_footview, null);
		adapter=new TasksListAdapter(context);
		// Extra footer view added once; the adapter keeps it below the rows.
		adapter.addFootView(foot_empty_view,false);
		LinearLayoutManager layoutManager=new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(int position) {
				// A row whose getFlag() is -1 opens the project screen with its id; otherwise
				// getIi() 3 rows open the simple-task editor and all others the project-task
				// screen. All use CODE_EDIT_TASK so onActivityResult reloads on return.
				if(list.get(position).getFlag()==-1){
					//Project
					String projectID=list.get(position).getTaskID();
					Intent taskIntent = new Intent(context, TaskifyBusinessFragmentTaskActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("projectID", projectID);
					taskIntent.putExtras(bundle1);
					startActivityForResult(taskIntent, Code.CODE_EDIT_TASK);
				}else{
					if(list.get(position).getIi()==3){
						//Go here means it's a simple task
						Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
						Bundle taskBundle = new Bundle();
						taskBundle.putString("taskID",list.get(position).getTaskID());
						intent.putExtras(taskBundle);
						startActivityForResult(intent,Code.CODE_EDIT_TASK);
					}else{
						//Go here means it's a task
						Intent intent = new Intent(context, ShowProjectTaskActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("taskID", list.get(position).getTaskID());
						bundle1.putString("taskName", list.get(position).getName());
						intent.putExtras(bundle1);
						startActivityForResult(intent, Code.CODE_EDIT_TASK);
					}
				}
			}
		});
		adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClickListener(final int position) {
				// The row is captured as final because the dialog callbacks run later; position is
				// passed on so deleteData can remove the same row from list.
				final LLTaskDao  llTaskDao=list.get(position);
				int itemType=llTaskDao.getIi();
				String member=llTaskDao.getSubMember();
				if(itemType==1){
					//Project
					if(!llTaskDao.getIsMember()){
						new AlertDialog.Builder(context).setItems(new String[]{"Edit","Delete"},
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										switch (which){
											case 0://Edit
												Intent intent = new Intent(context, ListsProjectEditProjectActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("projectID", llTaskDao.getTaskID());
												intent.putExtras(bundle);
												startActivityForResult(intent,Code.CODE_EDIT_TASK);
												break;
											case 1://Delete
												deleteData(llTaskDao,position);
												break;
										}
									}
								}).create().show();
					}
				}else if(itemType==2){
					//task
					boolean flag=false;
					// flag true limits the menu to Edit. In mold 1 it is set only for a member who
					// is not a manager; a JSON error leaves it false, so Edit and Delete are
					// offered. Any mold other than 1 or 2 also leaves it false.
					if(application.mold==1){
						try {
							// member is the row's subMember JSON with "manager" and "member"
							// arrays; the checks below test the owner id as a substring of each
							// array's text.
							JSONObject object=new JSONObject(member);
							String manager=object.getJSONArray("manager").toString();
							String member1=object.getJSONArray("member").toString();
							//Members who are not managers may only edit
							if(!manager.contains(application.owner_ownerID)&&member1.contains(application.owner_ownerID)){
								flag=true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(application.mold==2){
						//Mode 2 may only edit
						flag=true;
					}


					// Both menus edit ranged tasks in ListsProjectEditTaskActivity; only the
					// second offers Delete.
					if(flag){
						//Open Edit
						new AlertDialog.Builder(context).setItems(new String[]{"Edit"},
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("taskID", llTaskDao.getTaskID());
										intent.putExtras(bundle);
										startActivityForResult(intent,Code.CODE_EDIT_TASK);
									}
								}).create().show();
					}else{
						//Edit and Delete
						new AlertDialog.Builder(context).setItems(new String[]{"Edit","Delete"},
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										switch (which){
											case 0://Edit
												Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("taskID", llTaskDao.getTaskID());
												intent.putExtras(bundle);
												startActivityForResult(intent,Code.CODE_EDIT_TASK);
												break;
											case 1://Delete
												deleteData(llTaskDao,position);
												break;
										}
									}
								}).create().show();
					}
				}else{
					//Task
					new AlertDialog.Builder(context).setItems(new String[]{"Edit","Delete"},
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									switch (which){
										case 0://Edit
											// Rows that are neither getIi() 1 nor 2 (simple tasks)
											// are edited in ListsTaskEditTaskActivity, and Delete
											// is always offered for them.
											Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("taskID", llTaskDao.getTaskID());
											intent.putExtras(bundle);
											startActivityForResult(intent,Code.CODE_EDIT_TASK);
											break;
										case 1://Delete
											deleteData(llTaskDao,position);
											break;
									}
								}
							}).create().show();
				}
			}
		});
		adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
			@Override
			public void onCompleteStatusChangeListener() {
				// Reloads with the current hide and tagId, then tells the host so its counts can
				// follow the change.
				getData(context,hide,tagId);
				callBack.callback();
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored, so cancelling the opened screen also triggers a full
		// reload.
		if(requestCode==Code.CODE_EDIT_TASK){
			//Refresh the interface
			getData(context,hide,tagId);
			callBack.callback();
		}
	}
	/**
	 * Runs the whole load on getDataService: reads the setting, owners, projects and tasks, builds
	 * rows for those that fall in the chosen window, sorts and filters them, then posts the result
	 * to the main thread. The context, hide and tagId arguments are final copies so a later field
	 * change does not alter a run already queued.
	 */
	private void getData(final Context context, final int hide, final String tagId) {
		getDataService.execute(new Runnable() {
			@Override
			public void run() {
				// Read on each run, so a change to the focus setting takes effect at the next
				// reload.
				settingDao = dbUtils.getSetting();
				// This local list shadows the field of the same name; the field is only replaced
				// in the posted Runnable on the main thread.
				final ArrayList<LLTaskDao> sumList = new ArrayList<LLTaskDao>();
				// One now value for the whole run keeps all rows consistent; the three strings are
				// compared numerically via Long.parseLong against the stored start, end and
				// completed times.
				long now = System.currentTimeMillis();
				String date_str = Tools.getDayTimeStr(now);
				String tomorrow_str = Tools.getDayTomorrowStr(now);
				String next7Days_str = Tools.getNext7DaysStr(now);
				ArrayList<OwnerDao> ownerList = dbUtils.getAllOwner();
				// Avatar per owner id, built once here and reused for task member icons and for
				// project manager icons.
				Map<String, Bitmap> ownerIcon = new HashMap<String, Bitmap>();
				for (int o = 0; o < ownerList.size(); o++) {
					ownerIcon.put(ownerList.get(o).getUserID(), Tools.getAvatar(context, ownerList.get(o).getIcon()));
				}
				//Take out all items here
				ArrayList<ProjectDao> projectLists = dbUtils.getAllSelfProject();
				// Only the user's own tasks and projects are read; each task goes through exactly
				// one of the three branches below.
				ArrayList<TaskDao> tasks = dbUtils.getAllSelfTask();

				//Process task data
				for (TaskDao taskDao : tasks) {
					LLTaskDao llTaskDao = new LLTaskDao();
					llTaskDao.setComplete(taskDao.getCompleted());
					llTaskDao.setTagId(taskDao.getTagID());
					llTaskDao.setSubMember(taskDao.getSubMember());
					//Handling deadlines
					String endTime = taskDao.getEndTime();
					// Display text for the row's end time; callbackData later reports it as
					// "time".
					if (endTime == null) {
						llTaskDao.setEndTime("No due date");
					} else {
						llTaskDao.setEndTime(application.getEmailDate(endTime));
					}
					//Flag value of the current owner
					int rep = 0;
					// rep is the value stored under the current owner's id in the task's flag
					// JSON, or 0 when the flag is null, empty, lacks the id or fails to parse.
					try {
						if (taskDao.getFlag() != null && !taskDao.getFlag().isEmpty()) {
							JSONObject jsonObject = new JSONObject(taskDao.getFlag());
							if (taskDao.getFlag().contains(application.owner_ownerID)) {
								rep = Integer.parseInt((String) jsonObject.get(application.owner_ownerID));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A null end time produces no row; a null start time marks a simple task
					// (getIi() 3); otherwise the task has a range (getIi() 2).
					if (taskDao.getEndTime() == null) {
						//Represents an undated task, not included
					} else if (taskDao.getStartTime() == null) {
						//Represents a simple task without a start time
						llTaskDao.setIi(3);
						String endTime1 = taskDao.getEndTime();
						String completedTime = taskDao.getCompletedTime();
						// Mode 0 keeps simple tasks due today (stats 0) and overdue ones (stats
						// 1). Each kept row is labelled "Completed" if getCompleted() is not 0,
						// otherwise by the window it fell into.
						if (settingDao.getFocusMeans() == 0) {
							if (Long.parseLong(endTime1) == Long.parseLong(date_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Today");
									llTaskDao.setColor(0);
									// The appended "1" orders pending rows after overdue ones once
									// parsed: with end "500", an overdue row keeps 500 while a
									// due-today row with end "600" gets 6001, so for keys of the
									// same digit count overdue sorts first.
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									// Completed rows take "11", multiplying by 100 and adding 11,
									// which for keys of equal length places them after pending
									// (×10) and overdue (×1) rows in ascArrange.
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(endTime1) < Long.parseLong(date_str) && endTime1 != null) {
								//Represent tasks overdue
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(1);
									// No suffix here, so overdue rows sort ahead of the suffixed
									// ones; colour 1 marks them apart from the colour 0 rows.
									llTaskDao.setXXcompareTime(taskDao.getEndTime());
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								// stats groups rows: 0 for today, 1 for overdue and 2 for tomorrow
								// or later; simple tasks at 0 are moved to 2 after the loops.
								llTaskDao.setStats(1);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 1) {
							//Display what happened only today
							if (Long.parseLong(endTime1) == Long.parseLong(date_str)) {
								// Mode 1 keeps only simple tasks whose end is exactly today.
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Today");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 2) {
							// Mode 2 keeps simple tasks due today (stats 0) or due exactly
							// tomorrow (stats 2); overdue ones are left out.
							if (Long.parseLong(endTime1) == Long.parseLong(date_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Today");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(endTime1) == Long.parseLong(tomorrow_str)) {
								// Tomorrow must match the end exactly; a later end is not included
								// in this mode.
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Tomorrow");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//已完成了的
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 3) {
							// Mode 3 is mode 2 plus overdue simple tasks (stats 1, colour 1),
							// checked in the order today, tomorrow, overdue.
							if (Long.parseLong(endTime1) == Long.parseLong(date_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Today");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(endTime1) == Long.parseLong(tomorrow_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Tomorrow");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(endTime1) < Long.parseLong(date_str) && endTime1 != null) {
								//表示过期任务
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(1);
									llTaskDao.setXXcompareTime(taskDao.getEndTime());
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(1);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 4) {
							// Mode 4 keeps simple tasks due today or due in the following days up
							// to next7Days_str.
							if (Long.parseLong(endTime1) == Long.parseLong(date_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Today");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(date_str) < Long.parseLong(endTime1) && (Long.parseLong(endTime1) <= Long.parseLong(next7Days_str))) {
								//Due within the next 7 days
								if (taskDao.getCompleted() == 0) {
									// Bounds are strictly after today and at most next7Days_str,
									// so today never lands here and the boundary day is included;
									// these pending rows are labelled "Start".
									llTaskDao.setShow_time(application.timeFormatToDate(now, endTime1, isDayFirst));
									llTaskDao.setTime("Start");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getEndTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime, isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							}
						}

					} else {
						//Represents a task with a start and an end date
						long startTime = Long.parseLong(taskDao.getStartTime());//Start
						// Both times are parsed once here and reused for every window test below.
						long endTime1 = Long.parseLong(taskDao.getEndTime());
						String completedTime = taskDao.getCompletedTime();
						String subMember = taskDao.getSubMember();
						ArrayList<String> memberId_List = new ArrayList<String>();
						ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
						try {
							// A ranged task whose subMember text lacks the owner id is skipped
							// entirely. A JSON error keeps the task but leaves its member id list,
							// and so its icons, empty.
							if (subMember.contains(application.owner_ownerID)) {
								JSONObject jsonObject = new JSONObject(subMember);
								JSONArray memberId_Array = jsonObject.getJSONArray("member");
								for (int m = 0; m < memberId_Array.length(); m++) {
									memberId_List.add(memberId_Array.getJSONObject(m).getString("id"));
								}
							} else {
								continue;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Each member id adds the avatar of every owner with that user id, so
						// icons follow the order of the "member" array and skip ids with no local
						// owner.
						for (int i = 0; i < memberId_List.size(); i++) {
							for (int j = 0; j < ownerList.size(); j++) {
								if (ownerList.get(j).getUserID().equals(memberId_List.get(i))) {
									icons.add(ownerIcon.get(ownerList.get(j).getUserID()));
								}
							}
						}

						// Ranged task rows carry getIi() 2 and the member icons; the time text
						// shows "start - end" for pending rows.
						llTaskDao.setIi(2);
						llTaskDao.setIcons(icons);
						if (settingDao.getFocusMeans() == 0) {
							// Today is in range when start <= today <= end; for example start 10,
							// end 20 and today 15 match, while today 21 falls to the overdue test
							// below.
							if (Long.parseLong(date_str) >= startTime && Long.parseLong(date_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(date_str) > endTime1) {
								//Represent tasks overdue
								if (taskDao.getCompleted() == 0) {
									// today > end means the range has passed; the key is the bare
									// start time, so these sort before in-range rows.
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(1);
									llTaskDao.setXXcompareTime(taskDao.getStartTime());//Start
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(1);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 1) {
							// Mode 1 keeps only ranged tasks whose range contains today.
							if (Long.parseLong(date_str) >= startTime && Long.parseLong(date_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 2) {
							// Mode 2 keeps ranges containing today (stats 0), else ranges
							// containing tomorrow (stats 2). The else-if means a range covering
							// both days is shown once, as today.
							if (Long.parseLong(date_str) >= startTime && Long.parseLong(date_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(tomorrow_str) >= startTime && Long.parseLong(tomorrow_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Start");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//已完成了的
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 3) {
							// Mode 3 tests today's range, then tomorrow's, then overdue, so each
							// task gets at most one row.
							if (Long.parseLong(date_str) >= startTime && Long.parseLong(date_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(tomorrow_str) >= startTime && Long.parseLong(tomorrow_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Start");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(date_str) > endTime1) {
								//Represent tasks overdue
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(1);
									llTaskDao.setXXcompareTime(taskDao.getStartTime());//Start
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(1);
								sumList.add(llTaskDao);
							}
						} else if (settingDao.getFocusMeans() == 4) {
							// Mode 4 keeps ranges containing today, or ranges starting between
							// tomorrow and next7Days_str inclusive.
							if (Long.parseLong(date_str) >= startTime && Long.parseLong(date_str) <= endTime1) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Due");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(0);
								sumList.add(llTaskDao);
							} else if (Long.parseLong(tomorrow_str) <= startTime && startTime <= Long.parseLong(next7Days_str)) {
								if (taskDao.getCompleted() == 0) {
									llTaskDao.setShow_time(application.timeFormatToDate(now, startTime + "", isDayFirst) + " - " + application.timeFormatToDate(now, endTime1 + "", isDayFirst));
									llTaskDao.setTime("Start");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getStartTime() + "1");
								} else {
									llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
									llTaskDao.setTime("Completed");
									llTaskDao.setColor(0);
									llTaskDao.setXXcompareTime(taskDao.getCompletedTime() + "11");//It has been finished
								}
								llTaskDao.setTaskID(taskDao.getTaskID());
								llTaskDao.setName(taskDao.getName());
								llTaskDao.setFlag(rep);
								llTaskDao.setStats(2);
								sumList.add(llTaskDao);
							}
						}
					}
				}

				//Process project data
				for (ProjectDao projectDao : projectLists) {
					// isMember marks users who may not edit or delete the project; the long-press
					// handler hides the menu for them.
					boolean isMember = false;
					String managerId = "";
					String memberList;
					String subMember = projectDao.getSubMemberID();
					try {
						JSONObject jsonObject = new JSONObject(subMember);
						JSONArray managerArray = jsonObject.getJSONArray("manager");
						// The first manager's id picks the avatar set on the row; JSON errors
						// leave it "" and isMember false.
						managerId = managerArray.getJSONObject(0).getString("id");
						memberList = managerArray.toString();
						String members = jsonObject.getJSONArray("member").toString();
						// In mold 2 everyone counts as a member. In mold 1 only someone listed in
						// "member" but not in "manager" does, judged by substring tests on the
						// arrays' text.
						if (application.mold == 2) {
							isMember = true;
						} else if (application.mold == 1) {
							if (!memberList.contains(application.owner_ownerID) && members.contains(application.owner_ownerID)) {
								isMember = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LLTaskDao llTaskDao = new LLTaskDao();
					llTaskDao.setIsMember(isMember);
					llTaskDao.setSubMember(projectDao.getSubMemberID());
					//Handling deadlines
					String endTime = projectDao.getEndTime();
					if (endTime == null) {
						llTaskDao.setEndTime("No due date");
					} else {
						llTaskDao.setEndTime(application.getEmailDate(endTime));
					}
					llTaskDao.setComplete(projectDao.getCompleted());//completion status
					// Project rows carry getIi() 1; the completion flag set above drives the
					// completion filter.
					llTaskDao.setIi(1);
					//Load the task for this project
					ArrayList<TaskDao> allTasksByprojectNow = dbUtils.getUnCompletedTaskByProjectID(projectDao.getProjectID());
					//Members of a project that is not visible only count their own tasks
					if (isMember && projectDao.getVisible() == 0) {
						Iterator<TaskDao> it = allTasksByprojectNow.iterator();
						while (it.hasNext()) {
							TaskDao tal = it.next();
							if (!tal.getSubMember().contains(application.owner_ownerID)) {
								it.remove();
							}
						}
					}

					// sum and total_num both end equal to the remaining task count; num counts
					// those whose end is before today. For example three tasks ending 5, 9 and 20
					// with today 10 give sum 3, total_num 3, num 2.
					int sum = 0;
					int total_num = 0;
					int num = 0;
					for (TaskDao taskDao : allTasksByprojectNow) {
						total_num++;
						long end = Long.parseLong(taskDao.getEndTime());
						if (Long.parseLong(date_str) > end) {
							num = num + 1;
						}
					}

					sum = allTasksByprojectNow.size();
					llTaskDao.setSum(sum);//total
					llTaskDao.setNum(num);//Overdue
					llTaskDao.setUncom_num(total_num); //Uncompleted
					//Extracting and Processing the Project Itself
					long start = Long.parseLong(projectDao.getStartTime());
					long end = Long.parseLong(projectDao.getEndTime());
					String completedTime = projectDao.getCompletedTime();
					// Mode 0 uses two separate ifs, but they cannot both match: the first needs
					// today <= end and the second today > end.
					if (settingDao.getFocusMeans() == 0) {
						if (Long.parseLong(date_str) >= start && Long.parseLong(date_str) <= end) {
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							// The row's owner field receives the manager's avatar bitmap from
							// ownerIcon, or null when that id has no local owner.
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(0);
							sumList.add(llTaskDao);
						}
						if (Long.parseLong(date_str) > end) {
							//Overdue
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(1);
								llTaskDao.setXXcompareTime(projectDao.getStartTime());//Start
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(1);
							sumList.add(llTaskDao);
						}
					} else if (settingDao.getFocusMeans() == 1) {
						if (Long.parseLong(date_str) >= start && Long.parseLong(date_str) <= end) {
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(0);
							sumList.add(llTaskDao);
						}
					} else if (settingDao.getFocusMeans() == 2) {
						//Today and tomorrow
						if (Long.parseLong(date_str) >= start && Long.parseLong(date_str) <= end) {
							// Mode 2 for projects: range contains today (stats 0), else range
							// contains tomorrow (stats 2, label "Start").
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(0);
							sumList.add(llTaskDao);
						} else if (Long.parseLong(tomorrow_str) >= start && Long.parseLong(tomorrow_str) <= end) {
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Start");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//已完成了的
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(2);
							sumList.add(llTaskDao);
						}
					} else if (settingDao.getFocusMeans() == 3) {
						//Today, tomorrow and overdue
						if (Long.parseLong(date_str) >= start && Long.parseLong(date_str) <= end) {
							// Mode 3 for projects adds overdue ones (stats 1) after the today and
							// tomorrow tests.
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(0);
							sumList.add(llTaskDao);
						} else if (Long.parseLong(tomorrow_str) >= start && Long.parseLong(tomorrow_str) <= end) {
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Start");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(2);
							sumList.add(llTaskDao);
						} else if (Long.parseLong(date_str) > end) {
							//Overdue
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(1);
								llTaskDao.setXXcompareTime(projectDao.getStartTime());//Start
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(1);
							sumList.add(llTaskDao);
						}
					} else if (settingDao.getFocusMeans() == 4) {
						if (Long.parseLong(date_str) >= start && Long.parseLong(date_str) <= end) {
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Due");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(0);
							sumList.add(llTaskDao);
						} else if (Long.parseLong(date_str) < start && start <= Long.parseLong(next7Days_str)) {
							// Mode 4 for projects takes ones starting after today up to
							// next7Days_str, which also covers a start of tomorrow.
							if (projectDao.getCompleted() == 0) {
								llTaskDao.setShow_time(application.timeFormatToDate(now, start + "", isDayFirst) + " - " + application.timeFormatToDate(now, end + "", isDayFirst));
								llTaskDao.setTime("Start");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getStartTime() + "1");
							} else {
								llTaskDao.setShow_time(application.timeFormatToDate(now, completedTime + "", isDayFirst));
								llTaskDao.setTime("Completed");
								llTaskDao.setColor(0);
								llTaskDao.setXXcompareTime(projectDao.getCompletedTime() + "11");//It has been finished
							}
							llTaskDao.setOwnerID(ownerIcon.get(managerId));
							llTaskDao.setTaskID(projectDao.getProjectID());
							llTaskDao.setName(projectDao.getName());
							llTaskDao.setStats(2);
							sumList.add(llTaskDao);
						}
					}
				}
				//Simple tasks with stats 0 are moved to stats 2

				for (int i = 0; i < sumList.size(); i++) {
					if (sumList.get(i).getIi() == 3) {
						if (sumList.get(i).getStats() == 0) {
							sumList.get(i).setStats(2);
						}
					}
				}

				// Two passes: ascArrange orders every row by its numeric key, then descArrange
				// reorders completed rows by their key, newest first.
				ascArrange(sumList);
				descArrange(sumList);

				// The clone copies the list only; both lists share the same LLTaskDao objects, so
				// filtering removes rows from the copy without touching sumList.
				ArrayList<LLTaskDao> arrayList = (ArrayList<LLTaskDao>) sumList.clone();

				//Filter by completion state and tag
				for (int i = 0; i < arrayList.size(); i++) {
					LLTaskDao taDao = arrayList.get(i);
					// When two getIi() 4 rows are adjacent, the earlier one is removed and i steps
					// back so the loop looks at the same row again at its new index.
					if (i >= 1 && taDao.getIi() == 4) {
						if (arrayList.get(i - 1).getIi() == 4) {
							arrayList.remove(i - 1);
							i = i - 1;
							continue;
						}
					}
					// When an entry is removed, i is decreased so the next item, now at the same
					// index, is not skipped. For example with [A complete, B] and hide 1, A is
					// removed, i goes to -1, then the loop increments to 0 and checks B.
					if (hide == 1) {
						if (taDao.getComplete() == 1) {
							arrayList.remove(taDao);
							i = i - 1;
						} else {
							if (tagId == null || tagId.equals("0000")) {
								continue;
							} else {
								// A row stays if its tag id text contains tagId or is exactly
								// "-1"; a null tag id is always removed while a tag filter is
								// active.
								if (taDao.getTagId() == null || (!taDao.getTagId().contains(tagId) && !taDao.getTagId().equals("-1"))) {
									arrayList.remove(taDao);
									i = i - 1;
								}
							}
						}
					} else {
						if (tagId == null || tagId.equals("0000")) {
							continue;
						} else {
							if (taDao.getTagId() == null || (!taDao.getTagId().contains(tagId) && !taDao.getTagId().equals("-1"))) {
								arrayList.remove(taDao);
								i = i - 1;
							}
						}
					}
				}
				// A getIi() 4 row left at the very end is dropped so the list does not end with
				// one.
				if (arrayList.size() > 0) {
					if (arrayList.get(arrayList.size() - 1).getIi() == 4) {
						arrayList.remove(arrayList.size() - 1);
					}
				}
				final ArrayList<LLTaskDao> shown = arrayList;
				// The Handler was built on the fragment's creating thread, so this Runnable and
				// the message below run there, keeping list and sumList changes off the worker
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The field is refilled in place rather than replaced, so other code
						// holding the same list sees the new rows.
						FocusTasksFragment.this.sumList.clear();
						FocusTasksFragment.this.sumList.addAll(sumList);
						list.clear();
						list.addAll(shown);
						// The message value is ignored; any message makes the callback push list
						// into the adapter.
						handler.sendEmptyMessage(-1);
					}
				});
			}
		});
	}
	
	/**
	 * Shows the empty-state view when list is empty, otherwise the RecyclerView, and always resets
	 * the adapter's data. Returning false lets the Handler's own handleMessage run too.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if(list.size()<=0){
				listView.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}else{
				listView.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
			}
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			return false;
		}
	});
	
	//Ascending order by compare time
	public void ascArrange(ArrayList<LLTaskDao> sumList) {
		// Orders rows by the parsed key, smallest first; a key that is not a valid long throws
		// NumberFormatException and aborts the sort.
		Collections.sort(sumList, new Comparator<LLTaskDao>() {
			public int compare(LLTaskDao s1, LLTaskDao s2) {
				long start=0L,end=0L;
					start = Long.parseLong(s1.getXXcompareTime());
					end=Long.parseLong(s2.getXXcompareTime());
				if (start == end) {
					return 0;
				} else if (start > end) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	//Completed items in descending order by compare time
	public void descArrange(ArrayList<LLTaskDao> sumList) {
		Collections.sort(sumList, new Comparator<LLTaskDao>() {
			public int compare(LLTaskDao s1, LLTaskDao s2) {
				// Returns 0 for any pair that is not both "Completed", so it gives no order
				// between those rows; completed pairs are put with the larger key first.
				if(s1.getTime().equals("Completed")&&s2.getTime().equals("Completed")){
					long start = Long.parseLong(s1.getXXcompareTime());
					long end=Long.parseLong(s2.getXXcompareTime());
					if (start == end) {
						return 0;
					} else if (start > end) {
						return -1;
					} else {
						return 1;
					}
				}else{
					return 0;
				}
			}
		});
	}

	@Override
	public void refreshData(Context context, String itemId, String projectName, String tagId, int hide) {
		// Stores the new filters and reloads from the database; itemId and projectName are only
		// passed to the superclass.
		super.refreshData(context, itemId, projectName, tagId, hide);
		this.hide=hide;
		this.tagId=tagId;
		getData(context,hide,tagId);
	}

	@Override
	public void setFilter(String tagId) {
		super.setFilter(tagId);
		this.tagId=tagId;
		// Re-filters the cached sumList with the new tag and the stored hide value, without a
		// database read; before the first load finishes this yields an empty list.
		ArrayList<LLTaskDao> arrayList = (ArrayList<LLTaskDao>) sumList.clone();

		//Filter by completion state and tag
		for(int i=0;i<arrayList.size();i++){
			LLTaskDao taDao =arrayList.get(i);
			if(i>=1&&taDao.getIi()==4){
				if(arrayList.get(i-1).getIi()==4){
					arrayList.remove(i-1);
					i=i-1;
					continue;
				}
			}
			if(hide==1){
				if(taDao.getComplete()==1){
					arrayList.remove(taDao);
					i=i-1;
				}else {
					if(tagId==null||tagId.equals("0000")){
						continue;
					}else {
						if (taDao.getTagId()==null||(!taDao.getTagId().contains(tagId)&&!taDao.getTagId().equals("-1"))){
							arrayList.remove(taDao);
							i=i-1;
						}
					}
				}
			}else {
				if(tagId==null||tagId.equals("0000")){
					continue;
				}else {
					if (taDao.getTagId()==null||(!taDao.getTagId().contains(tagId)&&!taDao.getTagId().equals("-1"))){
						arrayList.remove(taDao);
						i=i-1;
					}
				}
			}
		}
		if(arrayList.size()>0){
			if(arrayList.get(arrayList.size()-1).getIi()==4){
				arrayList.remove(arrayList.size()-1);
			}
		}
		list.clear();
		list.addAll(arrayList);
		// Refreshes the views through the Handler, which runs the update on its own thread.
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void hideCompleted(int hide) {
		super.hideCompleted(hide);
		// Same filter loop as setFilter, but with the new hide value and the stored tagId.
		this.hide=hide;
		ArrayList<LLTaskDao> arrayList = (ArrayList<LLTaskDao>) sumList.clone();

		//Filter by completion state and tag
		for(int i=0;i<arrayList.size();i++){
			LLTaskDao taDao =arrayList.get(i);
			if(i>=1&&taDao.getIi()==4){
				if(arrayList.get(i-1).getIi()==4){
					arrayList.remove(i-1);
					i=i-1;
					continue;
				}
			}
			if(hide==1){
				if(taDao.getComplete()==1){
					arrayList.remove(taDao);
					i=i-1;
				}else {
					if(tagId==null||tagId.equals("0000")){
						continue;
					}else {
						if (taDao.getTagId()==null||(!taDao.getTagId().contains(tagId)&&!taDao.getTagId().equals("-1"))){
							arrayList.remove(taDao);
							i=i-1;
						}
					}
				}
			}else {
				if(tagId==null||tagId.equals("0000")){
					continue;
				}else {
					if (taDao.getTagId()==null||(!taDao.getTagId().contains(tagId)&&!taDao.getTagId().equals("-1"))){
						arrayList.remove(taDao);
						i=i-1;
					}
				}
			}
		}
		if(arrayList.size()>0){
			if(arrayList.get(arrayList.size()-1).getIi()==4){
				arrayList.remove(arrayList.size()-1);
			}
		}
		list.clear();
		list.addAll(arrayList);
		handler.sendEmptyMessage(-1);
	}

	@Override
	public List<Map<String, Object>> callbackData() {
		// Builds one map per shown row except getIi() 4 rows, with the keys itemType, name, time
		// and complete, for the host to read.
		List<Map<String, Object>> taglist = new ArrayList<Map<String, Object>>();
		for(LLTaskDao llTaskDao:list){
			if(llTaskDao.getIi()!=4){
				Map<String, Object> maps = new HashMap<String, Object>();
				int iI = llTaskDao.getIi();
				String name = llTaskDao.getName();
				String endTime = llTaskDao.getEndTime();
				int complete = llTaskDao.getComplete();
				maps.put("itemType",iI);
				maps.put("name",name);
				// "time" carries the display text set from the end time, which may be "No due
				// date".
				maps.put("time",endTime);
				maps.put("complete",complete);
				taglist.add(maps);
			}
		}
		return taglist;
	}

	/**
	 * Asks for confirmation, then deletes a row locally, updates list, sumList and the adapter,
	 * writes a notification row and hands cloud work to an AsyncTask. position must still index
	 * llTaskDao in list, because the row is removed by position.
	 */
	public void deleteData(final LLTaskDao llTaskDao,final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title follows getIi(), while the Yes handler below picks the project or task path
		// from getFlag().
		if(llTaskDao.getIi()==1){
			builder.setTitle(R.string.delete_project);
		}else {
			builder.setTitle(R.string.delete_task);
		}
		builder.setMessage("Do you want to delete '"+llTaskDao.getName()+"'?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					String id=llTaskDao.getTaskID();
					// getFlag() -1 takes the project path; any other value deletes a single task.
					if(llTaskDao.getFlag()==-1){
						//表示Project
						if(application.mold==2){
							Toast.makeText(context, "No permission to operate.", Toast.LENGTH_SHORT).show();
							return;
						}
						// One timestamp is shared by the local deletes and the notification so
						// they carry the same update time.
						String UT1=Tools.getTimeStr(System.currentTimeMillis());
						ProjectDao projectDao = dbUtils.getProject_projectID(id);
						projectDao.setUpdateTime(UT1);
						//Start deleting
						dbUtils.deleteTaskByProjectID(id,UT1);
						dbUtils.deleteProject(id,UT1);
						// list.remove(position) returns the removed row, and sumList.remove drops
						// that same object, so later setFilter and hideCompleted calls do not
						// bring it back.
						sumList.remove(list.remove(position));
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						//Sending notifications
						ArrayList<String>  memberID_list = new ArrayList<>();
						// Recipients start with the master id, then the first manager and every
						// member from the project JSON; a JSON error keeps those read so far.
						memberID_list.add(application.owner_masterID);
						try {
							JSONObject  jsonObject=new JSONObject(projectDao.getSubMemberID());
							JSONArray  jsonArray=jsonObject.getJSONArray("manager");
							String team_string=jsonArray.getJSONObject(0).getString("id");
							memberID_list.add(team_string);


							JSONArray  member_Array=jsonObject.getJSONArray("member");
							for(int m=0;m<member_Array.length();m++){
								String team_string1=member_Array.getJSONObject(m).getString("id");
								memberID_list.add(team_string1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// List.remove(Object) removes only the first match, so with this and the
						// second call below at most two copies of the owner id are removed.
						memberID_list.remove(application.owner_ownerID);

						NotifiDao notifi=new NotifiDao();
						notifi.setNotifiID(application.getUUID());
						if(application.owner_name==null||application.owner_name.length()<=0){
							notifi.setContent(application.owner_email+" "+context.getResources().getString(R.string.delete_project_notifi));
						}else{
							notifi.setContent(application.owner_name+" "+context.getResources().getString(R.string.delete_project_notifi));
						}
						notifi.setMasterID(application.owner_masterID);
						memberID_list.remove(application.owner_ownerID);
						// The list text loses its brackets: ["a", "b"] prints as "[a, b]" and
						// becomes "a, b"; an empty list gives "".
						notifi.setTeamID(memberID_list.toString().substring(1,memberID_list.toString().length()-1));
						notifi.setCreateTime(UT1);
						notifi.setUserID(application.owner_ownerID);
						notifi.setProjectOrTaskID(projectDao.getProjectID());
						// Stored as 0 here; the AsyncTask calls updateNotifi after inserting the
						// cloud copy.
						notifi.setUpload(0);
						notifi.setNote("Project");
						dbUtils.insertNotifi(notifi);

						// MyAsyn reads params[0] as the ProjectDao and params[1] as the NotifiDao,
						// so the argument order matters.
						new MyAsyn().executeOnExecutor(service,projectDao,notifi);
					}else {
						//表示Task
						if(application.mold==2){
							Toast.makeText(context, "No permission to operate.", Toast.LENGTH_SHORT).show();
							return;
						}
						String UT1=Tools.getTimeStr(System.currentTimeMillis());
						TaskDao taskDao =  dbUtils.getTask_taskID(id);
						taskDao.setUpdateTime(UT1);
						//Start deleting
						dbUtils.deleteTask(id,UT1);
						sumList.remove(list.remove(position));
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						//Only tasks with a start time send notifications
						NotifiDao notifi=null;
						if(taskDao.getStartTime()!=null){
							//Sending notifications
							ArrayList<String>  memberID_list = new ArrayList<>();
							try {
								JSONObject  jsonObject=new JSONObject(taskDao.getSubMember());
								JSONArray  jsonArray=jsonObject.getJSONArray("manager");
								String team_string=jsonArray.getJSONObject(0).getString("id");
								memberID_list.add(team_string);
								JSONArray  member_Array=jsonObject.getJSONArray("member");
								for(int m=0;m<member_Array.length();m++){
									String team_string1=member_Array.getJSONObject(m).getString("id");
									memberID_list.add(team_string1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							 notifi=new NotifiDao();
							notifi.setNotifiID(application.getUUID());
							if(application.owner_name==null||application.owner_name.length()<=0){
								notifi.setContent(application.owner_email+" "+context.getResources().getString(R.string.deleted_task_notifi));
							}else{
								notifi.setContent(application.owner_name+" "+context.getResources().getString(R.string.deleted_task_notifi));
							}
							notifi.setMasterID(application.owner_masterID);
							memberID_list.remove(application.owner_ownerID);
							notifi.setTeamID(memberID_list.toString().substring(1,memberID_list.toString().length()-1));
							notifi.setCreateTime(UT1);
							notifi.setUserID(application.owner_ownerID);
							notifi.setProjectOrTaskID(taskDao.getTaskID());
							notifi.setUpload(0);
							notifi.setNote("Task");
							dbUtils.insertNotifi(notifi);
						}
						new DDBTaskAsync().executeOnExecutor(service,taskDao,notifi);
					}
					// Stops reminders and restarts the alarm service so it reschedules without the
					// deleted item.
					AlarmNotifiService.stopRemind(context);
					Intent intent = new Intent(context, AlarmNotifiService.class);
					context.startService(intent);
					// The host is told at once about the local change; MyAsyn tells it again after
					// its cloud work ends.
					callBack.callback();

			}
		});
		// No is a no-op; the dialog just closes.
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 创建列表对话框
		AlertDialog dialog = builder.create();
		// Tap the surrounding space
		dialog.setCanceledOnTouchOutside(true);
		// Touching outside also closes without deleting.
		dialog.show();
	}

	/**
	 * Mirrors a project delete in the cloud: deletes its tasks, comments and the project, records
	 * the notification in the summary table, then sends push messages. Does nothing when offline,
	 * and the catch-all stops at the first exception, leaving earlier steps done.
	 */
	class MyAsyn extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Offline runs skip all cloud work, yet onPostExecute still calls the host.
				if (application.isNetworkConnected(context)) {
					ProjectDao projectDao = (ProjectDao) params[0];
					String projectId = projectDao.getProjectID();
					long time1 = Tools.getTimeNow();
					String UPT = Tools.getTimeStr(time1);
					//Delete the project's tasks from the cloud
					ArrayList<TaskDao> taskNotUploadByprojectID = dbUtils.getTaskNotUploadByprojectID(projectId);
					for(TaskDao taskDao:taskNotUploadByprojectID){
						taskDao.setUpdateTime(UPT);
						TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
					}
					dbUtils.changeTaskUploadByProOrListID(projectId,UPT);
                            // Column 0 of each cursor row is a data id removed from the summary
                            // table; the finally closes the cursor even if a removal throws.
                            Cursor cursor = dbUtils.getCommentDeleteByProjectID(projectId);
                            try {
                                while (cursor.moveToNext()) {
                                    String DataID = cursor.getString(0);
                                    TaskifyTableAmazonawsUntils.removeSummaryItem(DataID);
                                }
                            } finally {
                                cursor.close();
                            }
                            dbUtils.deleteComment(projectId);

					projectDao.setUpdateTime(UPT);
					// The project is deleted in the cloud after its tasks and comments, then its
					// local row is updated with UPT.
					TaskifyTableAmazonawsUntils.deleteProjectItem(projectDao);
					dbUtils.changeProjectUpload(projectDao.getCompleted(), projectId, UPT, projectDao.getCompletedTime());


					NotifiDao notifiDao= (NotifiDao) params[1];

					// The summary row copies the notification's id, content, master, team, owner,
					// target id and note, with both times set to UPT.
					TaskifySummaryTable taskifySummaryTable=new TaskifySummaryTable();
					taskifySummaryTable.setDataID(notifiDao.getNotifiID());
					taskifySummaryTable.setTitle(notifiDao.getContent());
					taskifySummaryTable.setMasterID(notifiDao.getMasterID());
					taskifySummaryTable.setTeamID(notifiDao.getTeamID());
					taskifySummaryTable.setCreateTime(UPT);
					taskifySummaryTable.setUpdateTime(UPT);
					taskifySummaryTable.setOwnerID(notifiDao.getUserID());
					taskifySummaryTable.setLPTID(notifiDao.getProjectOrTaskID());
					taskifySummaryTable.setUpload(1);
					taskifySummaryTable.setNote(notifiDao.getNote());
					taskifySummaryTable.setItemType(5);
					TaskifyTableAmazonawsUntils.insertItem(taskifySummaryTable);
					// Stamps the local notification once its cloud copy has been inserted.
					dbUtils.updateNotifi(notifiDao.getNotifiID(), UPT);

					// Push messages are sent only when isHaveToken is set.
					if (application.isHaveToken) {
						ArrayList<OwnerDao> receiverList = new ArrayList<>();
						String subMemberID = projectDao.getSubMemberID();
						JSONObject jsonObject = new JSONObject(subMemberID);
						String memberlist=jsonObject.getJSONArray("member").toString();
						JSONArray manager=jsonObject.getJSONArray("manager");
						ArrayList<OwnerDao> ownerList = dbUtils.getAllOwner();
						for (int i = 0; i < ownerList.size(); i++) {
							String tokens = ownerList.get(i).getDeviceToken();
							if (tokens != null) {
								String ownerID = ownerList.get(i).getUserID();
								//Project members, managers and the master are notified
								if (!memberlist.contains(ownerID) && !manager.toString().contains(ownerID)) {
									if (!application.owner_masterID.equals(ownerID)) {
										continue;
									}
								}

								if (!ownerID.equals(application.owner_ownerID)) {
									receiverList.add(ownerList.get(i));
								}

							}
						}
						AwsPushHelper pushHelper = new AwsPushHelper(context);
						for (int i = 0; i < receiverList.size(); i++) {
							// Only receivers whose getNotifProject() is 1 get a message.
							if (receiverList.get(i).getNotifProject() == 1) {
								//Receiver wants project notifications
								if (!receiverList.get(i).getUserID().equals(application.owner_ownerID)) {
									String deviceToken = receiverList.get(i).getDeviceToken();
									if (deviceToken != null && deviceToken.length() > 0) {
										// deviceToken is a JSON object, device token -> endpoint
										// ARN. Tokens of length 140 go through the Android publish
										// and length 64 through the iOS one, and any other length
										// is skipped.
										JSONObject tokens = new JSONObject(deviceToken);
										// Each key is a device token and its value the endpoint
										// ARN passed to the publisher.
										for (Iterator<String> j = tokens.keys(); j.hasNext(); ) {
											String device_token = j.next();
											String arn = tokens.getString(device_token);
											if (device_token.length() == 140) {
												//Android push
												pushHelper.publishDeleteProjectShift(arn, device_token, projectDao, taskifySummaryTable.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
												Log.i("Tag", "发送成功  android Token:" + device_token);
											} else if (device_token.length() == 64) {
												//IOS Push
												pushHelper.publishDeleteProjectShiftIOS(arn, device_token, projectDao, taskifySummaryTable.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
												Log.i("Tag", "发送成功  IOS Token:" + device_token);
											}
										}
									}

								}
							}
						}
					}

				}

			} catch (Exception e) {
				// Any failure, including a JSON or network error, is printed and the task still
				// returns null.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the background work, whether it succeeded, failed or
			// was skipped offline.
			callBack.callback();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Mirrors a single task delete in the cloud and, for tasks with a start time, records the
	 * notification and notifies members whose getNotifSubtask() is 1. Unlike MyAsyn it does not
	 * call the host when it ends.
	 */
	class DDBTaskAsync extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			try {
				if (application.isNetworkConnected(context)) {

					TaskDao taskDao = (TaskDao) params[0];
					
					String taskId = taskDao.getTaskID();
					long time1 = Tools.getTimeNow();	
					String UPT1 = Tools.getTimeStr(time1);
					

					taskDao.setUpdateTime(UPT1);
					TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
					// After the cloud delete the local task row is updated with the new time and
					// its completion data.
					dbUtils.changeTaskUpload( taskDao.getCompleted(),taskId, UPT1,taskDao.getCompletedTime());

					// Only ranged tasks have a notification, matching the null passed from
					// deleteData for simple tasks.
					if(taskDao.getStartTime()!=null){

						NotifiDao notifiDao = (NotifiDao) params[1];
						
						TaskifySummaryTable taskifySummaryTableitem=new TaskifySummaryTable();
						taskifySummaryTableitem.setDataID(notifiDao.getNotifiID());
						taskifySummaryTableitem.setTitle(notifiDao.getContent());
						taskifySummaryTableitem.setMasterID(notifiDao.getMasterID());
						taskifySummaryTableitem.setTeamID(notifiDao.getTeamID());
						taskifySummaryTableitem.setOwnerID(notifiDao.getUserID());
						taskifySummaryTableitem.setLPTID(notifiDao.getProjectOrTaskID());
						taskifySummaryTableitem.setUpload(1);
						taskifySummaryTableitem.setNote(notifiDao.getNote());
						taskifySummaryTableitem.setCreateTime(UPT1);
						taskifySummaryTableitem.setUpdateTime(UPT1);
						taskifySummaryTableitem.setItemType(5);
						TaskifyTableAmazonawsUntils.insertItem(taskifySummaryTableitem);
						// Stamps the local notification after inserting its cloud copy.
						dbUtils.updateNotifi(taskifySummaryTableitem.getDataID(), UPT1);


						if (application.isHaveToken) {
						
							ArrayList<OwnerDao> senderList = new ArrayList<>();
							ArrayList<OwnerDao> ownerList = dbUtils.getAllOwner();
							String proOrListID = taskDao.getProOrListID();
							// The parent project is looked up only to be passed to the push
							// publisher.
							ProjectDao projectDao = dbUtils.getProject_projectID_1(proOrListID);

							String subMember = taskDao.getSubMember();
							JSONObject  jsonObject=new JSONObject(subMember);
							JSONArray  jsonArray=jsonObject.getJSONArray("member");
							JSONArray  manager=jsonObject.getJSONArray("manager");
							for (int i = 0; i < ownerList.size(); i++) {
								String tokens = ownerList.get(i).getDeviceToken();
								if (tokens != null) {
									// Recipients need a token and must appear as a member or
									// manager in the task JSON by substring match; the current
									// owner is skipped.
									if (jsonArray.toString().contains(ownerList.get(i).getUserID())||manager.toString().contains(ownerList.get(i).getUserID())) {
										String ownerID = ownerList.get(i).getUserID();
										if (ownerID.equals(application.owner_ownerID)) {
											continue;
										}
										senderList.add(ownerList.get(i));
									}
								}
							}
							AwsPushHelper pushHelper = new AwsPushHelper(context);
							for (int i = 0; i < senderList.size(); i++) {
								// Recipients whose getNotifSubtask() is not 1 are skipped.
								if (senderList.get(i).getNotifSubtask() == 1) {
									
									if (!senderList.get(i).getUserID().equals(application.owner_ownerID)) {									
										String deviceToken = senderList.get(i).getDeviceToken();
										if (deviceToken != null&&deviceToken.length()>0) {
											// Same token JSON and length rule as in
											// MyAsyn.
											JSONObject tokens = new JSONObject(deviceToken);
											for (Iterator<String> j = tokens.keys(); j.hasNext(); ) {
												String device_token = j.next();
												String arn = tokens.getString(device_token);
												if(device_token.length()==140){
													//Android push
													pushHelper.publishDeleteSubtaskShift(arn,
															device_token, projectDao, taskDao,taskifySummaryTableitem.getDataID(),
															Constants.ANDROID_PLATFORM,
															AwsPushHelper.attributesMap);
													Log.i("Tag", "发送成功  android Token:"+device_token);
												}else if(device_token.length()==64){
													//IOS Push
													pushHelper.publishDeleteSubtaskShiftIOS(arn,
															device_token, projectDao, taskDao,taskifySummaryTableitem.getDataID(),
															Constants.IOS_PLATFORM,
															AwsPushHelper.attributesMap);
													Log.i("Tag", "发送成功  IOS Token:"+device_token);
												}
											}
										}
									}
								}
							}
						}

					}
				}
					

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// No host callback here; deleteData already called it after the local delete.
			super.onPostExecute(result);
		}
		
	}
}
