/*
 * Shows a mixed list of projects, tasks and regular tasks, one row layout each, chosen by each
 * item's getFlag value, and lets a tap toggle the item between completed and open. A tap writes
 * the change to the local database through DatebaseUtil, restarts AlarmNotifiService and
 * broadcasts "NEW_SEARCH". It then hands the rest to one of three AsyncTask subclasses, run on the
 * executor from ThreadPoolManager. These update the remote table, mark local rows as uploaded,
 * store a summary notification item and push to the other team members' devices. Shared fields tie
 * the steps together: isClick blocks nested taps, and flag is read by MyDDBAsyn when it is
 * created. ArrayFilter narrows mList by task-name prefix, working from a snapshot.
 */
package com.obrevio.taskify.app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.FilterDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterAdapter extends BaseAdapter {

	/**
	 * View type ids must stay within 0 to getViewTypeCount()-1, because ListView uses them as
	 * indexes into its recycling pools for each type.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	
	/**
	 * Public and replaced wholesale by ArrayFilter.publishResults, so readers must not hold on to
	 * an old reference; getCount tolerates null but getItem and getView do not.
	 */
	public ArrayList<FilterDao> mList;
	/**
	 * Shared between click handlers and tasks: handlers set it to 0 right before building
	 * MyDDBAsyn, which copies it into runFlag at construction, and to 2 before PullAsyn.
	 */
	private int flag = 1;
	private Context context;
	private DatebaseUtil dbutil;
	/**
	 * Written by the task-row handler: true when a task is completed, false when it is reopened.
	 */
	private boolean isPull = false;
	/**
	 * Lazily filled with a copy of mList on the first filter pass; every later pass filters this
	 * snapshot, not the current mList.
	 */
	private ArrayList<FilterDao> mUnfilteredData;
	private MyApplication application;
	/**
	 * Overwritten by PullAsyn on its background thread with every owner from the database.
	 */
	private ArrayList<OwnerDao> ownerDao_list;
	private ThreadPoolManager threadPoolManager;
	/**
	 * One executor runs all three AsyncTask subclasses, so their order and concurrency depend on
	 * the pool ThreadPoolManager hands out.
	 */
	private ExecutorService service;
	/**
	 * Set at the start of each row handler and cleared at its end; since handlers run on the UI
	 * thread, it only blocks a nested tap while a handler runs. The project dialog's Yes button is
	 * not covered, because the flag is cleared once the dialog is shown.
	 */
	private Boolean isClick = false;
	/**
	 * Both fields are reset to false at the start of each PullAsyn run.
	 */
	private boolean isPullSubCom;
	private boolean isPullSubCom1;
	
	
	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to that list are
	 * visible here. The application context must be a MyApplication, or the cast throws a
	 * ClassCastException.
	 */
	public FilterAdapter(ArrayList<FilterDao> mList,Context context) {
		super();
		this.mList = mList;
		this.context = context;
		dbutil = new DatebaseUtil(context);
		application = (MyApplication) context.getApplicationContext();
		threadPoolManager = ThreadPoolManager.getTnstance();
		service = threadPoolManager.getThread();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a ListView can be attached before data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; callers pass positions below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever filtering replaces mList.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants; if getItemViewType returned a larger value,
		// ListView's recycler would index out of range.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps getFlag to a layout: 0 gives the project row, 1 the task row, and 2 or any other
		// value, for example 5, falls through to the regular-task row.
		if(mList.get(position).getFlag() == 0){
			return TYPE_1;
		}else if(mList.get(position).getFlag() == 1){
			return TYPE_2;
		}else if(mList.get(position).getFlag() == 2){
			return TYPE_3;
		}
		return TYPE_3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is needed first because the holder class stored in a recycled view's tag
		// depends on it; ListView only passes back a convertView built for the same type, so the
		// casts below match.
		int type = getItemViewType(position);
		Holder1 h1 = null;
		Holder2 h2 = null;
		Holder3 h3 = null;
		View v;
		// A fresh row inflates its layout with no parent, looks up its child views once and stores
		// them in a holder tag, so later binds skip findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				h1 = new Holder1();
				v = View.inflate(context, R.layout.taskify_project_list_litem, null);
				h1.project_name = (TextView) v.findViewById(R.id.project_name);
				h1.tv2 = (TextView) v.findViewById(R.id.date);
				h1.tv3 = (TextView) v.findViewById(R.id.overdue);
				h1.tv4 = (TextView) v.findViewById(R.id.num);
				h1.tv5 = (TextView) v.findViewById(R.id.textView1);
				h1.iv = (ImageView) v.findViewById(R.id.project_stats);
				h1.li = (LinearLayout) v.findViewById(R.id.linearLayout1);
				h1.iv1 = (ImageView) v.findViewById(R.id.img_user_icon);
				v.setTag(h1);
				break;
			case TYPE_2:
				h2 = new Holder2();
				v = View.inflate(context, R.layout.taskify_task_list_litem, null);
				h2.project_name = (TextView) v
						.findViewById(R.id.project_name);
				h2.tv3 = (TextView) v.findViewById(R.id.date);
				h2.iv = (ImageView) v
						.findViewById(R.id.project_stats);
				h2.li = (LinearLayout) v
						.findViewById(R.id.linearLayout1);
				h2.r = (RelativeLayout) v
		        		.findViewById(R.id.relativeLayout1);
				h2.flag = (RelativeLayout) v
						.findViewById(R.id.flag);
				h2.icon = (RelativeLayout) v
						.findViewById(R.id.icon);
				h2.more = (TextView) v.findViewById(R.id.more);
				h2.img_user_icon = (ImageView) v.findViewById(R.id.img_user_icon);
				h2.img_user_icon1 = (ImageView) v.findViewById(R.id.img_user_icon1);
				h2.img_user_icon2 = (ImageView) v.findViewById(R.id.img_user_icon2);
				h2.img_user_icon3 = (ImageView) v.findViewById(R.id.img_user_icon3);
				h2.img_user_icon4 = (ImageView) v.findViewById(R.id.img_user_icon4);
				h2.img_user_icon5 = (ImageView) v.findViewById(R.id.img_user_icon5);
				h2.img_user_icon6 = (ImageView) v.findViewById(R.id.img_user_icon6);
				h2.img_user_icon7 = (ImageView) v.findViewById(R.id.img_user_icon7);
				v.setTag(h2);
				break;
			case TYPE_3:
				h3 = new Holder3();
				v = View
						.inflate(context, R.layout.item_label_regulartask, null);
				h3.tv = (TextView) v.findViewById(R.id.task_name);
				h3.tv3 = (TextView) v.findViewById(R.id.date);
				h3.iv2 = (ImageView) v.findViewById(R.id.imageView1);
				h3.li = (LinearLayout) v.findViewById(R.id.linearLayout1);
				h3.flag = (RelativeLayout) v
						.findViewById(R.id.flag);
				v.setTag(h3);
				break;
			// getItemViewType only returns 0, 1 or 2, so this branch is not taken and v would stay
			// the null convertView.
			default:
				v = convertView;
				break;
			}
		} else {
			// A recycled row reuses the holder stored when it was first inflated.
			switch (type) {
			case TYPE_1:
				h1 = (Holder1) convertView.getTag();
				v = convertView;
				break;
			case TYPE_2:
				h2 = (Holder2) convertView.getTag();
				v = convertView;
				break;
			case TYPE_3:
				h3 = (Holder3) convertView.getTag();
				v = convertView;
				break;
			default:
				v = convertView;
				break;
			}
		}
		// Every visible property is set on both sides of each condition, because a recycled row
		// still shows whatever the previous item left on it.
		switch (type) {
		case TYPE_1:
			h1.project_name.setText(mList.get(position).getTaskName_list());
			h1.iv.setImageLevel(mList.get(position).getTaskState_list());
			// A new listener is attached on every bind and captures position; mList.get(position)
			// runs at tap time, so it reads whatever list mList holds then.
			h1.li.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isClick){
						return;
					}
					isClick = true;
					// The whole project toggle is skipped when application.mold is 2; only isClick
					// is reset.
					if( application.mold != 2){
						// A completed project is reopened: completed 0, completed time cleared and
						// upload 0, which marks the row as not yet synced.
						if (mList.get(position).getTaskCom_list() == 1) {
							AlarmNotifiService.stopRemind(context);
							Intent service = new Intent(context,
									AlarmNotifiService.class);
							context.startService(service);
							String date = Tools.getTimeStr(System
									.currentTimeMillis());
							final String proID = mList.get(position).getTaskID_list();
							ProjectDao project = dbutil
									.getProject_projectID_1(proID);
	
							project.setCompleted(0);
							project.setUpdateTime(date);
							project.setUpload(0);
							project.setCompletedTime(null);
							dbutil.updatePro_Completed(project);
							// Must be set before MyDDBAsyn is constructed, because runFlag copies
							// flag at that moment; only the project is passed.
							flag = 0;
							new MyDDBAsyn().executeOnExecutor(FilterAdapter.this.service, project);
							
							// Sent after the local write, so receivers that reload from the
							// database see the new state.
							Intent event = new Intent();
							event.setAction("NEW_SEARCH");
							event.putExtras(new Bundle());
							context.sendBroadcast(event);
						} else {
							// An open project with uncompleted sub-tasks asks first. With
							// getUncom_num 1 the singular message is used; with 3 the text reads
							// "There are 3 sub-tasks uncompleted, ...".
							if (mList.get(position).getUncom_num() != 0) {
								// Keeps a copy of the position for the dialog's Yes handler.
								final int position2 = position;
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setTitle("Complete this project?");
								if (mList.get(position).getUncom_num() == 1) {
									builder.setMessage("There is a sub-task uncompleted, are you sure you want to complete this project?");
								} else {
									builder.setMessage("There are "
											+ mList.get(position).getUncom_num()
											+ " sub-tasks uncompleted, are you sure you want to complete this project?");
								}
								builder.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {
												// Yes completes the project, sets its completed and
												// update times to the current time and clears
												// upload.
												AlarmNotifiService.stopRemind(context);
												Intent service = new Intent(context,
														AlarmNotifiService.class);
												context.startService(service);
												
												String date = Tools.getTimeStr(System
														.currentTimeMillis());
												final String proID = mList.get(
														position2).getTaskID_list();
												ProjectDao project = dbutil
														.getProject_projectID_1(proID);
												project.setCompleted(1);
												project.setUpdateTime(date);
												project.setUpload(0);
												project.setCompletedTime(date);
												dbutil.updatePro_Completed(project);
	
												// The open sub-tasks are fetched before
												// completeSubTaskByProjectID marks them done, so
												// this list holds exactly the tasks this action
												// completes; MyDDBAsyn pushes them remotely.
												ArrayList<TaskDao> taskDao_list = dbutil
														.getUnCompleteTaskByProjectID(proID);
												dbutil.completeSubTaskByProjectID(
														proID, date, date);
	
												// Recipients are the master id, the first manager
												// and every member from the project's JSON. If the
												// JSON fails to parse, the list keeps whatever was
												// added before the error.
												ArrayList<String> ownerid_list = new ArrayList<String>();
												ownerid_list.add(MyApplication.owner_masterID);
												JSONObject team;
												try {
													team = new JSONObject(project.getSubMemberID());
													ownerid_list.add(team.getJSONArray("manager").getJSONObject(0).getString("id"));
													JSONArray member_list = team.getJSONArray("member");
													for(int k = 0;k < member_list.length();k++){
														ownerid_list.add(member_list.getJSONObject(k).getString("id"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
												// The notification text starts with the owner's
												// name, or with the email when the name is null or
												// empty.
												NotifiDao notifi = new NotifiDao();
												notifi.setNotifiID(MyApplication.getUUID());
												if(MyApplication.owner_name==null||MyApplication.owner_name.length()<=0){
													notifi.setContent(MyApplication.owner_email+" "+context.getResources().getString(R.string.comp_project_notifi));
												}else{
													notifi.setContent(MyApplication.owner_name+" "+context.getResources().getString(R.string.comp_project_notifi));
												}
												notifi.setMasterID(MyApplication.owner_masterID);
												// ArrayList.remove(Object) drops the first entry
												// equal to the current user's id.
												ownerid_list.remove(MyApplication.owner_ownerID);
												// Turns the list into a comma-separated string by
												// stripping the brackets from toString:
												// ["m1","u2","u3"] prints "[m1, u2, u3]" and becomes
												// "m1, u2, u3"; an empty list gives "".
												notifi.setTeamID(ownerid_list.toString().substring(1, ownerid_list.toString().length()-1));
												notifi.setCreateTime(date);
												notifi.setUserID(MyApplication.owner_ownerID);
												notifi.setProjectOrTaskID(project.getProjectID());
												notifi.setUpload(0);
												notifi.setNote("Project");
												// Saved locally with upload 0 before any network
												// work, so it is kept even when MyDDBAsyn is
												// offline.
												dbutil.insertNotifi(notifi);												
	
												flag = 0;
												// A third parameter is passed, so MyDDBAsyn also
												// pushes the sub-tasks completed here.
												new MyDDBAsyn().executeOnExecutor(FilterAdapter.this.service, project,notifi,taskDao_list);
												
												Intent event = new Intent();
												event.setAction("NEW_SEARCH");
												event.putExtras(new Bundle());
												context.sendBroadcast(event);
											}
										});
								// No closes the dialog without changing anything.
								builder.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								builder.create().show();
							} else {
								AlarmNotifiService.stopRemind(context);
								Intent service = new Intent(context,
										AlarmNotifiService.class);
								context.startService(service);
								
								String date = Tools.getTimeStr(System
										.currentTimeMillis());
								final String proID = mList.get(position).getTaskID_list();
								ProjectDao project = dbutil
										.getProject_projectID_1(proID);
								project.setCompleted(1);
								project.setUpdateTime(date);
								project.setUpload(0);
								project.setCompletedTime(date);
								dbutil.updatePro_Completed(project);
	
								ArrayList<String> ownerid_list = new ArrayList<String>();
								ownerid_list.add(MyApplication.owner_masterID);
								JSONObject team;
								try {
									team = new JSONObject(project.getSubMemberID());
									ownerid_list.add(team.getJSONArray("manager").getJSONObject(0).getString("id"));
									JSONArray member_list = team.getJSONArray("member");
									for(int k = 0;k < member_list.length();k++){
										ownerid_list.add(member_list.getJSONObject(k).getString("id"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								NotifiDao notifi = new NotifiDao();
								notifi.setNotifiID(MyApplication.getUUID());
								if(MyApplication.owner_name==null||MyApplication.owner_name.length()<=0){
									notifi.setContent(MyApplication.owner_email+" "+context.getResources().getString(R.string.comp_project_notifi));
								}else{
									notifi.setContent(MyApplication.owner_name+" "+context.getResources().getString(R.string.comp_project_notifi));
								}
								notifi.setMasterID(MyApplication.owner_masterID);
								ownerid_list.remove(MyApplication.owner_ownerID);
								notifi.setTeamID(ownerid_list.toString().substring(1, ownerid_list.toString().length()-1));
								notifi.setCreateTime(date);
								notifi.setUserID(MyApplication.owner_ownerID);
								notifi.setProjectOrTaskID(project.getProjectID());
								notifi.setUpload(0);
								notifi.setNote("Project");
								dbutil.insertNotifi(notifi);												
	
								flag = 0;
								new MyDDBAsyn().executeOnExecutor(FilterAdapter.this.service, project,notifi);
								
								Intent event = new Intent();
								event.setAction("NEW_SEARCH");
								event.putExtras(new Bundle());
								context.sendBroadcast(event);
							}
						}
					}
					isClick = false;
				}
			});
			// A wait count of 0 hides both the number and its label; any other count shows both,
			// with the number in red.
			if (mList.get(position).getWait() == 0) {
				h1.tv3.setVisibility(View.GONE);
				h1.tv5.setVisibility(View.GONE);
			} else {
				h1.tv3.setText(mList.get(position).getWait() + "");
				h1.tv3.setTextColor(Color.RED);
				h1.tv3.setVisibility(View.VISIBLE);
				h1.tv5.setVisibility(View.VISIBLE);
			}
			// The total badge is hidden at 0 and shown otherwise.
			if (mList.get(position).getTotal() == 0) {
				h1.tv4.setVisibility(View.GONE);
				h1.tv4.setText("" + mList.get(position).getTotal());
			} else {
				h1.tv4.setVisibility(View.VISIBLE);
				h1.tv4.setText("" + mList.get(position).getTotal());
			}
			// A color value of 1 draws the date red; anything else draws it gray.
			if (mList.get(position).getTaskColor_list() == 1) {
				h1.tv2.setTextColor(Color.RED);
			} else {
				h1.tv2.setTextColor(Color.GRAY);
			}
			// Paint.setFlags replaces all paint flags, so the open branch resets to
			// ANTI_ALIAS_FLAG, which also removes a strike-through left by a recycled row.
			if (mList.get(position).getTaskCom_list() == 1) {
				h1.project_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				h1.project_name.setTextColor(Color.GRAY);
				h1.tv2.setText("Completed: " + mList.get(position).getTaskDate_list());
			} else {
				h1.project_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				h1.project_name.setTextColor(context.getResources().getColor(R.color.ziti_black));
				h1.tv2.setText(mList.get(position).getTaskDate_list());
			}
			
			// Shows the item's holder bitmap as the user icon.
			h1.iv1.setImageBitmap(mList.get(position).getHolder());
			break;
		case TYPE_2:
			h2.project_name.setText(mList.get(position).getTaskName_list());
			h2.iv.setImageLevel(mList.get(position).getTaskState_list());
			h2.li.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isClick){
						return;
					}
					isClick = true;
					String date = Tools.getTimeStr(System
							.currentTimeMillis());
					// The task is read fresh from the database by id, and that copy is changed and
					// saved.
					final String taskid = mList.get(position).getTaskID_list();
					TaskDao task = dbutil.getTask_taskID(taskid);
					
					// The alarm service is restarted before either branch, so reminders are
					// rebuilt after the change.
					AlarmNotifiService.stopRemind(context);
					Intent service = new Intent(context,
							AlarmNotifiService.class);
					context.startService(service);
					
					// Reopening a task makes no notification; PullAsyn receives only the task.
					if(mList.get(position).getTaskCom_list() == 1){
						isPull = false; 
						
						task.setCompleted(0);
						task.setUpdateTime(date);
						task.setUpload(0);
						task.setCompletedTime(null);
						dbutil.updateTask(task);
						flag = 2;
						new PullAsyn().executeOnExecutor(FilterAdapter.this.service, task);
					}else{
						isPull = true;
						task.setCompleted(1);
						task.setUpdateTime(date);
						task.setUpload(0);
						task.setCompletedTime(date);
						dbutil.updateTask(task);
		
						// Task recipients are the first manager and all members from the task's
						// JSON; unlike projects, the master id is not added.
						ArrayList<String> ownerid_list = new ArrayList<String>();
						JSONObject team;
						try {
							team = new JSONObject(task.getSubMember());
							String manager =team.getJSONArray("manager").getJSONObject(0).getString("id");
							ownerid_list.add(manager);
							JSONArray member_list = team.getJSONArray("member");
							for(int k = 0;k < member_list.length();k++){
								ownerid_list.add(member_list.getJSONObject(k).getString("id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						NotifiDao notifi = new NotifiDao();
						notifi.setNotifiID(MyApplication.getUUID());
						if(MyApplication.owner_name==null||MyApplication.owner_name.length()<=0){
							notifi.setContent(MyApplication.owner_email+" "+context.getResources().getString(R.string.comp_task_notifi));
						}else{
							notifi.setContent(MyApplication.owner_name+" "+context.getResources().getString(R.string.comp_task_notifi));
						}
						notifi.setMasterID(MyApplication.owner_masterID);
						ownerid_list.remove(MyApplication.owner_ownerID);
						// Same bracket stripping as for projects: ["u2","u3"] becomes "u2, u3".
						notifi.setTeamID(ownerid_list.toString().substring(1, ownerid_list.toString().length()-1));
						notifi.setCreateTime(date);
						notifi.setUserID(MyApplication.owner_ownerID);
						notifi.setProjectOrTaskID(task.getTaskID());
						notifi.setUpload(0);
						notifi.setNote("Task");
						dbutil.insertNotifi(notifi);	
		
						// The notification goes to PullAsyn as its second parameter.
						flag = 2;
						new PullAsyn().executeOnExecutor(FilterAdapter.this.service, task, notifi);
					}	
					// Broadcast in both branches, after the local write.
					Intent event = new Intent();
					event.setAction("NEW_SEARCH");
					event.putExtras(new Bundle());
					context.sendBroadcast(event);
					isClick = false;
				}
			});
			if (mList.get(position).getTaskColor_list() == 1) {
				h2.tv3.setTextColor(Color.RED);
			} else {
				h2.tv3.setTextColor(Color.GRAY);
			}
			// Only a completed value of 0 counts as open; any other value draws the row as
			// completed.
			if ( mList.get(position).getTaskCom_list() == 0) {
				h2.project_name.setTextColor(context.getResources().getColor(R.color.ziti_black));
				h2.project_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				h2.tv3.setText(mList.get(position).getTaskDate_list());
			}else{
				h2.project_name.setTextColor(Color.GRAY);
				h2.project_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				h2.tv3.setText("Completed: "+ mList.get(position).getTaskDate_list());
			}
			// The flag marker shows only when the task flag is 1.
			if(mList.get(position).getTaskFlag_list() == 1){
				h2.flag.setVisibility(View.VISIBLE);
			}else{
				h2.flag.setVisibility(View.GONE);
			}
			// Up to eight avatars fill the slots in order and the rest are hidden; for example 3
			// icons show slots 0 to 2 and hide 3 to 7. Each slot's visibility is set every time
			// because rows are recycled.
			if(mList.get(position).getIcons().size() == 1){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.GONE);
				h2.img_user_icon2.setVisibility(View.GONE);
				h2.img_user_icon3.setVisibility(View.GONE);
				h2.img_user_icon4.setVisibility(View.GONE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
			}else if(mList.get(position).getIcons().size() == 2){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.GONE);
				h2.img_user_icon3.setVisibility(View.GONE);
				h2.img_user_icon4.setVisibility(View.GONE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
			}else if(mList.get(position).getIcons().size() == 3){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.GONE);
				h2.img_user_icon4.setVisibility(View.GONE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
			}else if(mList.get(position).getIcons().size()== 4){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.GONE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
			}else if(mList.get(position).getIcons().size() == 5){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.VISIBLE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
				h2.img_user_icon4.setImageBitmap(mList.get(position).getIcons().get(4));
			}else if(mList.get(position).getIcons().size() == 6){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.VISIBLE);
				h2.img_user_icon5.setVisibility(View.VISIBLE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
				h2.img_user_icon4.setImageBitmap(mList.get(position).getIcons().get(4));
				h2.img_user_icon5.setImageBitmap(mList.get(position).getIcons().get(5));
			}else if(mList.get(position).getIcons().size() == 7){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.VISIBLE);
				h2.img_user_icon5.setVisibility(View.VISIBLE);
				h2.img_user_icon6.setVisibility(View.VISIBLE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
				h2.img_user_icon4.setImageBitmap(mList.get(position).getIcons().get(4));
				h2.img_user_icon5.setImageBitmap(mList.get(position).getIcons().get(5));
				h2.img_user_icon6.setImageBitmap(mList.get(position).getIcons().get(6));
			}else if(mList.get(position).getIcons().size() == 8){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.VISIBLE);
				h2.img_user_icon5.setVisibility(View.VISIBLE);
				h2.img_user_icon6.setVisibility(View.VISIBLE);
				h2.img_user_icon7.setVisibility(View.VISIBLE);
				h2.more.setVisibility(View.GONE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
				h2.img_user_icon4.setImageBitmap(mList.get(position).getIcons().get(4));
				h2.img_user_icon5.setImageBitmap(mList.get(position).getIcons().get(5));
				h2.img_user_icon6.setImageBitmap(mList.get(position).getIcons().get(6));
				h2.img_user_icon7.setImageBitmap(mList.get(position).getIcons().get(7));
			}else if(mList.get(position).getIcons().size() > 8){
				h2.img_user_icon.setVisibility(View.VISIBLE);
				h2.img_user_icon1.setVisibility(View.VISIBLE);
				h2.img_user_icon2.setVisibility(View.VISIBLE);
				h2.img_user_icon3.setVisibility(View.VISIBLE);
				h2.img_user_icon4.setVisibility(View.VISIBLE);
				h2.img_user_icon5.setVisibility(View.VISIBLE);
				h2.img_user_icon6.setVisibility(View.VISIBLE);
				h2.img_user_icon7.setVisibility(View.VISIBLE);
				h2.more.setVisibility(View.VISIBLE);
				h2.img_user_icon.setImageBitmap(mList.get(position).getIcons().get(0));
				h2.img_user_icon1.setImageBitmap(mList.get(position).getIcons().get(1));
				h2.img_user_icon2.setImageBitmap(mList.get(position).getIcons().get(2));
				h2.img_user_icon3.setImageBitmap(mList.get(position).getIcons().get(3));
				h2.img_user_icon4.setImageBitmap(mList.get(position).getIcons().get(4));
				h2.img_user_icon5.setImageBitmap(mList.get(position).getIcons().get(5));
				h2.img_user_icon6.setImageBitmap(mList.get(position).getIcons().get(6));
				h2.img_user_icon7.setImageBitmap(mList.get(position).getIcons().get(7));
			}else{
				h2.img_user_icon.setVisibility(View.GONE);
				h2.img_user_icon1.setVisibility(View.GONE);
				h2.img_user_icon2.setVisibility(View.GONE);
				h2.img_user_icon3.setVisibility(View.GONE);
				h2.img_user_icon4.setVisibility(View.GONE);
				h2.img_user_icon5.setVisibility(View.GONE);
				h2.img_user_icon6.setVisibility(View.GONE);
				h2.img_user_icon7.setVisibility(View.GONE);
				h2.more.setVisibility(View.GONE);
			}
			break;
		case TYPE_3:
			h3.tv.setText(mList.get(position).getTaskName_list());
			h3.iv2.setImageLevel(mList.get(position).getTaskState_list());
			// Here the test is on 0: a color value of 0 is gray and any other value is red.
			if ( mList.get(position).getTaskColor_list() == 0) {
				h3.tv3.setTextColor(Color.GRAY);
			} else {
				h3.tv3.setTextColor(Color.RED);
			}
			
			if(mList.get(position).getTaskFlag_list() == 1){
				h3.flag.setVisibility(View.VISIBLE);
			}else{
				h3.flag.setVisibility(View.GONE);
			}
			// getTaskDue_list must not be null, since equals is called on it. "Completed" forces
			// image level 3 and a strike-through, whatever the task state is.
			if (mList.get(position).getTaskDue_list().equals("Completed")) {
				h3.tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				h3.iv2.setImageLevel(3);
				h3.tv.setTextColor(Color.GRAY);
				h3.tv3.setText("Completed: " + mList.get(position).getTaskDate_list());
			} else {
				h3.tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				h3.tv.setTextColor(context.getResources().getColor(R.color.ziti_black));
				h3.iv2.setImageLevel(mList.get(position).getTaskState_list());
				// "Today" and "Tomorrow" are shown as words; any other due value shows the item's
				// date text.
				if (mList.get(position).getTaskDue_list().equals("Today")) {
					h3.tv3.setText("Today");
				} else if (mList.get(position).getTaskDue_list().equals("Tomorrow")) {
					h3.tv3.setText("Tomorrow");
				} else {
					h3.tv3.setText(mList.get(position).getTaskDate_list());
				}
			}
			// Regular tasks toggle with no notification or push; DDBTaskAsync only syncs the
			// change.
			h3.li.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(isClick){
						return;
					}
					isClick = true;
					
					AlarmNotifiService.stopRemind(context);
					Intent service = new Intent(context,
							AlarmNotifiService.class);
					context.startService(service);
					final String sch_id = mList.get(position).getTaskID_list();
					String date = Tools.getTimeStr(System
							.currentTimeMillis());
					TaskDao task = dbutil.getTask_taskID(sch_id);
					// The direction of the toggle comes from the list item's completed value, not
					// from the task just read from the database.
					if(mList.get(position).getTaskCom_list() == 1){
						task.setCompleted(0);
						task.setUpdateTime(date);
						task.setUpload(0);
						task.setCompletedTime(null);
						dbutil.updateTask(task);
					}else{
						task.setCompleted(1);
						task.setUpdateTime(date);
						task.setUpload(0);
						task.setCompletedTime(date);
						dbutil.updateTask(task);
					}
					new DDBTaskAsync().executeOnExecutor(FilterAdapter.this.service,task);
					Intent event = new Intent();
					event.setAction("NEW_SEARCH");
					event.putExtras(new Bundle());
					context.sendBroadcast(event);
					isClick = false;
				}
			});
			break;
		default:
			break;
		}
		return v;
	}

    /**
     * Case-insensitive prefix match on the task name; an empty or null prefix restores the full
     * snapshot. For prefix "Rep", "report" and "Repair" match but "Prep" does not.
     */
    public class ArrayFilter extends Filter {
    	public ArrayList<FilterDao> newList;
        @SuppressLint("DefaultLocale")
		@Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only once, so every later pass filters from the data present
            // at the first call.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<FilterDao>(mList);
            }

            // With no prefix, results.values is the snapshot list itself, so mList and
            // mUnfilteredData become the same object after publishing.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<FilterDao> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                // Lower-casing uses the default locale, which is why the DefaultLocale lint
                // warning is suppressed.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<FilterDao> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                ArrayList<FilterDao> newValues = new ArrayList<FilterDao>(count);

                for (int i = 0; i < count; i++) {
                    FilterDao h = unfilteredValues.get(i);
                    // Null entries are skipped; a null task name would throw inside toLowerCase.
                    if (h != null) {
                         if(h.getTaskName_list().toLowerCase()!=null){
                		    if(h.getTaskName_list().toLowerCase().startsWith(prefixString)){                          
                           newValues.add(h);
		                   }
                		 }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// Runs on the UI thread and swaps in the result list before the ListView is told to
        	// redraw.
        	mList = (ArrayList<FilterDao>) results.values;
            
            // Zero matches invalidates the data set instead of just notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
	
	
	
	/**
	 * Exact match on each entry's "id". Entries that are not objects are skipped, and a missing id
	 * reads as "". For [{"id":"u1"},{"id":"u12"}], "u1" matches at index 0 and "u" matches
	 * nothing.
	 */
	private boolean containsId(JSONArray array, String id) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.optJSONObject(i);
			if (entry != null && id.equals(entry.optString("id"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the project row's child views.
	 */
	class Holder1 {
		TextView project_name;
		TextView tv,tv1,tv2,tv3,tv4,tv5;
		ImageView iv,iv1;
		LinearLayout li;
	}

	/**
	 * Caches the task row's views, including eight avatar slots and the "more" label.
	 */
	class Holder2 {
		LinearLayout li;
		TextView more;
		TextView project_name;
		TextView tv3;
		ImageView iv,img_user_icon,img_user_icon1,img_user_icon2,img_user_icon3,img_user_icon4,img_user_icon5,img_user_icon6,img_user_icon7;
		RelativeLayout r,flag,icon;
	}

	/**
	 * Caches the regular-task row's views.
	 */
	class Holder3 {
		LinearLayout li;
		ImageView iv,iv2,iv1;
		TextView tv, tv3;
		RelativeLayout flag;
	}
	
	/**
	 * Syncs a project change. params[0] is the ProjectDao and params[1] the NotifiDao, and
	 * params[2], when present, is the list of sub-tasks completed with the project. Nothing runs
	 * while offline, so local rows keep upload 0.
	 */
	class MyDDBAsyn extends AsyncTask<Object, Integer, Integer>{

		// Captured on the UI thread when the task is created, right after a handler sets flag.
		private final int runFlag = flag;

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				if (MyApplication.isNetworkConnected(context)){
					ProjectDao p = (ProjectDao) params[0];
					String proID = p.getProjectID();
					// The time is taken again at sync, so the remote and local update times show
					// when the upload ran, not when the tap happened.
					String date = Tools.getTimeStr(Tools.getTimeNow());
					int com = p.getCompleted();
					// runFlag holds the value the shared flag field had when this task was created.
					// Handlers set flag to 0 just before executing this task; otherwise the
					// project update below is skipped.
					if(runFlag == 0){
						if(com == 1){
							p.setCompletedTime(date);
						}
						p.setUpdateTime(date);
						// The remote update comes first; changeProjectUpload then records the
						// local row as synced.
						TaskifyTableAmazonawsUntils
						.updateProjectComplete(p);
						dbutil.changeProjectUpload(p.getCompleted(), proID, date, p.getCompletedTime());
		
						// the sub-task list is only passed when uncompleted sub-tasks were completed along with the project
						if (com == 1 && params.length > 2) {
							ArrayList<TaskDao> task_list =(ArrayList<TaskDao>) params[2];
							for (TaskDao task : task_list) {
								task.setCompleted(1);
								task.setCompletedTime(date);
								task.setUpdateTime(date);
								TaskifyTableAmazonawsUntils
									.updateTaskComplete(task);
								dbutil.changeTaskUpload(1, task.getTaskID(), date, date);
							}
						}
					}
					
					// The notification becomes a summary item with item type 5 and upload 1;
					// updateNotifi then records it locally with the sync time.
					NotifiDao notifi = (NotifiDao) params[1];
					TaskifySummaryTable summary_n = new TaskifySummaryTable();
					summary_n.setDataID(notifi.getNotifiID());
					summary_n.setTitle(notifi.getContent());
					summary_n.setMasterID(notifi.getMasterID());
					summary_n.setTeamID(notifi.getTeamID());
					summary_n.setCreateTime(date);
					summary_n.setUpdateTime(date);
					summary_n.setOwnerID(notifi.getUserID());
					summary_n.setLPTID(notifi.getProjectOrTaskID());
					summary_n.setUpload(1);
					summary_n.setNote(notifi.getNote());
					summary_n.setItemType(5);
					TaskifyTableAmazonawsUntils.insertItem(summary_n);
					dbutil.updateNotifi(notifi.getNotifiID(), date);
					// Pushes are sent only when application.isHaveToken is true.
					if(application.isHaveToken){
					ArrayList<OwnerDao> aws_list_2 = new ArrayList<OwnerDao>();
					ArrayList<OwnerDao> ownerDao_list = dbutil.getAllOwner();
					String subMemberID = p.getSubMemberID();
					JSONObject object = new JSONObject(subMemberID);
					JSONArray jsonArray = object.getJSONArray("member");
					String mem_str = jsonArray.toString();
					JSONArray jsonArray1 = object.getJSONArray("manager");
					// Candidates are owners with a device token who are listed as a member or
					// manager, excluding the current user.
					for (int k = 0; k < ownerDao_list.size(); k++) {
						if (ownerDao_list.get(k).getDeviceToken() != null) {
							String ownerid = ownerDao_list.get(k).getUserID();
							// Membership is tested by exact match against the "id" of each entry
							// in the member and manager arrays.
							if (containsId(jsonArray, ownerid) || containsId(jsonArray1, ownerid)) {
								if (!ownerid.equals(MyApplication.owner_ownerID)) {
									aws_list_2.add(ownerDao_list.get(k));
								}
							}
						}
					}
					AwsPushHelper publish = new AwsPushHelper(context);
					for (int i = 0; i < aws_list_2.size(); i++) {
						// Only owners whose getNotifProject is 1 receive project pushes.
						if (aws_list_2.get(i).getNotifProject() == 1){
							if(!aws_list_2.get(i).getUserID().equals(MyApplication.owner_ownerID)){
								String token = aws_list_2.get(i).getDeviceToken();       
								// The device token is parsed as a JSON object, and each of its
								// keys is sent with its value.
								JSONObject object1 = new JSONObject(token);        
				                Iterator it = object1.keys();      
				                while(it.hasNext()){     
					                String key = it.next().toString();
					                String value = object1.getString(key);
					                // Keys are routed by length: 140 goes to the Android publish
					                // methods with ANDROID_PLATFORM, 64 to the iOS ones with
					                // IOS_PLATFORM, and other lengths are skipped. com picks the
					                // complete or update variant.
					                if(key.length() == 140){
										if (com == 1) {
											publish.publishCompleteProjectShift(value, key,p, summary_n.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
									    }else{
										 publish.publishUpdateProjectShift2(value, key, p, summary_n.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
									    }
								
										Log.i("Tag", "发送成功  android Token:" + key);
									}else if(key.length() == 64){
										if (com == 1) {
											publish.publishCompleteProjectShiftIOS(value, key,p, summary_n.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
									    }else{
										 publish.publishUpdateProjectShiftIOS2(value, key, p, summary_n.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
									    }
										
										Log.i("Tag", "发送成功  IOS Token:" + key);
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
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after the sync and broadcasts again, so lists reload with the
			// synced state.
			Intent event = new Intent();
			event.setAction("NEW_SEARCH");
			event.putExtras(new Bundle());
			context.sendBroadcast(event);
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Syncs a regular task from params[0]; no notification item and no push.
	 */
	class DDBTaskAsync extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				if (MyApplication.isNetworkConnected(context)){
					TaskDao task = (TaskDao) params[0];
					String taskID = task.getTaskID();
					String datetime = Tools.getTimeStr(Tools.getTimeNow());
					// A completed task gets its completed time reset to the sync time; an open one
					// keeps the null set by the handler.
					int m = task.getCompleted();
					if(m == 1){
						task.setCompletedTime(datetime);
					}
					task.setUpdateTime(datetime);
					TaskifyTableAmazonawsUntils.updateTaskComplete(task);
					// Records the local row as synced with the same times sent remotely.
					dbutil.changeTaskUpload(m, taskID, datetime,task.getCompletedTime());
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Syncs a task from params[0] and, when params[1] is a non-null NotifiDao, stores a summary
	 * item and pushes to the task's team.
	 */
	class PullAsyn extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				if (MyApplication.isNetworkConnected(context)){
	                // Both fields are reset at the start of each run, before any remote work.
	                isPullSubCom = false;
	                isPullSubCom1 = false;
					TaskDao task = (TaskDao) params[0];
					String taskID = task.getTaskID();
					String datetime = Tools.getTimeStr(Tools.getTimeNow());
					int m = task.getCompleted();
					if(m == 1){
						task.setCompletedTime(datetime);
					}
					task.setUpdateTime(datetime);
					TaskifyTableAmazonawsUntils.updateTaskComplete(task);
					// Records the local task row as synced with the same completed value and
					// times.
					dbutil.changeTaskUpload(m, taskID, datetime,task.getCompletedTime());
					NotifiDao notifi = (NotifiDao) params[1];
					// The summary item and any pushes happen only when a notification was passed.
					if(notifi != null){
						TaskifySummaryTable summary_n = new TaskifySummaryTable();
						summary_n.setDataID(notifi.getNotifiID());
						summary_n.setTitle(notifi.getContent());
						summary_n.setMasterID(notifi.getMasterID());
						summary_n.setTeamID(notifi.getTeamID());
						summary_n.setCreateTime(datetime);
						summary_n.setUpdateTime(datetime);
						summary_n.setOwnerID(notifi.getUserID());
						summary_n.setLPTID(notifi.getProjectOrTaskID());
						summary_n.setUpload(1);
						summary_n.setNote(notifi.getNote());
						summary_n.setItemType(5);
						TaskifyTableAmazonawsUntils.insertItem(summary_n);
						dbutil.updateNotifi(summary_n.getDataID(), datetime);
						
						if(application.isHaveToken){
						// The parent project, found by the task's getProOrListID, is included in
						// each push.
						ProjectDao pro = dbutil.getProject_projectID_1(task.getProOrListID());
						ownerDao_list = dbutil.getAllOwner();
						ArrayList<OwnerDao> aws_list = new ArrayList<OwnerDao>();
						ArrayList<OwnerDao> ownerDao_list2 = dbutil.getAllOwner();
						String subMember = task.getSubMember();
						JSONObject object = new JSONObject(subMember);
						JSONArray members = object.getJSONArray("member");
						JSONArray managers = object.getJSONArray("manager");
						String mem_str = members.toString();
						String mag_str = managers.toString();
						// Unlike MyDDBAsyn, membership here is a substring test on the arrays'
						// JSON text.
						for (int k = 0; k < ownerDao_list2.size(); k++) {
							if(ownerDao_list2.get(k).getDeviceToken() != null){
								String ownerid = ownerDao_list2.get(k).getUserID();
								// This is a substring match against the JSON text of the member
								// and manager arrays.
								if (mem_str.contains(ownerid) || mag_str.contains(ownerid)) {
									if(!ownerid.equals(MyApplication.owner_ownerID)){
										aws_list.add(ownerDao_list2.get(k));
									}
								}
							}
						}
						AwsPushHelper publish = new AwsPushHelper(context);
						for (int i = 0; i < aws_list.size(); i++) {
							// Only owners whose getNotifSubtask is 1 receive task pushes.
							if (aws_list.get(i).getNotifSubtask() == 1) {
								if(!aws_list.get(i).getUserID()
										.equals(MyApplication.owner_ownerID)){
									String token = aws_list.get(i).getDeviceToken();       
									JSONObject object1 = new JSONObject(token);        
					                Iterator it = object1.keys();      
					                while(it.hasNext()){     
						                String key = it.next().toString();
						                String value = object1.getString(key);
						                // Same key-length routing as for projects: 140 for Android
						                // and 64 for iOS.
						                if (key.length() == 140) {
						                	publish.publishNewShiftByName(value, key, task, pro, summary_n.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
											Log.i("Tag", "发送成功  android Token:"+ key);
										} else if(key.length() == 64){
											publish.publishNewShiftByNameIOS(value, key, task, pro, summary_n.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
											Log.i("Tag", "发送成功  IOS Token:" + key);
										}
					                }
								}
							}
						}
						}
					}
					// Returns 1 after a connected run that threw nothing, and -1 when offline or
					// after an exception; onPostExecute does not use the value.
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}
}
