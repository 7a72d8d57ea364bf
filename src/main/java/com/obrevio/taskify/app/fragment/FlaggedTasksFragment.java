/*
 * Shows the current user's flagged tasks in a RecyclerView and lets the user open, edit or delete
 * them. refreshData passes the tag filter and hide-completed setting to getData. getData reads
 * tasks from the local database on one background thread, keeps those whose flag JSON marks the
 * current owner with 1, builds display rows, sorts them and posts a filtered copy to handler.
 * handler swaps that copy into list and the adapter. tempList keeps the last unfiltered, sorted
 * result, so setFilter and hideCompleted can refilter without a reload, while a delete updates the
 * local rows and MyAsyn does the remote and push work.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.obrevio.taskify.R;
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

public class FlaggedTasksFragment extends BaseFragment {

	private TasksListAdapter adapter;
	/**
	 * Rows the adapter currently shows, after the hide and tag filters. Positions from the
	 * adapter's click callbacks index into this list, so it must match what the adapter was last
	 * given.
	 */
	private ArrayList<LLTaskDao> list = new ArrayList<LLTaskDao>();
	private DatebaseUtil dbUtils;
	private MyApplication application;
	private LinearLayout no_data;
	private ImageView no_data_iv;
	private TextView no_data_tv1;
	private TextView no_data_tv2;
	private RecyclerView listView;
	private DataChangeCallBack callBack;
	/**
	 * A value of 1 drops rows whose complete value is 1 from the visible list; any other value
	 * keeps them.
	 */
	private int hide;
	/**
	 * Null or "0000" turns tag filtering off; any other value shows only rows whose tag string
	 * contains it.
	 */
	private String tagId;
	private ThreadPoolManager threadPoolManager;
	private ExecutorService service;
	/**
	 * True only when the locale's date order starts with the day; passed to timeFormatToDate for
	 * every date this class shows.
	 */
	private boolean isd_M;
	private char[] d_M_y;
	/**
	 * Last full sorted result from getData, before the hide and tag filters. It is volatile
	 * because the loader thread assigns it and the UI callbacks read it.
	 */
	private volatile ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();

	private Context context;
	private Activity activity;
	/**
	 * Set to 1 before MyAsyn starts; MyAsyn deletes the remote item only when it reads 1.
	 */
	private int aysn_flag;

	/** 获取数据 **/
	private ExecutorService getDataService = Executors.newSingleThreadExecutor();

	/**
	 * The host must implement DataChangeCallBack, or the cast throws ClassCastException. callBack
	 * is told after completion toggles, edits and deletes so the host can refresh.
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
	 * getDataService is shut down here, so it accepts no more loads; calling execute on it after
	 * this throws RejectedExecutionException.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getDataService.shutdown();
	}

	/**
	 * Needs context, so onAttach must have run first. Builds the database helper and takes the
	 * shared pool executor that MyAsyn runs on, which is separate from getDataService.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<LLTaskDao>();
		application = MyApplication.instance;
		dbUtils = new DatebaseUtil(context);
		threadPoolManager = ThreadPoolManager.getTnstance();
		service = threadPoolManager.getThread();
		
		d_M_y = DateFormat.getDateFormatOrder(context);
		// Any first character other than 'd' (month, year or anything else) leaves isd_M false.
		if(d_M_y[0]=='d'){
		    isd_M = true;
		}else if(d_M_y[0] =='M'){
			isd_M = false;
		} else if(d_M_y[0]=='y') {
			isd_M = false;
		} else {
			isd_M = false;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML root's layout params are not resolved against
		// container.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
		no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
		no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);
		listView = (RecyclerView) view.findViewById(R.id.listView);
		
		// Empty-state texts that handler shows when list has no rows.
		no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_task));
		no_data_tv1.setText(context.getResources().getString(R.string.no_tasks));
		no_data_tv2.setText(context.getResources().getString(R.string.add_task_hint));
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(layoutManager);
		
		View footView1 = LayoutInflater.from(context).inflate(R.layout.empty_footview, null);
		adapter = new TasksListAdapter(context);
		// The adapter starts with only the footer; rows arrive when handler calls setData.
		adapter.addFootView(footView1,false);
		listView.setAdapter(adapter);
		
		// Routes a tap by getIi(). A value of 1 opens TaskifyBusinessFragmentTaskActivity with a
		// projectID, 3 opens ListsTaskEditTaskActivity, and any other value (getData builds 2)
		// opens ShowProjectTaskActivity with the id and name. Each uses CODE_EDIT_TASK, so
		// onActivityResult reloads on return.
		adapter.setOnItemClickListener(new TasksListAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(int position){
				if (list.get(position).getIi()==1) {
					String projectID = list.get(position).getTaskID();
					Intent it = new Intent(context,TaskifyBusinessFragmentTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("projectID", projectID);
					it.putExtras(bundle);
					startActivityForResult(it, Code.CODE_EDIT_TASK);
				} else if(list.get(position).getIi()==3) {
					Intent it = new Intent(context, ListsTaskEditTaskActivity.class);
				    Bundle bundle = new Bundle();
				    bundle.putString("taskID", list.get(position).getTaskID());
				    it.putExtras(bundle);
		            startActivityForResult(it, Code.CODE_EDIT_TASK);
				} else {
					 Intent it = new Intent(context, ShowProjectTaskActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putString("taskID", list.get(position).getTaskID());
					 bundle.putString("taskName", list.get(position).getName());
					 it.putExtras(bundle);
		             startActivityForResult(it, Code.CODE_EDIT_TASK);
				}
			}
			
		});
		
		// A long press shows a dialog only for getIi() values 2 and 3; other rows get no dialog.
		adapter.setOnItemLongClickListener(new TasksListAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClickListener(int position){
				final LLTaskDao taskDao = list.get(position);
				int item_type = taskDao.getIi();

				if (item_type == 2) {
					Boolean isMember = false;
					String str_submember = taskDao.getSubMember();
					// With mold 1, the user counts as a member only when the owner ID appears in
					// the member array text and not in the manager array text; these are substring
					// tests on the JSON text. A parse error leaves isMember false. Mold 2 always
					// counts as a member, and any other mold as not.
					if (MyApplication.mold == 1) {
						try {
							JSONObject jsonObject = new JSONObject(str_submember);
							String managers = jsonObject.getJSONArray("manager").toString();
							String members = jsonObject.getJSONArray("member").toString();
							if (!managers.contains(MyApplication.owner_ownerID) && members.contains(MyApplication.owner_ownerID)) {
								isMember = true;
							} else {
								isMember = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						if (MyApplication.mold ==2) {
							isMember = true;
						} else {
							isMember = false;
						}
					}
					// Members get only Edit. Everyone else gets Edit and Delete, and the dialog's
					// which index selects the action: 0 edits and 1 deletes.
					if (isMember) {
						new AlertDialog.Builder(context)
								.setItems(new String[] { "Edit" },
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("taskID", list.get(position).getTaskID());
												intent.putExtras(bundle);
												startActivityForResult(intent, Code.CODE_EDIT_TASK);

											}
										}).create().show();
					} else {
						new AlertDialog.Builder(context)
								.setItems(new String[] { "Edit", "Delete" },
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
													case 0:
														Intent intent = new Intent(context, ListsProjectEditTaskActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString("taskID", list.get(position).getTaskID());
														intent.putExtras(bundle);
														startActivityForResult(intent, Code.CODE_EDIT_TASK);
														break;
													case 1:
														deleteData(taskDao, position);
														break;
													default:
														break;
												}
											}
										}).create().show();
					}

				} else if (item_type == 3) {
					// List tasks (getIi() 3) always get Edit and Delete, and Edit opens
					// ListsTaskEditTaskActivity.
					new AlertDialog.Builder(context)
							.setItems(new String[] { "Edit", "Delete" },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
												case 0:
													Intent intent = new Intent(context, ListsTaskEditTaskActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("taskID", list.get(position).getTaskID());
													intent.putExtras(bundle);
													startActivityForResult(intent, Code.CODE_EDIT_TASK);
													break;
												case 1:
													deleteData(taskDao,position);
													break;
												default:
													break;
											}
										}
									}).create().show();
				}

			}
		});
		
		// When completion is toggled in a row, the list reloads with the current hide and tagId,
		// and then the host is told.
		adapter.setOnCompleteStatusChangeListener(new TasksListAdapter.OnCompleteStatusChangeListener() {
			
			@Override
			public void onCompleteStatusChangeListener() {
				getData(context, hide, tagId);
				callBack.callback();
			}
		});

		return view;
	}

	
	/**
	 * Reloads on every CODE_EDIT_TASK return whatever the resultCode, so a cancelled edit also
	 * reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==Code.CODE_EDIT_TASK) {
		    getData(context, hide, tagId);
		    callBack.callback();
		}
	}
	/** 获取数据 **/
	private void getData(final Context context, final int hide,
			final String tagId) {
		// The whole load runs on getDataService. The hide and tagId parameters, not the fields,
		// decide the filters. Rows go into a local tempList that shadows the field, so no
		// half-built list is ever published.
		getDataService.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<LLTaskDao> tempList = new ArrayList<LLTaskDao>();
				long currenttime = System.currentTimeMillis();
				// day_time and each stored start or end time are parsed as longs and compared
				// numerically, so they must share the same numeric form.
				String day_time = Tools.getDayTimeStr(currenttime);
				// Avatars are decoded once per load into a map keyed by user ID; if a user ID
				// repeats, its last icon wins.
				ArrayList<OwnerDao> allOwnerAvatar = dbUtils.getAllOwnerAvatar();
				HashMap<String,Bitmap> avatarHashMap = new HashMap<String,Bitmap>();
				for (int i = 0; i < allOwnerAvatar.size(); i++) {
					avatarHashMap.put(allOwnerAvatar.get(i).getUserID(),Tools.getAvatar(context,allOwnerAvatar.get(i).getIcon()));
				}

				ArrayList<TaskDao> list_default = dbUtils.getAllSelfTask();
				for (TaskDao taskdao : list_default) {

					LLTaskDao ttd = new LLTaskDao();
					ttd.setComplete(taskdao.getCompleted());
					ttd.setTagId(taskdao.getTagID());
					ttd.setSubMember(taskdao.getSubMember());
					String longterm = taskdao.getEndTime();

					// The row's endTime holds the formatted due date or "No due date";
					// callbackData reports it as time.
					if (longterm == null) {
						ttd.setEndTime("No due date");
					} else {
						ttd.setEndTime(application.getEmailDate(longterm));
					}

					// flagvalue stays 0 unless the flag JSON maps the current owner ID to "1", and
					// only 1 puts the task in this list. A parse error is printed and leaves 0.
					int flagvalue = 0;
					try {
						if (taskdao.getFlag() != null
								&& !taskdao.getFlag().isEmpty()) {

							JSONObject jsonObject = new JSONObject(
									taskdao.getFlag());
							// The substring check on the raw text runs before get. An ID that
							// appears only as a value passes the check, but get then throws
							// JSONException, which the catch absorbs.
							if (taskdao.getFlag().contains(
									MyApplication.owner_ownerID)) {
								flagvalue = Integer.parseInt((String) jsonObject
										.get(MyApplication.owner_ownerID));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A task with no start time is a single-date task, shown as row type 3. An
					// earlier due day is overdue (stats 1), a later one is upcoming (stats 2), and
					// an equal day or no due date falls to the last branch (stats 2).
					if (taskdao.getStartTime() == null) {
						String time = taskdao.getCompletedTime();
						if (flagvalue == 1) {
							ttd.setIi(3);
							if (longterm != null
									&& Long.parseLong(longterm) != Long
											.parseLong(day_time)) {// day
																	// isnot
																	// today

								if (longterm != null
										&& Long.parseLong(longterm) < Long
												.parseLong(day_time)) {// day
																		// is
																		// overdue
																		// today

									if (taskdao.getCompleted() == 0) {

										// An open overdue task gets colour 1 and sorts by its bare
										// end time.
										ttd.setShow_time(application.timeFormatToDate(
												currenttime, longterm,isd_M));
										ttd.setTime("Due");
										ttd.setColor(1);
										ttd.setXXcompareTime(taskdao
												.getEndTime());
									} else {
										ttd.setShow_time(application.timeFormatToDate(
												currenttime, time,isd_M));
										ttd.setTime("Completed");
										ttd.setColor(0);
										// Sort keys are numeric strings with digits appended: 123
										// becomes 1231 with "1" and 12311 with "11". For base keys
										// of equal length with no leading zero, a bare key sorts
										// before one ending "1", which sorts before one ending
										// "11".
										ttd.setXXcompareTime(taskdao
												.getCompletedTime() + "11");
									}
									ttd.setOwnerID(avatarHashMap.get(MyApplication.owner_ownerID));
									ttd.setTaskID(taskdao.getTaskID());
									ttd.setName(taskdao.getName());
									ttd.setFlag(1);
									ttd.setStats(1);

								} else if (longterm != null
										&& Long.parseLong(longterm) > Long
												.parseLong(day_time)) {// day
									// is later
									// today

									if (taskdao.getCompleted() == 0) {

										ttd.setShow_time(application.timeFormatToDate(currenttime, longterm,isd_M));
										// "Tomorrow" appears only when the due day equals the
										// Tools.getDayTomorrowStr value for now; any later day
										// reads "Start".
										String tomorrow = Tools
												.getDayTomorrowStr(System
														.currentTimeMillis());
										if (Long.parseLong(longterm) == Long
												.parseLong(tomorrow)) {
											ttd.setTime("Tomorrow");
										} else {
											ttd.setTime("Start");
										}
										ttd.setColor(0);
										ttd.setXXcompareTime(taskdao
												.getEndTime() + "1");
									} else {
										ttd.setShow_time(application.timeFormatToDate(
												currenttime, time,isd_M));
										ttd.setTime("Completed");
										ttd.setColor(0);
										ttd.setXXcompareTime(taskdao
												.getCompletedTime() + "11");
									}
									ttd.setOwnerID(avatarHashMap.get(MyApplication.owner_ownerID));
									ttd.setTaskID(taskdao.getTaskID());
									ttd.setName(taskdao.getName());
									ttd.setFlag(1);
									ttd.setStats(2);

								}

							} else {

								// Reached when the due day equals today or there is no due date.
								// An open task with no due date gets key "0", which sorts before
								// any positive key.
								if (taskdao.getCompleted() == 0) {
									String s;
									if (longterm == null) {
										s = "No due date";
										ttd.setXXcompareTime("0");
										ttd.setTime("No due date");
									} else {
										s = application
												.timeFormatToDate(
														currenttime, longterm,isd_M);
										ttd.setXXcompareTime(taskdao
												.getEndTime() + "1");
										ttd.setTime("Today");

									}
									ttd.setShow_time(s);
									ttd.setColor(0);
								} else {

									ttd.setShow_time(application.timeFormatToDate(
											currenttime, time,isd_M));
									ttd.setTime("Completed");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getCompletedTime() + "11");
								}
								ttd.setOwnerID(avatarHashMap.get(MyApplication.owner_ownerID));
								ttd.setTaskID(taskdao.getTaskID());
								ttd.setName(taskdao.getName());
								ttd.setFlag(1);
								ttd.setStats(2);
							}
							tempList.add(ttd);
						}
					} else {

						// A task with a start time is a ranged task, row type 2. Both start and
						// end are parsed as longs, so a ranged task needs a numeric end time too.
						if (flagvalue == 1) {

							long startday = Long.parseLong(taskdao
									.getStartTime());
							long endday = Long.parseLong(longterm);
							String time = taskdao.getCompletedTime();

							ttd.setIi(2);

							String subMember = taskdao.getSubMember();
							ArrayList<String> members_id = new ArrayList<String>();
							ArrayList<Bitmap> icons = new ArrayList<Bitmap>();

							try {

								// A ranged task whose sub-member text does not mention the current
								// owner is skipped by continue before any row is added. Member IDs
								// are trimmed so they match avatar user IDs.
								if (subMember.contains(MyApplication.owner_ownerID)) {
									JSONObject jsonObject_member = new JSONObject(
											subMember);
									JSONArray jsonArray_member = jsonObject_member
											.getJSONArray("member");
									for (int i = 0; i < jsonArray_member
											.length(); i++) {
										members_id.add(jsonArray_member
												.getJSONObject(i).getString(
														"id").trim());
									}

								} else {
									continue;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Adds one avatar for each owner record whose user ID equals a member
							// ID, in member order; a member with no local owner record gets no
							// icon.
							for (int i = 0; i < members_id.size(); i++) {
								for (int j = 0; j < allOwnerAvatar
										.size(); j++) {
									if (allOwnerAvatar.get(j).getUserID()
											.equals(members_id.get(i))) {
										icons.add(avatarHashMap.get(allOwnerAvatar
												.get(j).getUserID()));
									}
								}

							}

							ttd.setIcons(icons);

							// When today lies within start to end inclusive, the row gets stats 0.
							// After the end it is overdue, with stats 1 and colour 1 if open;
							// before the start it gets stats 2 and the label "Start". Open rows
							// show "start - end", and completed rows show the completion time.
							if (Long.parseLong(day_time) >= startday
									&& Long.parseLong(day_time) <= endday) {

								if (taskdao.getCompleted() == 0) {

									ttd.setShow_time(application.timeFormatToDate(
											currenttime, "" + startday,isd_M)
											+ " - "
											+ application.timeFormatToDate(
											currenttime, "" + endday,isd_M));
									ttd.setTime("Due");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getStartTime() + "1");
								} else {
									ttd.setShow_time(application.timeFormatToDate(
											currenttime, time + "",isd_M));
									ttd.setTime("Completed");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getCompletedTime() + "11");
								}
								ttd.setTaskID(taskdao.getTaskID());
								ttd.setName(taskdao.getName());
								ttd.setFlag(1);
								ttd.setStats(0);
							} else if (Long.parseLong(day_time) > endday) {

								if (taskdao.getCompleted() == 0) {

									ttd.setShow_time(application.timeFormatToDate(
											currenttime, "" + startday,isd_M)
											+ " - "
											+ application.timeFormatToDate(
											currenttime, "" + endday,isd_M));
									ttd.setTime("Due");
									ttd.setColor(1);
									// An open overdue ranged task uses the bare start time as its
									// key, so it sorts ahead of suffixed keys built from values of
									// the same length.
									ttd.setXXcompareTime(taskdao
											.getStartTime());
								} else {

									ttd.setShow_time(application.timeFormatToDate(
											currenttime, time + "",isd_M));
									ttd.setTime("Completed");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getCompletedTime() + "11");
								}
								ttd.setTaskID(taskdao.getTaskID());
								ttd.setName(taskdao.getName());
								ttd.setFlag(1);
								ttd.setStats(1);
							} else if (Long.parseLong(day_time) < startday) {

								if (taskdao.getCompleted() == 0) {
									ttd.setShow_time(application.timeFormatToDate(
											currenttime, "" + startday,isd_M)
											+ " - "
											+ application.timeFormatToDate(
											currenttime, "" + endday,isd_M));
									ttd.setTime("Start");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getStartTime() + "1");
								} else {

									ttd.setShow_time(application.timeFormatToDate(
											currenttime, time + "",isd_M));
									ttd.setTime("Completed");
									ttd.setColor(0);
									ttd.setXXcompareTime(taskdao
											.getCompletedTime() + "11");
								}
								ttd.setTaskID(taskdao.getTaskID());
								ttd.setName(taskdao.getName());
								ttd.setFlag(1);
								ttd.setStats(2);
							}
							tempList.add(ttd);
						}

					}
				}

				// Order matters here. ascArrange sorts everything by the numeric key. descArrange
				// then reorders only the "Completed" items among the places they hold, so every
				// other item, and each pair of equal completed keys, keeps the ascending order
				// from the first pass.
				ascArrange(tempList);
				descArrange(tempList);

				// Filters a shallow copy, so tempList keeps every row for later setFilter and
				// hideCompleted calls; the row objects are shared between the two lists.
				ArrayList<LLTaskDao> temp = (ArrayList<LLTaskDao>) tempList
						.clone();
				if (hide == 1) {
					Iterator<LLTaskDao> iterator = temp.iterator();
					while (iterator.hasNext()) {
						LLTaskDao next = iterator.next();
						if (next.getComplete() == 1) {
							iterator.remove();
						}

					}
				}

				
				// The tag match is a substring test on the row's tag string. Once a tag is chosen,
				// a row with a null tag is always dropped.
				if (tagId != null && !tagId.equals("0000")) {
					Iterator<LLTaskDao> iterator = temp.iterator();
					while (iterator.hasNext()) {
						LLTaskDao next = iterator.next();
						if (next.getTagId()== null||!next.getTagId().contains(
								tagId)) {
							iterator.remove();
							continue;
						}
					}
				}
				// tempList is published once it is complete. list is replaced on the UI thread
				// when the handler runs.
				FlaggedTasksFragment.this.tempList = tempList;
				// Message -1 carries the filtered rows in obj, and handler copies them into list.
				handler.obtainMessage(-1, temp).sendToTarget();
			}
		});
	}

	/**
	 * Runs on the Looper of the thread that constructs the fragment. When obj is set, it replaces
	 * list; an empty message (from setFilter or hideCompleted) means the caller already filled
	 * list. It then toggles the empty view and rebinds the adapter. Returning false lets
	 * Handler.handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				list.clear();
				list.addAll((ArrayList<LLTaskDao>) msg.obj);
			}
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
	 * Sorts ascending by the numeric XXcompareTime; every key must parse as a long, or the sort
	 * throws NumberFormatException. Collections.sort is stable, so rows with equal keys keep their
	 * build order.
	 */
	public void ascArrange(ArrayList<LLTaskDao> listf) {
		
		Collections.sort(listf, new Comparator<LLTaskDao>() {
			@Override
			public int compare(LLTaskDao lhs, LLTaskDao rhs) {
				long lhss = Long.parseLong(lhs.getXXcompareTime());
				long rhss = Long.parseLong(rhs.getXXcompareTime());
				if (lhss == rhss) {
					return 0;
				} else if (lhss > rhss) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		
	}
	
	/**
	 * Pulls out the rows labelled "Completed", sorts them by key with the largest first, and
	 * writes them back into the slots completed rows held. Example: keys [4, 7, 1011, 2011], where
	 * the last two are completed, become [4, 7, 2011, 1011].
	 */
	public void descArrange(ArrayList<LLTaskDao> listf) {
		
		ArrayList<LLTaskDao> completed = new ArrayList<LLTaskDao>();
		for (LLTaskDao t : listf) {
			if (t.getTime().equals("Completed")) {
				completed.add(t);
			}
		}
		Collections.sort(completed, new Comparator<LLTaskDao>() {
			@Override
			public int compare(LLTaskDao lhs, LLTaskDao rhs) {
				if (lhs.getTime().equals("Completed")
						&& rhs.getTime().equals("Completed")) {
					long lhss = Long.parseLong(lhs.getXXcompareTime());
					long rhss = Long.parseLong(rhs.getXXcompareTime());
					if (lhss == rhss) {
						return 0;
					} else if (lhss > rhss) {
						return -1;
					} else {
						return 1;
					}
				} else {
					return 0;
				}
			}
		});
		// k advances once per completed slot, and there are exactly as many slots as items in
		// completed, so k stays in range.
		int k = 0;
		for (int i = 0; i < listf.size(); i++) {
			if (listf.get(i).getTime().equals("Completed")) {
				listf.set(i, completed.get(k++));
			}
		}
	}


	/**
	 * Acts only when item is "item_flagged", so item must be non-null. It stores tagId and hide so
	 * later reloads, filters and edit returns reuse them.
	 */
	@Override
	public void refreshData(Context context, String item, String selectitem,
			String tagId, int hide) {
		super.refreshData(context, item, selectitem, tagId, hide);
		if (item.equals("item_flagged")) {
			this.tagId = tagId;
			this.hide = hide;
			getData(context, hide, tagId);
		}
	}

	/**
	 * Refilters the cached tempList with the new tag and the current hide, without touching the
	 * database. It fills list directly, then posts an empty message so handler updates the views.
	 */
	@Override
	public void setFilter(String tagId) {
		super.setFilter(tagId);
		this.tagId = tagId;
		List<LLTaskDao> temp = null;
		if (tempList == null) {
			return;
		} else {
			temp= (ArrayList<LLTaskDao>) tempList.clone();
		}
		if (hide == 1) {
			Iterator<LLTaskDao> iterator = temp.iterator();
			while (iterator.hasNext()) {
				LLTaskDao next = iterator.next();
				if (next.getComplete() == 1) {
					iterator.remove();
				}
			}
		}
		if (tagId != null && !tagId.equals("0000")) {
			Iterator<LLTaskDao> iterator = temp.iterator();
			while (iterator.hasNext()) {
				LLTaskDao next = iterator.next();
				if (next.getTagId()== null || !next.getTagId().contains(
						tagId)) {
					iterator.remove();
					continue;
				}
			}
		}
		list.clear();
		list.addAll(temp);
		handler.sendEmptyMessage(-1);
	}

	/**
	 * Works the same way as setFilter, but changes hide and keeps the current tagId.
	 */
	@Override
	public void hideCompleted(int hide) {
		super.hideCompleted(hide);
		this.hide = hide;
		List<LLTaskDao> temp = null;
		if (tempList == null) {
			return;
		} else {
			temp= (ArrayList<LLTaskDao>) tempList.clone();
		}
		if (hide == 1) {
			Iterator<LLTaskDao> iterator = temp.iterator();
			while (iterator.hasNext()) {
				LLTaskDao next = iterator.next();
				if (next.getComplete() == 1) {
					iterator.remove();
				}
			}
		}
		if (tagId != null && !tagId.equals("0000")) {
			Iterator<LLTaskDao> iterator = temp.iterator();
			while (iterator.hasNext()) {
				LLTaskDao next = iterator.next();
				if (next.getTagId()== null || !next.getTagId().contains(
						tagId)) {
					iterator.remove();
					continue;
				}
			}
		}
		list.clear();
		list.addAll(temp);
		handler.sendEmptyMessage(-1);
	}

	/**
	 * Snapshots the visible rows for the host: itemType from getIi(), name, the formatted due text
	 * from endTime, and complete. Rows hidden by the filters are absent.
	 */
	@Override
	public List<Map<String, Object>> callbackData() {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for (LLTaskDao listvalue :list) {
			Map<String, Object> map = new HashMap<String, Object>();
			int itemtype = listvalue.getIi(); 
			String name = listvalue.getName();
			String time = listvalue.getEndTime();
			int complete = listvalue.getComplete();
			map.put("itemType", itemtype);
			map.put("name", name);
			map.put("time", time);
			map.put("complete", complete);
			mapList.add(map);
		}
		return mapList;
	}

	/**
	 * Asks for confirmation; the title says delete project when the row's getIi() is 1, otherwise
	 * delete task. position must still point to the same row in list when Yes is pressed, because
	 * the row is removed by that index.
	 */
	private void deleteData(final LLTaskDao llTaskDao, final int position) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		if (list.get(position).getIi() == 1) {
			alertDialogBuilder.setTitle(R.string.delete_project);
		} else {
			alertDialogBuilder.setTitle(R.string.delete_task);
		}
		alertDialogBuilder.setMessage("Do you want to delete "
				+ "'" + llTaskDao.getName() + "'?");
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The stored task is read before the local delete, so this copy keeps the
						// fields needed for the notification and the remote calls.
						String taskID = llTaskDao.getTaskID();

						long nowtime2 = System.currentTimeMillis();
						String longtime2 = Tools.getTimeStr(nowtime2);

						TaskDao changetaskdao = dbUtils.getTask_taskID(taskID);
						changetaskdao.setUpdateTime(longtime2);

						dbUtils.deleteTask(taskID, longtime2);

						// list.remove(position) returns the removed row, which is then removed
						// from tempList by equality, so the cached result stays in step without a
						// reload.
						tempList.remove(list.remove(position));
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						NotifiDao notifiDao =null;

						// Only ranged tasks (those with a start time) create a notification; for
						// others, notifiDao stays null.
						if (changetaskdao.getStartTime()!=null){

							// Recipients are the first manager ID plus every member ID; a parse
							// error keeps whatever was added before it.
							List< String> memberlit = new ArrayList<>();
							JSONObject jobj;
							try {

								jobj = new JSONObject(changetaskdao.getSubMember());
								JSONArray jsarrmanager = jobj.getJSONArray("manager");
								memberlit.add(jsarrmanager.getJSONObject(0)
										.getString("id"));

								JSONArray jsarrmember = jobj.getJSONArray("member");
								for (int i = 0; i < jsarrmember.length(); i++) {
									memberlit.add(jsarrmember.getJSONObject(i)
											.getString("id"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							notifiDao = new NotifiDao();
							notifiDao.setNotifiID(application.getUUID());
							// The content starts with the owner name, or with the email when the
							// name is null or empty.
							if (application.owner_name == null
									|| application.owner_name.length() <= 0) {
								notifiDao.setContent(application.owner_email
										+ " "
										+ getResources().getString(
										R.string.deleted_task_notifi));
							} else {
								notifiDao.setContent(application.owner_name
										+ " "
										+ getResources().getString(
										R.string.deleted_task_notifi));
							}
							notifiDao.setMasterID(application.owner_masterID);
							// Removes the current owner's ID once, then strips the brackets from
							// List.toString. Example: [a, b, c] with current owner b gives "a, c".
							memberlit.remove(application.owner_ownerID);
							String sub = memberlit.toString();
							notifiDao
									.setTeamID(sub.substring(1, sub.length() - 1));
							notifiDao.setCreateTime(longtime2);
							notifiDao.setUserID(application.owner_ownerID);
							notifiDao.setProjectOrTaskID(changetaskdao.getTaskID());
							// Stored with upload 0; MyAsyn updates it after the remote insert
							// succeeds.
							notifiDao.setUpload(0);
							notifiDao.setNote("Task");
							dbUtils.insertNotifi(notifiDao);
						}
						
						aysn_flag = 1;
						// Runs on the shared pool executor, not on getDataService. The task copy
						// and the notification are passed as params 0 and 1.
						new MyAsyn().executeOnExecutor(service, changetaskdao,notifiDao);

						// Stops the current reminders, then starts AlarmNotifiService again after
						// the delete.
						AlarmNotifiService.stopRemind(context);
						Intent it = new Intent(context,
								AlarmNotifiService.class);
						context.startService(it);

						// The host is told now and again from MyAsyn.onPostExecute after the
						// remote work.
						callBack.callback();

					}
				});
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	
	}
	
	/**
	 * Does the remote side of a delete in the background. With a network connection, it deletes
	 * the remote task item and updates the local upload state through changeTaskUpload. For a
	 * ranged task, it also inserts a summary item of type 5, stamps the local notification, and
	 * sends pushes when a token is held. onPostExecute always calls the host callback.
	 */
	class MyAsyn extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			
			try {
                // Without a network connection the whole body is skipped, and the local
                // notification keeps upload 0.
                if (application.isNetworkConnected(context)) {
                    TaskDao taskDao = (TaskDao)params[0];
                	String taskid = taskDao.getTaskID();
					long nowtime = Tools.getTimeNow();
					String updatetime = Tools.getTimeStr(nowtime);
					if(aysn_flag == 1) {
						taskDao.setUpdateTime(updatetime);
						TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
						dbUtils.changeTaskUpload(taskDao.getCompleted(), taskid, updatetime, taskDao.getCompletedTime());

					}
					if(taskDao.getStartTime()!=null){


						NotifiDao notifiDao = (NotifiDao)params[1];

						TaskifySummaryTable summaryTable = new TaskifySummaryTable();

						summaryTable.setDataID(notifiDao.getNotifiID());
						summaryTable.setTitle(notifiDao.getContent());

						summaryTable.setMasterID(notifiDao.getMasterID());
						summaryTable.setTeamID(notifiDao.getTeamID());
						summaryTable.setOwnerID(notifiDao.getUserID());
						summaryTable.setLPTID(notifiDao.getProjectOrTaskID());
						summaryTable.setUpload(1);
						summaryTable.setNote(notifiDao.getNote());
						summaryTable.setCreateTime(updatetime);
						summaryTable.setUpdateTime(updatetime);
						summaryTable.setItemType(5);

						TaskifyTableAmazonawsUntils.insertItem(summaryTable);

						// Stamps the local notification with the update time once the remote
						// insert returns.
						dbUtils.updateNotifi(summaryTable.getDataID(), updatetime);

						// Pushes go to owners who have a device token, appear in the task's member
						// or manager text, and are not the current user. Of those, only owners
						// with getNotifSubtask() equal to 1 are sent anything.
						if(application.isHaveToken){
							//发布订阅
							List<OwnerDao> member_list = new ArrayList<OwnerDao>();
							ArrayList<OwnerDao> ownerAll = dbUtils.getAllOwner();
							String projectID = taskDao.getProOrListID();
							// projectDao is looked up by the task's ProOrListID and passed to each
							// publish call.
							ProjectDao projectDao = dbUtils.getProject_projectID_1(projectID);
							String submembers = taskDao.getSubMember();
							JSONObject jsonObject = new JSONObject(submembers);
							JSONArray memarray = jsonObject.getJSONArray("member");
							JSONArray marray = jsonObject.getJSONArray("manager");
							for (int i = 0; i < ownerAll.size(); i++) {
								if (ownerAll.get(i).getDeviceToken() != null) {
									String an_owner = ownerAll.get(i).getUserID();
									if ((memarray.toString().contains(an_owner)||marray.toString().contains(an_owner))
											&& !an_owner.equals(MyApplication.owner_ownerID)) {
										member_list.add(ownerAll.get(i));
									}
								}

							}
							AwsPushHelper pushHelper = new AwsPushHelper(context);

							for(int i=0;i<member_list.size();i++) {

								if (member_list.get(i).getNotifSubtask()==1 &&
										!member_list.get(i).getUserID().equals(MyApplication.owner_ownerID)) {
									String tokens = member_list.get(i).getDeviceToken();
									if (tokens != null && tokens.length() > 0) {

										// tokens is a JSON object, device token -> endpoint ARN. A
										// 140-character token is sent as Android and a
										// 64-character token as iOS; any other length is skipped.
										JSONObject amtoken = new JSONObject(tokens);

										for (Iterator<String> ii = amtoken.keys(); ii.hasNext(); ) {
											String new_r = ii.next();
											String ownerid = amtoken.getString(new_r);

											if (new_r.length() == 140) {
												pushHelper.publishDeleteSubtaskShift(ownerid, new_r, projectDao,
														taskDao, summaryTable.getDataID(), Constants.ANDROID_PLATFORM,
														AwsPushHelper.attributesMap);
												Log.i("Tag", "发送成功  android Token");
											} else if (new_r.length() == 64) {
												pushHelper.publishDeleteSubtaskShiftIOS(ownerid, new_r, projectDao,
														taskDao, summaryTable.getDataID(), Constants.IOS_PLATFORM,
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
			} catch (Exception e) {
				// Any failure, whether JSON or remote, stops the remaining steps and is only
				// printed.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread after doInBackground, whatever doInBackground managed to do.
			callBack.callback();
		}
	}

}
