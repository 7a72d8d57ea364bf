/*
 * Handles a push-message broadcast. It first checks that the message targets this device's stored
 * endpoint and the current master account. Then, depending on notifType, it writes the carried
 * project, comment or task into the local database and posts a system notification. Extras arrive
 * as JSON strings (alert, projectID, comment, taskID), are parsed with Gson into untyped maps, and
 * are copied field by field into DAOs. Per-owner switches from the OwnerDao decide which
 * categories are handled, and stored projects and tasks are overwritten only by a newer
 * updateTime. Before each notification is posted, a "new_comment" or "new_notification" broadcast
 * tells open screens to refresh, and the branch taken also depends on static MyApplication state
 * (cContext, mold, owner IDs) and the isHaveToken flag.
 */
package com.obrevio.taskify.app.sns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.ShowProjectTaskActivity;
import com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册广播接收器，接收通知
 */
public class NotificationReceiver extends BroadcastReceiver{
	
    /**
     * Created anew on each onReceive from the receiving context; every read and write of projects,
     * comments, tasks and notification status goes through it.
     */
    private DatebaseUtil dbutil;
    /**
     * Locale date order from DateFormat.getDateFormatOrder, filled only on the full-processing
     * path.
     */
    private char[] dateFormatOrder;
    /**
     * True only when the locale's date order begins with the day; month-first, year-first and any
     * other order give false.
     */
    private boolean dayFirst;
    /**
     * Application object cast from the context, read here for its isHaveToken flag.
     */
    private MyApplication application;
	/**
	 * Runs synchronously for each push broadcast, including database writes and notification
	 * building; an unchecked exception from a missing extra or an unparsable number propagates out
	 * of onReceive and ends handling of that message.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The cast requires the manifest to name MyApplication as the application class; otherwise
		// a ClassCastException is thrown.
		application= (MyApplication) context.getApplicationContext();//获取全局变量
		Bundle bundle = intent.getExtras();
		// Concatenating with "" accepts notifType stored as either a number or a string; a missing
		// key becomes "null" and parseInt throws NumberFormatException.
		int notifType = Integer.parseInt(bundle.get("notifType") + "");
		// Identifier of a stored notification record, used only for the status update in the task
		// branch.
		String notifiID = bundle.getString("notifiID");
		
		// Endpoint the message was addressed to, compared with the stored one below.
		String endpoint = bundle.getString("endPoint");
		// Random value in 0..999999 used both as the notification id and as the PendingIntent
		// request code, so successive notifications normally stay separate and each keeps its own
		// tap target; two replace each other only when they draw the same number.
		int notifyId = (int)(Math.random() * 1000000);
		SharedPreferences prefs = context.getSharedPreferences("task_application",Context.MODE_PRIVATE);
		// Endpoint saved for this device; the message is acted on only if its endPoint extra is
		// the same string.
		String local_endpoint  = prefs.getString("endpoint", "");

		dbutil = new DatebaseUtil(context);
		// When no owner row exists for the static owner_ownerID, all three switches stay 0 and no
		// system notification of any type is posted.
		OwnerDao oDao = dbutil.getOwnerDao(MyApplication.owner_ownerID);
		int comment = 0;
		int subtask = 0;
		int project = 0;
		if (oDao!=null) {
			comment = oDao.getNotifComment();
			subtask = oDao.getNotifSubtask();
			project = oDao.getNotifProject();
		}
		// A null endPoint extra makes equals return false, so the message is dropped without any
		// broadcast.
		if(local_endpoint.equals(endpoint)){
			Gson gson = new Gson();
			Map<String, Object> gAlert = new HashMap<String, Object>();
			String alertstr = bundle.get("alert").toString();
			// Gson maps JSON numbers in an untyped Map to Double, so the integer fields read below
			// must arrive as strings; a number 1 would become "1.0" and make Integer.parseInt
			// throw.
			gAlert = gson.fromJson(alertstr,gAlert.getClass());

			Map<String, Object> gProject = new HashMap<String, Object>();
			String projectstr = bundle.get("projectID").toString();
			gProject = gson.fromJson(projectstr, gProject.getClass());

			// The subMemberID value is kept as text and parsed again as JSON below for its master,
			// manager and member arrays.
			String subMember = gProject.get("subMemberID")+"";
            try {
                JSONObject subMemberObject = new JSONObject(subMember);
                // Throws JSONException, caught below, when the text is not JSON or has no master
                // array.
                JSONArray arrayOwner = subMemberObject.getJSONArray("master");
                // Only the first master entry is compared with MyApplication.owner_masterID; a
                // different master ends processing silently.
                if (!arrayOwner.getJSONObject(0).getString("id").equals(MyApplication.owner_masterID)) {
                    return;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
			// When the static cContext holds "context", the payload is stored and a system
			// notification posted; otherwise the else branch only sends a refresh broadcast.
			if (MyApplication.cContext.equals("context")) {

				dateFormatOrder = android.text.format.DateFormat.getDateFormatOrder(context);
				if (dateFormatOrder[0] == 'd') {
					dayFirst = true;
				} else if (dateFormatOrder[0] == 'M') {
					dayFirst = false;
				} else if (dateFormatOrder[0] == 'y') {
					dayFirst = false;
				} else {
					dayFirst = false;
				}
				// Without a token nothing happens in this branch: no storage, no broadcast and no
				// notification.
				if (application.isHaveToken) {
					String body = gAlert.get("body").toString();
					// subtitle is optional and defaults to ""; a missing body or title throws
					// NullPointerException from toString.
					String subtitle = gAlert.containsKey("subtitle")?gAlert.get("subtitle").toString():"";
					String title = gAlert.get("title").toString();
					// notifType selects both the record and the owner switch: 0 means comments, 1,
					// 4, 6 and 8 mean projects, and 2, 3, 5 and 7 mean tasks; any other value is
					// ignored.
					if (notifType == 0) {// comment
						// Comment notifications are handled only when the owner's comment switch
						// equals 1.
						if (comment == 1) {
							// The project carried with the comment is written before the comment
							// itself; in this branch a non-numeric completed value throws, unlike
							// in the other branches.
							String proID = gProject.get("projectID").toString();
							ProjectDao proDao = new ProjectDao();
							proDao.setProjectID(proID);
							proDao.setHolderID(gProject.get("holderID")+"");
							proDao.setCreateTime(gProject.get("createTime")+"");
							proDao.setUpdateTime(gProject.get("updateTime")+"");
							proDao.setTeamID(gProject.get("teamID")+"");
							proDao.setCompleted(Integer.parseInt(gProject.get("completed")+""));
							proDao.setCompletedTime(gProject.get("completedTime")+"");
							proDao.setIsDelete(Integer.parseInt(gProject.get("isDelete")+""));
							proDao.setName(gProject.get("name")+"");
							proDao.setStartTime(gProject.get("startTime")+"");
							proDao.setEndTime(gProject.get("endTime")+"");
							proDao.setNote(gProject.get("note")+"");
							proDao.setNotification(gProject.get("notification")+"");
							proDao.setUpload(Integer.parseInt(gProject.get("upload")+""));
							proDao.setVisible(Integer.parseInt(gProject.get("visible")+""));
							// selfData below is derived from this same text.
							proDao.setSubMemberID(subMember);

							// For mold 0 or 1 the owner ID is searched in the manager array, for
							// any other mold in the member array; the test is a substring search
							// on the array's JSON text.
							if (MyApplication.mold==0||MyApplication.mold==1) {
								try {
									JSONObject hjsonOb = new JSONObject(subMember);
									String string = hjsonOb.getJSONArray("manager").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								try {
									JSONObject jsonObject = new JSONObject(subMember);
									String string = jsonObject.getJSONArray("member").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The first column of the found row is parsed as a long and compared
							// with the incoming updateTime: stored 1500 and incoming 1600 update
							// the row, while an equal or larger stored value leaves it unchanged;
							// with no row the project is inserted.
							Cursor cursor = dbutil.findProject(proID);
							if (cursor.getCount()>0) {
								cursor.moveToFirst();
								boolean need = Long.parseLong(cursor.getString(0))<Long.parseLong(proDao.getUpdateTime());
								if (need) {
									dbutil.updateProject(proDao);
								}
							}else {
								dbutil.insertProject(proDao);
							}
							cursor.close();

							Map<String, Object> commentmap = new HashMap<String, Object>();
							String comments = bundle.get("comment").toString();
							// The comment extra is parsed the same way; each field uses +"", so a
							// missing key is stored as the text "null", except upload, which must
							// parse as an integer.
							commentmap = gson.fromJson(comments, commentmap.getClass());
							CommentDao comDao= new CommentDao();
							comDao.setCommentID(commentmap.get("commentID")+"");
							comDao.setUserID(commentmap.get("holderID")+"");
							comDao.setContent(commentmap.get("content")+"");
							comDao.setCreateTime(commentmap.get("createTime")+"");
							comDao.setProjectID(commentmap.get("projectID")+"");
							comDao.setSubMember(commentmap.get("subMemberID")+"");
							comDao.setTeamID(commentmap.get("teamID")+"");
							comDao.setUpload(Integer.parseInt(commentmap.get("upload")+""));
							comDao.setUpdateTime(commentmap.get("updateTime")+"");
							// Comments are inserted without checking for an existing row, unlike
							// projects.
							dbutil.insertComment(comDao);
							Intent in = new Intent();
							in.setAction("new_comment");
							// Lets open screens reload comments before the system notification
							// appears.
							context.sendBroadcast(in);

							Intent intent1 = new Intent(context,TaskifyBusinessFragmentTaskActivity.class);
							Bundle bd = new Bundle();
				        	bd.putString("projectID", proID);
				        	// Extras tell TaskifyBusinessFragmentTaskActivity which project to
				        	// open, with id passed as 4.
				        	bd.putInt("id", 4);
				        	intent1.putExtras(bd);
				        	intent1.setAction(Intent.ACTION_MAIN);
				        	intent1.addCategory(Intent.CATEGORY_LAUNCHER);
				        	// NEW_TASK is required to start an activity from a non-activity
				        	// context; CLEAR_TOP removes activities above an existing instance of
				        	// the target.
				        	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	// FLAG_CANCEL_CURRENT together with the random request code gives each
				        	// notification a fresh PendingIntent carrying its own projectID.
				        	PendingIntent pIntent = PendingIntent.getActivity(context,
				        			notifyId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);

							NotificationCompat.Builder builder = null;
							NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				        	// From Android N the comment notification is a group summary in
				        	// GROUP_1 with auto-cancel; older versions get ticker text instead.
				        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								builder = new NotificationCompat.Builder(context)
	        							.setSmallIcon(R.drawable.logosmall)
	        							.setContentTitle(title)
	        							.setContentText(body)
	        							.setGroupSummary(true)
		                	             .setAutoCancel(true)
		                	             .setPriority(Notification.PRIORITY_MAX)
		                	             .setVisibility(Notification.VISIBILITY_PUBLIC)
	        							.setGroup("GROUP_1")
	        							.setContentIntent(pIntent);
							}else {
								builder = new NotificationCompat.Builder(context)
	        							.setContentTitle(title)
	        							.setContentText(body)
		                	             .setPriority(Notification.PRIORITY_MAX)
		                	             .setVisibility(Notification.VISIBILITY_PUBLIC)
	        							.setSmallIcon(R.drawable.logosmall)
	        							.setTicker("Taskify Notification")
	        							.setContentIntent(pIntent);
							}
				        	// From Android O a notification without a channel is not shown, so
				        	// channel "1012" is created before building; creating an existing
				        	// channel again keeps the user's settings for it.
				        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								NotificationChannel notificationChannel = new NotificationChannel("1012","taskifyNotify",NotificationManager.IMPORTANCE_DEFAULT);
								builder.setChannelId("1012");
								manager.createNotificationChannel(notificationChannel);
							}
				        	// The defaults, vibrate and flags fields are changed on the built
				        	// Notification before notify, so they still take effect.
				        	Notification n = builder.build();
		        			AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		        			// Ringer mode decides the alert: vibrate mode adds a pattern of 0 ms
		        			// delay, 100 ms on, 200 ms off and 300 ms on; normal mode adds the
		        			// default sound; silent mode adds neither.
		        			int rm = aManager.getRingerMode();
		        			if (rm == AudioManager.RINGER_MODE_VIBRATE) {
		        				n.defaults |= Notification.DEFAULT_VIBRATE;
		        				n.vibrate = new long[] { 0, 100, 200, 300 };
		        			}
		        			if (rm == AudioManager.RINGER_MODE_NORMAL) {
		        				n.defaults |= Notification.DEFAULT_SOUND;
		        			}
		        			// Set here as well, so the pre-N builder, which never calls
		        			// setAutoCancel, also dismisses on tap.
		        			n.flags |=Notification.FLAG_AUTO_CANCEL;
				        	manager.notify(notifyId, n);
						}
					}else if(notifType==1){
						// Project updates require the owner's project switch to equal 1.
						if (project==1) {
							String proID = gProject.get("projectID").toString();
							ProjectDao proDao = new ProjectDao();
							proDao.setProjectID(proID);
							proDao.setHolderID(gProject.get("holderID")+"");
							proDao.setCreateTime(gProject.get("createTime")+"");
							proDao.setUpdateTime(gProject.get("updateTime")+"");
							proDao.setTeamID(gProject.get("teamID")+"");
							int completed;
							try {
								completed = Integer.parseInt(gProject.get("completed")+"");
							} catch (NumberFormatException e) {
								// A non-numeric completed value is stored as 0 instead of ending
								// processing.
								completed = 0;
								e.printStackTrace();
							}
							proDao.setCompleted(completed);
							proDao.setCompletedTime(gProject.get("completedTime")+"");
							proDao.setIsDelete(Integer.parseInt(gProject.get("isDelete")+""));
							proDao.setName(gProject.get("name")+"");
							proDao.setStartTime(gProject.get("startTime")+"");
							proDao.setEndTime(gProject.get("endTime")+"");
							proDao.setNote(gProject.get("note")+"");
							proDao.setNotification(gProject.get("notification")+"");
							proDao.setUpload(Integer.parseInt(gProject.get("upload")+""));
							proDao.setVisible(Integer.parseInt(gProject.get("visible")+""));
							proDao.setSubMemberID(subMember);

							if (MyApplication.mold==0||MyApplication.mold==1) {
								try {
									JSONObject hjsonOb = new JSONObject(subMember);
									String string = hjsonOb.getJSONArray("manager").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								try {
									JSONObject jsonObject = new JSONObject(subMember);
									String string = jsonObject.getJSONArray("member").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Same strictly-newer updateTime rule as in the comment branch.
							Cursor cursor = dbutil.findProject(proID);
							if (cursor.getCount()>0) {
								cursor.moveToFirst();					
								boolean need = Long.parseLong(cursor.getString(0))<Long.parseLong(proDao.getUpdateTime());
								if (need) {
									dbutil.updateProject(proDao);
								}
							}else {
								dbutil.insertProject(proDao);
							}
							cursor.close();
							
							Intent in = new Intent();
							in.setAction("new_notification");
							// The project_notifi type extra marks a project update; the task
							// branch sends no type.
							in.putExtra("type", "project_notifi");
							context.sendBroadcast(in);
							String  newbody;
							// subtitle is never null here, so only its length matters: subtitle
							// "Design" and body "Due today" give "Design, Due today".
							if (subtitle!=null&&subtitle.length()>0) {
								newbody = subtitle+", "+body;
							}else {
								newbody = body;
							}
							Intent intent1 = new Intent();
							intent1.setClass(context, MainActivity.class);
							// Opens the main screen with type "project" rather than a specific
							// project.
							intent1.putExtra("type", "project");
				        	intent1.setAction(Intent.ACTION_MAIN);
				        	intent1.addCategory(Intent.CATEGORY_LAUNCHER);
				        	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	PendingIntent pIntent = PendingIntent.getActivity(context,
					                                  notifyId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				        	NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				        	// No group or setAutoCancel is used here; auto-cancel comes from the
				        	// flag set after build.
				        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        							.setContentTitle(title)
        							.setContentText(newbody)
	                	             .setPriority(Notification.PRIORITY_MAX)
	                	             .setVisibility(Notification.VISIBILITY_PUBLIC)
        							.setSmallIcon(R.drawable.logosmall)
        							.setTicker("Taskify Notification")
        							.setContentIntent(pIntent);
				        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								NotificationChannel notificationChannel = new NotificationChannel("1012","taskifyNotify",NotificationManager.IMPORTANCE_DEFAULT);
								builder.setChannelId("1012");
								manager.createNotificationChannel(notificationChannel);
							}
				        	Notification n = builder.build();
		        			AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		        			int rm = aManager.getRingerMode();
		        			if (rm == AudioManager.RINGER_MODE_VIBRATE) {
		        				n.defaults |= Notification.DEFAULT_VIBRATE;
		        				n.vibrate = new long[] { 0, 100, 200, 300 };
		        			}
		        			if (rm == AudioManager.RINGER_MODE_NORMAL) {
		        				n.defaults |= Notification.DEFAULT_SOUND;

		        			}
		        			n.flags |=Notification.FLAG_AUTO_CANCEL;
				        	manager.notify(notifyId, n);
						}
					}else if(notifType==2||notifType==3||notifType==5||notifType==7){						
						// Task notifications require the owner's subtask switch to equal 1, but
						// the notification status update after this block runs either way.
						if (subtask==1) {
							String proID = gProject.get("projectID").toString();
							ProjectDao proDao = new ProjectDao();
							proDao.setProjectID(proID);
							proDao.setHolderID(gProject.get("holderID")+"");
							proDao.setCreateTime(gProject.get("createTime")+"");
							proDao.setUpdateTime(gProject.get("updateTime")+"");
							// Here teamID uses toString, so a missing key throws
							// NullPointerException rather than storing "null".
							proDao.setTeamID(gProject.get("teamID").toString());
							int completed;
							try {
								completed = Integer.parseInt(gProject.get("completed")+"");
							} catch (NumberFormatException e) {
								completed = 0;
								e.printStackTrace();
							}
							proDao.setCompleted(completed);
							proDao.setCompletedTime(gProject.get("completedTime")+"");
							proDao.setIsDelete(Integer.parseInt(gProject.get("isDelete")+""));
							proDao.setName(gProject.get("name")+"");
							proDao.setStartTime(gProject.get("startTime")+"");
							proDao.setEndTime(gProject.get("endTime")+"");
							proDao.setNote(gProject.get("note")+"");
							proDao.setNotification(gProject.get("notification")+"");
							proDao.setUpload(Integer.parseInt(gProject.get("upload")+""));
							proDao.setVisible(Integer.parseInt(gProject.get("visible")+""));
							proDao.setSubMemberID(subMember);

							if (MyApplication.mold==0||MyApplication.mold==1) {
								try {
									JSONObject hjsonOb = new JSONObject(subMember);
									String string = hjsonOb.getJSONArray("manager").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								try {
									JSONObject jsonObject = new JSONObject(subMember);
									String mjsonArr = jsonObject.getJSONArray("member").toString();
									if (mjsonArr.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Cursor cursor = dbutil.findProject(proID);
							if (cursor.getCount()>0) {
								cursor.moveToFirst();					
								boolean need = Long.parseLong(cursor.getString(0))<Long.parseLong(proDao.getUpdateTime());
								if (need) {
									dbutil.updateProject(proDao);
								}
							}else {
								dbutil.insertProject(proDao);
							}
							cursor.close();
							

							Map<String, Object> taskMap = new HashMap<String, Object>();
							// The task record arrives as JSON in the taskID extra, and its own
							// taskID field is the key for the lookup below.
							String tasks = bundle.get("taskID").toString();
							taskMap =gson.fromJson(tasks, taskMap.getClass());
							String taskID = taskMap.get("taskID").toString();					
	            			TaskDao taskDao = new TaskDao();
	            			taskDao.setTaskID(taskID);
	            			taskDao.setName(taskMap.get("name")+"");
	            			// completed, upload, isDelete and listTaskNotif are parsed with no
	            			// fallback, so any non-numeric value ends processing.
	            			taskDao.setCompleted(Integer.parseInt(taskMap.get("completed")+""));
	            			taskDao.setCompletedTime(taskMap.get("completedTime")+"");
	            			taskDao.setCreateTime(taskMap.get("createTime")+"");
	            			taskDao.setUpdateTime(taskMap.get("updateTime")+"");
	            			taskDao.setStartTime(taskMap.get("startTime")+"");
	            			taskDao.setEndTime(taskMap.get("endTime")+"");
	            			taskDao.setSubMember(taskMap.get("subMemberID")+"");
	            			taskDao.setHolderID(taskMap.get("holderID")+"");
	            			taskDao.setProOrListID(taskMap.get("proOrListID")+"");
	            			taskDao.setTagID(taskMap.get("tagID")+"");
	            			taskDao.setNote(taskMap.get("note")+"");
	            			taskDao.setUpload(Integer.parseInt(taskMap.get("upload")+""));
	            			taskDao.setIsDelete(Integer.parseInt(taskMap.get("isDelete")+""));
	            			taskDao.setFlag(taskMap.get("flag")+"");
	            			taskDao.setNotification(taskMap.get("notification")+"");
	            			taskDao.setListTaskNotif(Integer.parseInt(taskMap.get("listTaskNotif")+""));
	            			taskDao.setTeamID(taskMap.get("teamID")+"");
	            			
	            			// Task ownership always checks the member array, whatever the mold.
	            			String subMembers = taskMap.get("subMemberID")+"";
            				try {
								JSONObject jsonObject = new JSONObject(subMembers);
								String mjsonArr = jsonObject.getJSONArray("member").toString();
								if (mjsonArr.contains(MyApplication.owner_ownerID)) {
									taskDao.setSelfData(1);
								}else {
									taskDao.setSelfData(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	            			
	            			Cursor cursor2 = dbutil.findTask(taskID);
	            			if (cursor2.getCount()>0) {
		            			cursor2.moveToFirst();						
		            			// The task row is replaced only when the incoming updateTime is
		            			// strictly newer; with no row, insertTask_pro adds it.
		            			boolean need = Long.parseLong(cursor2.getString(0))<Long.parseLong(taskDao.getUpdateTime());
		            			if (need) {
		            				dbutil.updateTask(taskDao);
		            			}
							}else {
								dbutil.insertTask_pro(taskDao);
							}
	            			cursor2.close();

														
							Intent in = new Intent();
							in.setAction("new_notification");
							context.sendBroadcast(in); 
							Intent intent1 = new Intent();
							// Type 7 opens the main screen; types 2, 3 and 5 open
							// ShowProjectTaskActivity for this task with id 2.
							if (notifType!=2&&notifType!=3&&notifType!=5) {
								intent1.setClass(context, MainActivity.class);
							}else {
								intent1.setClass(context, ShowProjectTaskActivity.class);
				        		Bundle bd = new Bundle();
				        		bd.putString("taskID", taskID);
				        		bd.putInt("id", 2);
				        		intent1.putExtras(bd);
							}
							
							String newbody;
							if (subtitle!=null&&subtitle.length()>0) {
								newbody = subtitle+", "+body;
							}else {
								newbody = body;
							}							
				        	intent1.setAction(Intent.ACTION_MAIN);
				        	intent1.addCategory(Intent.CATEGORY_LAUNCHER);
				        	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	PendingIntent pIntent = PendingIntent.getActivity(context,
				        			notifyId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				        	NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        							.setContentTitle(title)
        							.setContentText(newbody)
	                	             .setPriority(Notification.PRIORITY_MAX)
	                	             .setVisibility(Notification.VISIBILITY_PUBLIC)
        							.setSmallIcon(R.drawable.logosmall)
        							.setTicker("Taskify Notification")
        							.setContentIntent(pIntent);
				        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								NotificationChannel notificationChannel = new NotificationChannel("1012","taskifyNotify",NotificationManager.IMPORTANCE_DEFAULT);
								builder.setChannelId("1012");
								manager.createNotificationChannel(notificationChannel);
							}
				        	Notification n = builder.build();
		        			AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		        			int rm = aManager.getRingerMode();
		        			if (rm == AudioManager.RINGER_MODE_VIBRATE) {
		        				n.defaults |= Notification.DEFAULT_VIBRATE;
		        				n.vibrate = new long[] { 0, 100, 200, 300 };
		        			}
		        			if (rm == AudioManager.RINGER_MODE_NORMAL) {
		        				n.defaults |= Notification.DEFAULT_SOUND;

		        			}
		        			n.flags |=Notification.FLAG_AUTO_CANCEL;
				        	manager.notify(notifyId, n);
						}
						// Reached for types 2, 3, 5 and 7 even when the subtask switch is off; a
						// stored notification with this notifiID gets status 0.
						if (dbutil.hasNotifi(notifiID)) {
	            			dbutil.setNotifiStatus(notifiID, 0);
	            		} 
					}
					else if(notifType==4||notifType==6||notifType==8){//project
						// Types 4, 6 and 8 are handled exactly like type 1: store the project,
						// broadcast project_notifi and open the main screen.
						if (project==1) {
							String proID = gProject.get("projectID").toString();
							ProjectDao proDao = new ProjectDao();
							proDao.setProjectID(proID);
							proDao.setHolderID(gProject.get("holderID")+"");
							proDao.setCreateTime(gProject.get("createTime")+"");
							proDao.setUpdateTime(gProject.get("updateTime")+"");
							proDao.setTeamID(gProject.get("teamID")+"");
							int completed;
							try {
								completed = Integer.parseInt(gProject.get("completed")+"");
							} catch (NumberFormatException e) {
								completed = 0;
								e.printStackTrace();
							}
							proDao.setCompleted(completed);
							proDao.setCompletedTime(gProject.get("completedTime")+"");
							proDao.setIsDelete(Integer.parseInt(gProject.get("isDelete")+""));
							proDao.setName(gProject.get("name")+"");
							proDao.setStartTime(gProject.get("startTime")+"");
							proDao.setEndTime(gProject.get("endTime")+"");
							proDao.setNote(gProject.get("note")+"");
							proDao.setNotification(gProject.get("notification")+"");
							proDao.setUpload(Integer.parseInt(gProject.get("upload")+""));
							proDao.setVisible(Integer.parseInt(gProject.get("visible")+""));
							proDao.setSubMemberID(subMember);

							if (MyApplication.mold==0||MyApplication.mold==1) {
								try {
									JSONObject mObject = new JSONObject(subMember);
									String string = mObject.getJSONArray("manager").toString();
									if (string.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								try {
									JSONObject jsonObject = new JSONObject(subMember);
									String ret = jsonObject.getJSONArray("member").toString();
									if (ret.contains(MyApplication.owner_ownerID)) {
										proDao.setSelfData(1);
									}else {
										proDao.setSelfData(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Cursor cursor = dbutil.findProject(proID);
							if (cursor.getCount()>0) {
								cursor.moveToFirst();					
								boolean need = Long.parseLong(cursor.getString(0))<Long.parseLong(proDao.getUpdateTime());
								if (need) {
									dbutil.updateProject(proDao);
								}
							}else {
								dbutil.insertProject(proDao);
							}
							cursor.close();
							

							Intent in = new Intent();
							in.setAction("new_notification");
							in.putExtra("type", "project_notifi");
							context.sendBroadcast(in);
							String  newbody;
							if (subtitle!=null&&subtitle.length()>0) {
								newbody = subtitle+", "+body;
							}else {
								newbody = body;
							}
							Intent intent1 = new Intent();
							intent1.setClass(context, MainActivity.class);
							intent1.putExtra("type", "project");
				        	intent1.setAction(Intent.ACTION_MAIN);
				        	intent1.addCategory(Intent.CATEGORY_LAUNCHER);
				        	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	// Same random request code and cancel flag as the other branches, so
				        	// this tap target does not replace an earlier one.
				        	PendingIntent pIntent = PendingIntent.getActivity(context,
					                                  notifyId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				        	NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		        							.setContentTitle(title)
		        							.setContentText(newbody)
			                	             .setPriority(Notification.PRIORITY_MAX)
			                	             .setVisibility(Notification.VISIBILITY_PUBLIC)
		        							.setSmallIcon(R.drawable.logosmall)
		        							.setTicker("Taskify Notification")
		        							.setContentIntent(pIntent);
				        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								NotificationChannel notificationChannel = new NotificationChannel("1012","taskifyNotify",NotificationManager.IMPORTANCE_DEFAULT);
								builder.setChannelId("1012");
								manager.createNotificationChannel(notificationChannel);
							}
				        	Notification n = builder.build();
		        			AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		        			int rm = aManager.getRingerMode();
		        			if (rm == AudioManager.RINGER_MODE_VIBRATE) {
		        				n.defaults |= Notification.DEFAULT_VIBRATE;
		        				n.vibrate = new long[] { 0, 100, 200, 300 };
		        			}
		        			if (rm == AudioManager.RINGER_MODE_NORMAL) {
		        				n.defaults |= Notification.DEFAULT_SOUND;
		        			}
		        			n.flags |=Notification.FLAG_AUTO_CANCEL;
				        	// Posted under the random notifyId, so successive project updates
				        	// stack rather than replace each other.
				        	manager.notify(notifyId, n);
						}
					}
				}
			}else {
				// Nothing is stored and no system notification is posted here; open screens are
				// only told to refresh, with new_comment for type 0 and new_notification for every
				// other type, regardless of the owner switches or token.
				Intent in = new Intent();
				if (notifType==0) {
					in.setAction("new_comment");
				}else {
					in.setAction("new_notification");
				}
				context.sendBroadcast(in);
			}		
		}
	}

}
