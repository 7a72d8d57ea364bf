/*
 * Shows one project's tasks as a list and lets the user open, edit, add or delete them, depending
 * on their role in the project; deletions also send notices to teammates. onCreate inflates and
 * caches the layout, loads the project named by the "projectID" intent extra, works out from the
 * project's member JSON whether the user is a plain member, and wires the list and the add button.
 * showList_Task runs on a single-thread executor: it reads tasks and owners, filters them, turns
 * each task into an LLDao row with a state, a label and a numeric sort key, sorts the rows, and
 * hands them to the UI thread through mHandler. That handler swaps the rows into the adapter and
 * restores the scroll position. A delete is written to the local database first, and MyDDBAsyn
 * then uploads it and sends push messages on the shared pool.
 */
package com.obrevio.taskify.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.ListProjectNewTaskActivity;
import com.obrevio.taskify.app.activity.ListsProjectEditTaskActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.ShowProjectTaskActivity;
import com.obrevio.taskify.app.adapter.TaskifyProjectTaskAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.LLDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Fragment3 extends Fragment {


	private FloatingActionButton add;
	private ListView list;
	/**
	 * Filled from DateFormat.getDateFormatOrder; only its first character is read, to set
	 * isDayFirst.
	 */
	private char[] dateOrder;
	private Activity activity;
	private Context context;
	private TextView no_data_tv1;
	private TextView no_data_tv2;
	private LinearLayout no_data;
	/**
	 * True when the user has no manager rights in this project. It is set once in onCreate and
	 * later read on the worker thread to filter rows, and it decides whether the add button and
	 * hint show.
	 */
	private Boolean isMember = false;
	/**
	 * The rows the adapter shows. Its contents are replaced only inside the Runnable posted to
	 * mHandler, so it changes on the UI thread while the worker builds a separate list.
	 */
	private ArrayList<LLDao> mList;
	private TaskifyProjectTaskAdapter taskifyProjectTaskAdapter;
	/**
	 * Scratch reference used by the row-building loop; a new LLDao is created for each task before
	 * it is filled and added.
	 */
	private LLDao entity;
	private DatebaseUtil dbutil;
	/**
	 * First visible position, and below it that row's pixel offset, both captured when the scroll
	 * state changes and reapplied after each refresh so a reload keeps the user's place.
	 */
	private int index;
	private int top;
	/**
	 * Current day string from Tools.getDayTimeStr, parsed as a long and compared with each task's
	 * start and end values.
	 */
	private String nowTime;
	private Boolean isClock = false;
	private OnButtonClickListener mListener;
	private String projectID;
	/**
	 * Avatar bitmaps keyed by owner user id, rebuilt on every refresh; rows take their holder
	 * image and member icons from it.
	 */
	private Map<String, Bitmap> params;
	private FragmentActivity activity_main;
	private MyApplication application;
	private View view;
	private LayoutInflater inflater;
	private ProjectDao ProjectDao;
	private boolean isDayFirst;
	/**
	 * service is the shared pool from ThreadPoolManager, used for uploads; thread is this
	 * fragment's own single-thread executor, so refreshes run one at a time in the order they were
	 * requested.
	 */
	private ExecutorService service;
	private ExecutorService thread;
	private ThreadPoolManager threadPoolManager;
	private SettingDao setting;
	/**
	 * Copied into the hide flag of every completed row at build time; open rows always get 0.
	 */
	public static int hide;

	/**
	 * Created while the fragment is constructed and bound to that thread's Looper. showList_Task
	 * posts the list swap and then sends message 0; both pass through the same queue in that
	 * order, so mList already holds the new rows when this runs.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i = msg.what;
			isClock = false;
			if (i == 0) {
				// An empty result hides the list and shows the no_data panel in its place.
				if (mList.size() > 0) {
					list.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
				} else {
					list.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}

				taskifyProjectTaskAdapter.setData(mList);
				taskifyProjectTaskAdapter.notifyDataSetChanged();
				// Restores the position saved by the scroll listener, so a refresh does not jump
				// back to the top.
				list.setSelectionFromTop(index, top);
			}
		};
	};



	public interface OnButtonClickListener {
		public void onButtonClicked(String buttonStr);
	}

	/**
	 * The Activity overload keeps the Activity and also uses it as context; the Context overload
	 * below only updates context.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		context = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@SuppressWarnings({ "static-access" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below needs the host: it must be a FragmentActivity whose application object
		// is MyApplication.
		activity_main = (FragmentActivity) getActivity();
		application = (MyApplication) activity_main.getApplication();
		threadPoolManager = ThreadPoolManager.getTnstance();
		service = threadPoolManager.getThread();
		thread = Executors.newSingleThreadExecutor();
		

			mList = new ArrayList<LLDao>();
			inflater = activity_main.getLayoutInflater();
			// The layout is inflated here rather than in onCreateView, with the view pager
			// supplying layout params but not attached to it. onCreateView returns this same view,
			// so every widget exists before the listeners below are set.
			view = inflater.inflate(R.layout.fragment3, (ViewGroup) activity_main.findViewById(R.id.viewpager), false);
			dbutil = new DatebaseUtil(activity_main);
			add = (FloatingActionButton) (view.findViewById(R.id.add));
			list = (ListView) view.findViewById(R.id.lists); 
			no_data = (LinearLayout) view.findViewById(R.id.no_data);
			no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
			no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);

			taskifyProjectTaskAdapter = new TaskifyProjectTaskAdapter(context);
			// taskifyProjectTaskAdapter 设置显示每条listview item 的布局,也就是设置一行条目的显示布局
			list.setAdapter(taskifyProjectTaskAdapter);
			// The host's intent must carry a "projectID" extra and that project must exist
			// locally, since its fields are read at once.
			projectID = activity_main.getIntent().getExtras().getString("projectID");
			ProjectDao = dbutil.getProject_projectID(projectID);
			// A NEW_TASK broadcast triggers a reload; the receiver registered here is unregistered
			// in onDestroy.
			IntentFilter filter = new IntentFilter();
			filter.addAction("NEW_TASK");
			activity_main.registerReceiver(mReceiver, filter);

			String subMemberID = ProjectDao.getSubMemberID();
			// 拿到的字符串 转Json
			try {
				JSONObject object = new JSONObject(subMemberID);
				String manager = object.getJSONArray("manager").toString();
				String member = object.getJSONArray("member").toString();
				if (application.mold == 1) {
					if (!manager.contains(application.owner_ownerID)) {
						if (member.contains(application.owner_ownerID)) {
							isMember = true;
						}
					}
				} else if (application.mold == 2) {
					isMember = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
			// Plain members see only the "no tasks" text, without the add-task hint; the add
			// button is hidden for them further down.
			if (isMember == true) {
				no_data_tv2.setVisibility(View.GONE);
			} else {
				no_data_tv2.setVisibility(View.VISIBLE);
				no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));
			}
			// 设置项目列表长按点击事件
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// The per-row isMember was set in showList_Task and is 0 only for a plain
					// member who is not listed on this task.
					LLDao tt = mList.get(position);
					int isMember = tt.getIsMember();
					String subMemberID = tt.getSubMemberID();
					if (isMember == 0) {
						Toast.makeText(activity_main, "Sorry, this is a task assigned to someone else, you do not have permission to edit it.", Toast.LENGTH_LONG).show();

					} else {
						try { // 拿到的数据 转Json
							JSONObject object = new JSONObject(subMemberID);
							String manager = object.getJSONArray("manager").toString();
							String member = object.getJSONArray("member").toString();
							// A plain member listed on the task gets an Edit-only menu; a manager,
							// or any user when mold is 0, gets Edit and Delete. Anyone else gets
							// no menu, but the long press is still consumed.
							if (!manager.contains(application.owner_ownerID) && member.contains(application.owner_ownerID)) {
								new AlertDialog.Builder(activity_main).setItems(new String[] { "Edit" } , new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												LLDao tt = mList.get(position);
												// The Edit choice checks the task's member text
												// again, this time from the database, before it
												// opens the editor.
												TaskDao ct = dbutil.getTask_taskID(tt.getTaskID_list());
												String manager = ct.getSubMember();
												if (manager.contains(application.owner_ownerID)) {
													Intent intent = new Intent(activity_main, ListsProjectEditTaskActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("taskID", mList.get(position).getTaskID_list());
													intent.putExtras(bundle);
													// Request code 1 is used for the edit and new-task
													// screens and 2 for the detail screen.
													// onActivityResult only logs code 1; the list is
													// actually reloaded by onResume when the user comes
													// back.
													startActivityForResult(intent, 1);
												} else {
													Toast.makeText(activity_main, "Sorry, this is a task assigned to someone else, you do not have permission to edit it.",
															Toast.LENGTH_LONG).show();
												}
											}
										}).show().setCanceledOnTouchOutside(true);
							} else if (manager.contains(application.owner_ownerID) || application.mold == 0) {
								new AlertDialog.Builder(activity_main).setItems(new String[] { "Edit", "Delete" }, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
												case 0:// Edit
													Intent intent = new Intent(activity_main, ListsProjectEditTaskActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("taskID", mList.get(position).getTaskID_list());
													intent.putExtras(bundle);
													startActivityForResult(intent, 1);
													break;
												case 1:// Delete
													// With mold 2 a user may not delete, even as a
													// manager.
													if(application.mold != 2){
														AlertDialog.Builder builder = new AlertDialog.Builder(activity_main);
														builder.setTitle(R.string.delete_task);
														builder.setMessage("Do you want to delete '" + mList.get(position).getTaskName_list() + "'?");
														builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
															@Override
															public void onClick(DialogInterface dialog, int which) {
																
								                                // Delete order: mark the task deleted locally with a
								                                // fresh timestamp, build a notice for everyone else
								                                // on the task, store it with upload 0, hand both to
								                                // MyDDBAsyn, then reload the list.
								                                String taskID = mList.get(position).getTaskID_list();
								                                String updateTime = Tools.getTimeStr(System.currentTimeMillis());
								                                TaskDao td = dbutil.getTask_taskID(taskID);
								                                td.setUpdateTime(updateTime);
								                                dbutil.updateTaskDelete_taskID(taskID, updateTime);
							                                    
								                                ArrayList<String> teams = new ArrayList<String>();
								                                String subMember = td.getSubMember();
								                                
								                                try {
								                                // Recipients are the first manager's id plus every
								                                // member id. A JSON error stops the collection, but
								                                // ids gathered before it are kept.
								                                JSONObject json = new JSONObject(subMember);
								                                JSONArray manager = json.getJSONArray("manager");
								                                teams.add(manager.getJSONObject(0).getString("id"));
								                                
								                                JSONArray member = json.getJSONArray("member");
								                                for(int i = 0; i <member.length(); i++){
								                                	teams.add(member.getJSONObject(i).getString("id"));
								                                }
								                                } catch (JSONException e) {
																e.printStackTrace();
															}
								                                
								                                NotifiDao notifiDao = new NotifiDao();
								                                notifiDao.setNotifiID(application.getUUID());
								                                if(application.owner_name != null && application.owner_name.length()>0){
								                                	notifiDao.setContent(application.owner_name+" "+context.getResources().getString(R.string.deleted_task_notifi));
								                                }else{
								                                	notifiDao.setContent(application.owner_email+" "+context.getResources().getString(R.string.deleted_task_notifi));
								                                }
								                                notifiDao.setMasterID(application.owner_masterID);
								                                // Takes the deleting user's own id out of the
								                                // recipients.
								                                teams.remove(application.owner_ownerID);
								                                // Stored as comma-separated text without brackets:
								                                // ids a and b print as "[a, b]" and become "a, b";
								                                // an empty list gives "".
								                                notifiDao.setTeamID(teams.toString().substring(1, teams.toString().length()-1));
								                                notifiDao.setCreateTime(updateTime);
								                                notifiDao.setUserID(application.owner_ownerID);
								                                notifiDao.setProjectOrTaskID(td.getTaskID());
								                                notifiDao.setUpload(0);
								                                notifiDao.setNote("Task");
								                                
								                                dbutil.insertNotifi(notifiDao);
								                                // Uploads run on the shared pool, not on the refresh
								                                // executor.
								                                new MyDDBAsyn().executeOnExecutor(service, td,notifiDao);
								                                
								                                // This only queues the reload, so the alarm service
								                                // below restarts before the new rows are built.
								                                showList_Task();
								                                AlarmNotifiService.stopRemind(activity_main);
								                                Intent intent = new Intent(context, AlarmNotifiService.class);
								                                context.startService(intent);
															}
														});
														builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
								
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
															}
														});
														AlertDialog alertDialog = builder.create();
														alertDialog.setCanceledOnTouchOutside(true);
														alertDialog.show();
														
													}else{
														Toast.makeText(activity_main, "Sorry, you do not have permission to delete it.", Toast.LENGTH_LONG).show();
													}
													break;
												}
											}
										}).show().setCanceledOnTouchOutside(true);
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					return true;
				}
			});
			/**
			 * 设置列表项点击事件
			 */
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap opens the detail screen with the task's id, name and state code: 0 in
					// progress, 1 overdue, 2 not started, 3 completed.
					Intent intent = new Intent(activity_main, ShowProjectTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("taskID", mList.get(position).getTaskID_list());
					bundle.putString("taskName", mList.get(position).getTaskName_list());
					bundle.putInt("taskStats", mList.get(position).getTaskState_list());
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);

				}

			});

			// Plain members cannot add tasks, so the button is hidden and gets no listener.
			if (isMember == true) {
				add.setVisibility(View.GONE);
				
			} else {
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity_main, ListProjectNewTaskActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("projectID", projectID);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);

					}
				});
				
			}
			
			

	}
	
	
	public void showList_Task() {
	    dateOrder = DateFormat.getDateFormatOrder(activity_main);
		// A first character of 'd' means the locale puts the day first; 'M', 'y' or anything else
		// all give false.
		if (dateOrder[0] == 'd') {
			isDayFirst = true;
		} else if (dateOrder[0] == 'M') {
			isDayFirst = false;
        } else if (dateOrder[0] == 'y') {
			isDayFirst = false;
		} else {
			isDayFirst = false;
		}
		// All database reads and row building run on the single-thread executor; results reach the
		// UI only through mHandler.
		thread.execute(new Runnable() {
			@Override
			public void run() {
				// 给mList 赋值

				@SuppressWarnings("static-access")
                ArrayList<TaskDao> all = dbutil.getTask_proOrListID(projectID);
				ArrayList<OwnerDao> alldd = dbutil.getAllOwner();
				params = new HashMap<String, Bitmap>();

				// One avatar is decoded per local owner, whether or not that owner is on any task
				// here.
				for (int i = 0; i < alldd.size(); i++) {

					params.put(alldd.get(i).getUserID(),
							Tools.getAvatar(context, alldd.get(i).getIcon()));
				}

				/**
				 * 如果项目时私密，是项目成员，判断是都在表单里面可见
				 */
					if (isMember == true) {
						// In a project whose visible value is 0, a plain member only sees tasks
						// whose member text contains their id. After a removal, i-- makes the loop
						// check the element that shifted into slot i.
						ProjectDao pt = dbutil.getProject_projectID(projectID);
						if (pt.getVisible() == 0) {// 如果是0 就要判断是都在表单里面可见
							for (int i = 0; i < all.size(); i++) {
								String subMember = all.get(i).getSubMember();
								if (!subMember.contains(application.owner_ownerID)) {
									all.remove(i);
									i--;
								}
							}
						}

					}

				setting = dbutil.getSetting();
				
				// A setting value of 1 drops completed tasks before any rows are built.
				if (setting.getShowProjectTaskCompletion() == 1) {                  //project   excude Completed tasks
					for (int i = 0; i < all.size(); i++) {
						if (all.get(i).getCompleted() == 1) {
							all.remove(i);
							i--;
						}
					}
				}
				
				ArrayList<LLDao> newAll = new ArrayList<LLDao>();
				// The same instant nn feeds nowTime and every timeFormatToDate call, so all rows
				// in one refresh are judged against one moment.
				long nn = System.currentTimeMillis();

				nowTime = Tools.getDayTimeStr(nn);
				for (int i = 0; i < all.size(); i++) {

					entity = new LLDao();
					entity.setSubMemberID(all.get(i).getSubMember());
					// For plain members the row flag is 1 only when the task lists them; for
					// everyone else it is always 1, which decides whether a long press offers a
					// menu.
					if (isMember == true) {
						String subMember = all.get(i).getSubMember();
						if (subMember.contains(application.owner_ownerID)) {
							entity.setIsMember(1);
						} else {
							entity.setIsMember(0);
						}
					} else {
						entity.setIsMember(1);
					}
					// Times are stored as numeric strings. A nonzero end time marks a timed task;
					// 0 sends the task to the all-day branch below.
					if (Long.parseLong(all.get(i).getEndTime()) != 0) {// 如果有结束时间
						long startTime = Long.parseLong(all.get(i).getStartTime());
						long endTime = Long.parseLong(all.get(i).getEndTime());
						String completedTime = all.get(i).getCompletedTime();
						entity.setTaskName_list(all.get(i).getName()); // taskName
						int taskFlag = 0;
						try {
							// The flag JSON maps owner ids to numbers stored as strings. The
							// user's own entry becomes the row flag, and a missing or empty flag
							// leaves 0.
							if((all.get(i).getFlag() != null) && (!all.get(i).getFlag().isEmpty())){
								JSONObject json = new JSONObject(all.get(i).getFlag());
								
								if(all.get(i).getFlag().contains(application.owner_ownerID)){
									taskFlag = Integer.parseInt((String) json.get(application.owner_ownerID));
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						entity.setTaskFlag_list(taskFlag);
						entity.setTaskID_list(all.get(i).getTaskID());
						entity.setHolder((Bitmap) params.get(all.get(i).getHolderID()));
						
						
						String ggg = all.get(i).getSubMember();
						ArrayList<String> ids = new ArrayList<String>();
						ArrayList<OwnerDao> ows = new ArrayList<OwnerDao>();
						ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
						try {
							// Member ids come from the "member" array only and are matched against
							// local owners. Each match adds that owner's avatar in member-array
							// order, and ids with no local owner add nothing.
							JSONObject json = new JSONObject(ggg);
							JSONArray memberArray = json.getJSONArray("member");
							for (int l = 0; l < memberArray.length(); l++) {
								ids.add(memberArray.getJSONObject(l).getString("id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						for (int j = 0; j < ids.size(); j++) {
							for (int l = 0; l < alldd.size(); l++) {
								if (alldd.get(l).getUserID().equals(ids.get(j))) {
									ows.add(alldd.get(l));
									icons.add(params.get(alldd.get(l).getUserID()));
								}
							}
						}
						
						
						entity.setIcons(icons);

						if (all.get(i).getCompleted() == 0) {// 等于0 就不是complete 的Task
							entity.setTaskCom_list(0);
							entity.setTaskHide_list(0);
							// Open timed tasks fall into one of three states: state 0 when now is
							// within start and end, state 1 (color 1) when past the end, state 2
							// with label "Start" when before the start.
							if (Long.parseLong(nowTime) >= startTime && Long.parseLong(nowTime) <= endTime) {// 如果在开始时间和结束时间之内
								// 分割开始时间毫秒数
								String startTimeMS = startTime + "";
								// 分割结束时间毫秒数
								String endTimeMS = endTime + "";
								// 得到时间字符串

								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);
							    
								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(0); // all.get(i).getCompleted()= 0
								
								entity.setTaskColor_list(0);
								entity.setTaskDue_list("Due"); // complete = 0, 上面的状态
								// The sort key is the start value with the digit 1 appended, which
								// multiplies it by ten plus one. For start 1000 the key is 10001
								// in states 0 and 2 but just 1000 when overdue, so among
								// equal-length start values the overdue rows sort first.
								entity.setXXcompareTime(all.get(i).getStartTime() + "" + 1);
							} else if (Long.parseLong(nowTime) > endTime) {// 如果超过结束时间
								String startTimeMS = startTime + "";
								String endTimeMS = endTime + "";
								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);
								

								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(1);                          //1表示 过期
								
								entity.setTaskColor_list(1);
								entity.setTaskDue_list("Due");
								entity.setXXcompareTime(all.get(i).getStartTime() + "");
							} else if (Long.parseLong(nowTime) < startTime) {// 如果还没有到开始时间，
								String startTimeMS = startTime + "";
								String endTimeMS = endTime + "";
								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);
								
								
								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(2);
								
								entity.setTaskColor_list(0);
								entity.setTaskDue_list("Start");
								entity.setXXcompareTime(all.get(i).getStartTime() + "" + 1);
							}
						} else {// 如果是 等于1 完成TAsk

							
                            // Completed rows take state 3 and the label "Completed". Their key is
                            // the completion time with "11" appended, so 1700 becomes 170011;
                            // descArrange later orders these rows by that key.
                            String completedTimeStr = MyApplication.timeFormatToDate(nn, completedTime + "", isDayFirst);
							entity.setTaskHide_list(hide);
							
							entity.setTaskCom_list(1);
							entity.setTaskState_list(3);
							
							entity.setTaskColor_list(0);
							entity.setTaskDue_list("Completed");
							entity.setTaskDate_list("Completed: " + completedTimeStr);
							entity.setXXcompareTime(all.get(i).getCompletedTime() + "" + 11);
						}
						newAll.add(entity);

					} else {// 如果没有结束时间，全天
						

						long startTime = Long.parseLong(all.get(i).getStartTime());
						long endTime = Long.parseLong(all.get(i).getEndTime());
						String completedTime = all.get(i).getCompletedTime();
						entity.setTaskName_list(all.get(i).getName()); // taskName
						int taskFlag = 0;
						try {
							// This branch does not check for an empty flag first; empty text makes
							// JSONObject throw JSONException, which leaves taskFlag at 0.
							JSONObject json = new JSONObject(all.get(i).getFlag());
							// The flag value is a string, as above. A missing key throws
							// JSONException and leaves taskFlag at 0.
							taskFlag = Integer.parseInt((String) json.get(application.owner_ownerID));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						entity.setTaskFlag_list(taskFlag);
						entity.setTaskID_list(all.get(i).getTaskID());
						String ggg = all.get(i).getSubMember();
						ArrayList<String> ids = new ArrayList<String>();
						ArrayList<OwnerDao> ows = new ArrayList<OwnerDao>();
						ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
						try {
							JSONObject json = new JSONObject(ggg);
							JSONArray memberArray = json.getJSONArray("member");
							for (int l = 0; l < memberArray.length(); l++) {
								ids.add(memberArray.getJSONObject(l).getString("id"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						
						
						for (int j = 0; j < ids.size(); j++) {
							for (int l = 0; l < alldd.size(); l++) {
								if (alldd.get(l).getUserID().equals(ids.get(j))) {
									ows.add(alldd.get(l));
									icons.add(params.get(alldd.get(l).getUserID()));
								}
							}
						}
						
						
						entity.setIcons(icons);

						if (all.get(i).getCompleted() == 0) {
							entity.setTaskCom_list(0); // 不是complete Task
							entity.setTaskHide_list(0);
							// All-day tasks are judged by start time only. The first test reduces
							// to now equal to start, so exactly one of the three ifs matches and
							// sets the state.
							if (Long.parseLong(nowTime) >= startTime && Long.parseLong(nowTime) <= startTime) {// 如果现在时间等于开始时间
								// 分割开始时间毫秒数
								String startTimeMS = startTime + "";
								// 分割结束时间毫秒数
								String endTimeMS = endTime + "";
								// 得到时间字符串

								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);

								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(0);
								
								entity.setTaskColor_list(0);
								entity.setTaskDue_list("Due");
								entity.setXXcompareTime(all.get(i).getStartTime() + "" + 1);
							}
							if (Long.parseLong(nowTime) > startTime) {// 如果现在时间 大于开始时间
								String startTimeMS = startTime + "";
								String endTimeMS = endTime + "";
								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);
								

								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(1);
								
								entity.setTaskColor_list(1);
								entity.setTaskDue_list("Due");
								entity.setXXcompareTime(all.get(i).getStartTime() + ""  );
								
							}
							if (Long.parseLong(nowTime) < startTime) {// 如果现在时间小于 开始时间
								String startTimeMS = startTime + "";
								String endTimeMS = endTime + "";
								String startTimeStr = MyApplication.timeFormatToDate(nn, startTimeMS, isDayFirst);
								String endTimeStr = MyApplication.timeFormatToDate(nn, endTimeMS, isDayFirst);



								entity.setTaskDate_list(startTimeStr + " - " + endTimeStr);
								entity.setTaskState_list(2);
								
								entity.setTaskColor_list(0);
								entity.setTaskDue_list("Start");
								entity.setXXcompareTime(all.get(i).getStartTime() + "" + 1);
							}

						} else { // 如果是complete TAsk
							
							String completedTimeStr = MyApplication.timeFormatToDate(nn, completedTime + "", isDayFirst);
							entity.setTaskHide_list(hide);
							
							entity.setTaskCom_list(1);
							entity.setTaskState_list(3);

							entity.setTaskColor_list(0);
							entity.setTaskDue_list("Completed");
							entity.setTaskDate_list("Completed: " + completedTimeStr);
							entity.setXXcompareTime(all.get(i).getCompletedTime() + "" + 11);
						}
						newAll.add(entity);
					}

				}
				// Ascending sort on the numeric key.
				Collections.sort(newAll, new Comparator<LLDao>() {
					@Override
					public int compare(LLDao lhs, LLDao rhs) {
						long string1 = Long.parseLong(lhs.getXXcompareTime());
						long string2 = Long.parseLong(rhs.getXXcompareTime());
						if(string1 == string2){
							return 0;
						}
						
						return  string1 >string2 ? 1:-1;

					}
				});
				
				
				
				// descArrange then moves completed rows to the end, newest first. A clone of the
				// result goes to the UI, so the worker's list is never shared with the adapter.
				descArrange(newAll);
				
				@SuppressWarnings("unchecked")
				final ArrayList<LLDao> sorted = (ArrayList<LLDao>) newAll.clone();
				// Posting the swap before sending message 0 puts it first in the queue, so the
				// handler sees the new rows.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mList.clear();
						mList.addAll(sorted);
					}
				});
				// 监听事件，得到列表view的位置
				list.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						index = list.getFirstVisiblePosition(); // 即可获取当前显示的第一个Item
						View v = list.getChildAt(0);
						top = (v == null) ? 0 : v.getTop();
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}

				});
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	
	/**
	 * Pairs where both tasks are completed are reordered, newest key first. A completed task
	 * orders after an open one, and open pairs compare as equal. This runs after the ascending sort, which has already moved completed
	 * tasks to the end.
	 */
	public void descArrange(ArrayList<LLDao> aarrylist){
		
		// Collections.sort is stable, so open rows, which compare equal to each other, keep the
		// order from the first sort. For example, completed keys 170011 and 180011 end up with
		// 180011 first.
		Collections.sort(aarrylist, new Comparator<LLDao>(){
			@Override
			public int compare(LLDao lhs, LLDao rhs) {
				if(lhs.getTaskDue_list().equals("Completed")&&rhs.getTaskDue_list().equals("Completed")){
					long string1 = Long.parseLong(lhs.getXXcompareTime());
					long string2 = Long.parseLong(rhs.getXXcompareTime());
					if(string1 == string2){
						return 0;
					}
					
					return  string1 >string2 ? -1:1;
				}
				if(lhs.getTaskDue_list().equals("Completed") != rhs.getTaskDue_list().equals("Completed")){
					return lhs.getTaskDue_list().equals("Completed") ? 1 : -1;
				}
				return 0;
			}
		});
		
		
		
	}
	
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any NEW_TASK broadcast reloads the whole list.
			if (intent.getAction().equals("NEW_TASK")) {
				showList_Task();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returns the view built in onCreate; the inflater and container passed in are not used.
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            System.out.println(" fragment3 返回进入 onActivityResult");
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {

		// Reloads on every resume, so coming back from the edit, new-task or detail screen shows
		// fresh data.
		showList_Task();

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate. After shutdown the refresh executor accepts no
		// more work, so showList_Task must not run after this point.
		activity_main.unregisterReceiver(mReceiver);
		thread.shutdown();

		super.onDestroy();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	/**
	 * Expects objects[0] to be the deleted TaskDao and objects[1] its NotifiDao. With no network
	 * it does nothing, so the task and the notice keep their local upload state.
	 */
	class MyDDBAsyn extends AsyncTask<Object, Integer, String>{

		@Override
		protected String doInBackground(Object... objects) {
			
			try {
				if(application.isNetworkConnected(activity_main)){
					TaskDao td = (TaskDao) objects[0];
					String taskID = td.getTaskID();
			        // Uses a fresh timestamp, separate from the one written when the user
			        // confirmed the delete; it is used for both the task and the summary item.
			        String updateTime = Tools.getTimeStr(Tools.getTimeNow());          //now
			        td.setUpdateTime(updateTime);
					TaskifyTableAmazonawsUntils.deleteTaskItem(td);
					dbutil.changeTaskUpload(td.getCompleted(),taskID, updateTime, td.getCompletedTime());
					
                    NotifiDao notifiDao = (NotifiDao)objects[1];
                    // The notice is copied into a summary item of type 5 marked as uploaded, sent
                    // to the remote table, and then the local notice is updated with the same
                    // time.
                    TaskifySummaryTable td1 = new TaskifySummaryTable();
                    td1.setDataID(notifiDao.getNotifiID());
                    td1.setTitle(notifiDao.getContent());
                    td1.setMasterID(notifiDao.getMasterID());
                    td1.setTeamID(notifiDao.getTeamID());
                    td1.setOwnerID(notifiDao.getUserID());
                    td1.setLPTID(notifiDao.getProjectOrTaskID());
                    td1.setUpload(1);
                    td1.setNote(notifiDao.getNote());
                    td1.setCreateTime(updateTime);
                    td1.setUpdateTime(updateTime);
                    
                    td1.setItemType(5);
                    TaskifyTableAmazonawsUntils.insertItem(td1);
					dbutil.updateNotifi(td1.getDataID(),updateTime);
					
					if(application.isHaveToken){
						ArrayList<OwnerDao> teams = new ArrayList<OwnerDao>();
						ArrayList<OwnerDao> owner_t = dbutil.getAllOwner();
						String subMember = td.getSubMember();
						JSONObject json = new JSONObject(subMember);
						JSONArray manager = json.getJSONArray("member");
						JSONArray member = json.getJSONArray("manager");
						// Push recipients are local owners with a device token whose id appears in
						// the text of either array on the task, leaving out the current user.
						for(int i=0; i<owner_t.size();i++){
							if(owner_t.get(i).getDeviceToken() != null){
								String userID = owner_t.get(i).getUserID();
								if(manager.toString().contains(userID)||member.toString().contains(userID)){
									if(!userID.equals(application.owner_ownerID)){
										teams.add(owner_t.get(i));
									}
								}
							}
						}
						
						AwsPushHelper awsPushHelper = new AwsPushHelper(activity_main);
						for(int i = 0; i<teams.size(); i++){
							// Only owners whose getNotifSubtask value is 1 are sent a push.
							if(teams.get(i).getNotifSubtask() == 1){
								if(!teams.get(i).getUserID().equals(application.owner_ownerID)){
							    	String token = teams.get(i).getDeviceToken();
							    	// The device token field is a JSON object whose keys are
							    	// tokens. A key of length 140 goes to the Android publish call
							    	// and one of length 64 to the iOS one; other lengths are
							    	// skipped.
							    	JSONObject j = new JSONObject(token);
							    	Iterator<?> it = j.keys();
							    	Log.e("keys", ""+it.toString());
							        while(it.hasNext()){//遍历JSONObject
							            String key = (String) it.next();
							            String value = j.getString(key);
							            if(key.length()==140){
							            	awsPushHelper.publishDeleteSubtaskShift(value, key, ProjectDao, td, td1.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
								            Log.i("Tag", "发送成功"+"  android Token:"+key);
							            }else if(key.length()==64){
							            	awsPushHelper.publishDeleteSubtaskShiftIOS(value, key, ProjectDao, td, td1.getDataID(),Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
							                Log.i("Tag", "发送成功"+"  IOS Token:"+key);
							            }
							        }
								}
							}
						}
					}
				}
			} catch (Exception e){
                e.printStackTrace();
            }
			return null;
		}
	}

}
