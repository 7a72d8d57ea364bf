/*
 * Rebuilds reminder alarms for the current owner's incomplete tasks and, when MyApplication.type
 * is 1, incomplete projects. Each start command spawns a thread that reads them through
 * DatebaseUtil, parses their notification JSON into AlarmProDao entries, then hands the whole list
 * to setAlarmManager, which schedules one AlarmReceiver broadcast per future trigger time. The
 * request codes of scheduled alarms go into the static list, which both stopRemind variants walk
 * to cancel them. Filling that list and cancelling from it both run under the class lock, so a
 * cancel cannot interleave with scheduling.
 */
package com.obrevio.taskify.app.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.entity.AlarmProDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmNotifiService extends Service {

	// 数据库工具对象
	private DatebaseUtil dbutil;

	private MyApplication application;
	/**
	 * Filled on the worker thread from the database on each run; only entries with getCompleted()
	 * equal to 0 produce reminders.
	 */
	private ArrayList<ProjectDao> projectDaos;
	private ArrayList<TaskDao> taskDaos;

	/**
	 * Scratch reference while building entries; each entry is a fresh object added to
	 * alarmProDaos, so reusing this field does not alias them.
	 */
	private AlarmProDao alarmProDao;
	// 创建一个list容器保存task,project提醒的对象，List容器
	private ArrayList<AlarmProDao> alarmProDaos;
	// 保存每个任务提醒的ID，方便删除是用
	private static ArrayList<Integer> list;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound, so no binder is offered.
		return null;
	}

	public void onCreate() {
		System.out.println("--------------------onCreate:");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		System.out.println("??????????????????? 正常被kill");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		System.out.println("----------Intent:" + intent + " flags:" + flags
				+ " startId:" + startId);

		// Created for each start command; the worker thread reads through it after this method has
		// returned.
		dbutil = new DatebaseUtil(this);
		application = (MyApplication) getApplication();

		// Database reads and JSON parsing run off the main thread, so onStartCommand returns
		// before any alarm is set.
		new Thread() {

			@Override
			public void run() {
				// The instance lock serializes overlapping start commands, so two workers never
				// fill alarmProDaos or schedule at the same time.
				synchronized (AlarmNotifiService.this) {
				Log.e("进入提醒", ">>>>>>>>>>>>>>");
				synchronized (AlarmNotifiService.class) {
					// Replacing the list drops the codes recorded by an earlier run, so a later
					// stopRemind only cancels codes added after this point.
					list = new ArrayList<Integer>();
				}
				alarmProDaos = new ArrayList<AlarmProDao>();

				try {
					// Without an owner ID nothing is read or scheduled, and list stays empty.
					if (MyApplication.owner_ownerID != null) {

						projectDaos = dbutil.getAllSelfProject();
						taskDaos = dbutil.getAllSelfTask();
						if (MyApplication.type == 1) {
							if (projectDaos.size() != 0) {
								for (int i = 0; i < projectDaos.size(); i++) {
									if (projectDaos.get(i).getCompleted() == 0) {
										int startNotif;
										ArrayList<Integer> startnotifs = new ArrayList<Integer>();

										int endNotif;
										ArrayList<Integer> endnotifs = new ArrayList<Integer>();
										try {

											if (projectDaos.get(i)
													.getNotification() != null) {

												// A substring check runs before parsing. The
												// notification text is an object keyed by owner ID,
												// and each value may hold startNotif and endNotif
												// integer arrays, e.g.
												// {"owner":{"startNotif":[3600]}}.
												if (projectDaos
														.get(i)
														.getNotification()
														.contains(
																MyApplication.owner_ownerID)) {
													JSONObject object = new JSONObject(
															projectDaos
																	.get(i)
																	.getNotification()
																	.toString());
													String owner = object
															.get(MyApplication.owner_ownerID)
															.toString();
													JSONObject ownerobject = new JSONObject(
															owner);

													if (owner
															.contains("startNotif")) {
														String startnotif = ownerobject
																.get("startNotif")
																.toString();
														JSONArray ssnotif = new JSONArray(
																startnotif);
														for (int j = 0; j < ssnotif
																.length(); j++) {
															// Each entry must be a JSON integer. Any other type
															// throws ClassCastException, which passes this
															// JSONException handler, reaches the outer catch and
															// ends the run before anything is scheduled.
															startNotif = (Integer) ssnotif
																	.get(j);
															startnotifs
																	.add(startNotif);
														}

													}
													
													
													
													if (owner
															.contains("endNotif")) {
														String endnotif = ownerobject
																.get("endNotif")
																.toString();
														JSONArray esnotif = new JSONArray(
																endnotif);
														for (int j = 0; j < esnotif
																.length(); j++) {
															endNotif = (Integer) esnotif
																	.get(j);
															endnotifs
																	.add(endNotif);
														}

													}
													
													
													
												}

											}

										} catch (JSONException e) {
											// A JSONException stops parsing this project only;
											// offsets already collected for it are still turned
											// into entries below.
											e.printStackTrace();
										}
										
										
										
										// One entry per start offset: S_e 0 marks a start
										// reminder, T_p 0 a project, and the trigger is based on
										// the project's start time.
										for (int j = 0; j < startnotifs.size(); j++) {
											alarmProDao = new AlarmProDao();
											alarmProDao.setS_e(0);
											alarmProDao.setT_p(0);
											alarmProDao.setName(projectDaos
													.get(i).getName());
											alarmProDao.setNotifi(startnotifs
													.get(j));
											alarmProDao.setProjectID(projectDaos
													.get(i).getProjectID());
											alarmProDao.setTime(projectDaos.get(
													i).getStartTime());

											alarmProDaos.add(alarmProDao);
										}
										
										// End offsets get S_e 1 and use the project's end time
										// instead.
										for (int j = 0; j < endnotifs.size(); j++) {
											alarmProDao = new AlarmProDao();
											alarmProDao.setS_e(1);
											alarmProDao.setT_p(0);
											alarmProDao.setName(projectDaos
													.get(i).getName());
											alarmProDao.setNotifi(endnotifs
													.get(j));
											alarmProDao.setProjectID(projectDaos
													.get(i).getProjectID());
											alarmProDao.setTime(projectDaos.get(
													i).getEndTime());

											alarmProDaos.add(alarmProDao);
										}

									}
								}
							}
						}
						// Tasks are processed whatever MyApplication.type is.
						if (taskDaos.size() != 0) {
							for (int i = 0; i < taskDaos.size(); i++) {
								if (taskDaos.get(i).getCompleted() == 0) {
									// A task without a start time uses a flat notification object,
									// not the per-owner form, and yields at most one end reminder,
									// typed T_p 2.
									if (taskDaos.get(i).getStartTime() == null) {
										if (taskDaos.get(i).getEndTime() != null) {
											long endnotif = 0;
											try {

												String notif = taskDaos.get(i)
														.getNotification();
												JSONObject notiobj = new JSONObject(
														notif);

												// Only the first element of endNotif is used. An
												// empty array makes getLong(0) throw, the catch
												// absorbs it, and endnotif stays 0.
												if (!notiobj.isNull("endNotif")) {
													if (notiobj.get("endNotif")
															.toString()
															.length() > 0) {
														endnotif = notiobj
																.getJSONArray(
																		"endNotif")
																.getLong(0);
													}
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}

										
											// 0 also means no reminder, so an offset of exactly 0
											// is never scheduled for these tasks.
											if (endnotif != 0) {
												alarmProDao = new AlarmProDao();
												alarmProDao.setS_e(1);
												alarmProDao.setT_p(2);
												alarmProDao.setName(taskDaos
														.get(i).getName());
												alarmProDao.setNotifi(endnotif);
												alarmProDao.setProjectID(taskDaos
														.get(i).getTaskID());
												alarmProDao.setTime(taskDaos
														.get(i).getEndTime());

												alarmProDaos.add(alarmProDao);
											}	
										}
									} else {

										// A task with a start time uses the same per-owner format
										// as projects and is typed T_p 1. The task ID is stored in
										// the projectID slot.
										int startNotif;
										ArrayList<Integer> startnotifs = new ArrayList<Integer>();

										int endNotif;
										ArrayList<Integer> endnotifs = new ArrayList<Integer>();
										try {

											if (taskDaos.get(i)
													.getNotification() != null) {

												if (taskDaos
														.get(i)
														.getNotification()
														.contains(
																MyApplication.owner_ownerID)) {
													JSONObject object = new JSONObject(
															taskDaos
																	.get(i)
																	.getNotification()
																	.toString());
													String owner = object
															.get(MyApplication.owner_ownerID)
															.toString();
													JSONObject ownerobject = new JSONObject(
															owner);

													if (owner
															.contains("startNotif")) {
														String startnotif = ownerobject
																.get("startNotif")
																.toString();
														JSONArray ssnotif = new JSONArray(
																startnotif);
														for (int j = 0; j < ssnotif
																.length(); j++) {
															startNotif = (Integer) ssnotif
																	.get(j);
															startnotifs
																	.add(startNotif);
														}

													}
													
													
													
													if (owner
															.contains("endNotif")) {
														String endnotif = ownerobject
																.get("endNotif")
																.toString();
														JSONArray esnotif = new JSONArray(
																endnotif);
														for (int j = 0; j < esnotif
																.length(); j++) {
															endNotif = (Integer) esnotif
																	.get(j);
															endnotifs
																	.add(endNotif);
														}

													}
													
													
													
												}

											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										
										
										for (int j = 0; j < startnotifs.size(); j++) {
											alarmProDao = new AlarmProDao();
											alarmProDao.setS_e(0);
											alarmProDao.setT_p(1);
											alarmProDao.setName(taskDaos.get(i)
													.getName());
											alarmProDao.setNotifi(startnotifs
													.get(j));
											alarmProDao.setProjectID(taskDaos
													.get(i).getTaskID());
											alarmProDao.setTime(taskDaos.get(i)
													.getStartTime());

											alarmProDaos.add(alarmProDao);
										}
										
										for (int j = 0; j < endnotifs.size(); j++) {
											alarmProDao = new AlarmProDao();
											alarmProDao.setS_e(1);
											alarmProDao.setT_p(1);
											alarmProDao.setName(taskDaos.get(i)
													.getName());
											alarmProDao.setNotifi(endnotifs
													.get(j));
											alarmProDao.setProjectID(taskDaos
													.get(i).getTaskID());
											alarmProDao.setTime(taskDaos.get(i)
													.getEndTime());

											alarmProDaos.add(alarmProDao);
										}

									}
									
									
									

								}
							}
						}
					
						// The count includes entries whose trigger time has already passed;
						// setAlarmManager skips those.
						System.out.println(alarmProDaos.size()
								+ "task，project总共提醒个数（有无效另说）");
						// The class lock is shared with both stopRemind variants, which read the
						// same static list.
						synchronized (AlarmNotifiService.class) {
							setAlarmManager(intent, alarmProDaos);
						}
					}
					super.run();
				} catch (Exception e) {
					// Any other failure, such as a database error or a bad cast above, ends this
					// run without scheduling, and the thread exits.
					e.printStackTrace();
				}
				}
			}
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 任务，或者项目提醒的设置
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.M)
	public void setAlarmManager(Intent intent,
			ArrayList<AlarmProDao> alarmProDaos) {
		// The index i is both the PendingIntent request code and the id extra, so codes are
		// positions in this list, not entity IDs. A later run that sets the same position replaces
		// that alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
		for (int i = 0; i < alarmProDaos.size(); i++) {
			// The trigger is dueTime plus (86400 minus notifi) seconds, in milliseconds. For
			// example, notifi 3600 gives dueTime + 82,800,000 ms, 23 hours later; notifi 0 gives a
			// full day later; a notifi above 86400 moves the trigger before dueTime.
			long currentTime = System.currentTimeMillis();
			// 取出提醒对应的日期时间
			long dueTime = MyApplication.timeStrToDate(alarmProDaos.get(i)
					.getTime());
			// 计算提醒触发的时间
			long setTime = dueTime + (24 * 3600L - alarmProDaos.get(i).getNotifi())
					* 1000;

			// Past triggers are skipped and their index is not recorded, so list can have gaps,
			// such as [0, 2].
			if (setTime > currentTime) {
				Intent intent1 = new Intent(this, AlarmReceiver.class);

				intent1.putExtra("name", alarmProDaos.get(i).getName());
				intent1.putExtra("projectID", alarmProDaos.get(i)
						.getProjectID());
				intent1.putExtra("T_p", alarmProDaos.get(i).getT_p());
				intent1.putExtra("id", i);
				// T_p 2 tasks get the Due Date label whatever S_e is; projects and tasks with a
				// start time get Start or End by S_e.
				if (alarmProDaos.get(i).getT_p() == 2) {
					if (alarmProDaos.get(i).getS_e() == 0) {
						intent1.putExtra("due",
								"Due Date: " + setStartTime(dueTime));
					} else {
						intent1.putExtra("due",
								"Due Date: " + setStartTime(dueTime));
					}
				} else {
					if (alarmProDaos.get(i).getS_e() == 0) {
						intent1.putExtra("due",
								"Start Date: " + setStartTime(dueTime));
					} else {
						intent1.putExtra("due",
								"End Date: " + setStartTime(dueTime));
					}
				}
				PendingIntent pIntent = PendingIntent
						.getBroadcast(
								this,
								i,
								intent1,
								PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				// 按系统版本选择可用的精确闹钟接口
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					alarmManager.setAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP, setTime, pIntent);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime,
							pIntent);
				} else {

					alarmManager.set(AlarmManager.RTC_WAKEUP, setTime, pIntent);
				}

				// 保存请求码，方便取消提醒
				list.add(i);
			}
		}
	}

	/**
	 * 停止提醒
	 */
	public void stopRemind() {

		// The Intent here has no extras. PendingIntent matching ignores extras, so the request
		// code and receiver class alone find each alarm. This variant needs list to exist, so a
		// run must have started first.
		synchronized (AlarmNotifiService.class) {
		for (int i = 0; i < list.size(); i++) {
			Intent intent = new Intent(this, AlarmReceiver.class);
			// 取消对应的广播
			PendingIntent pendingintent = PendingIntent.getBroadcast(this,
					list.get(i), intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingintent);
		}
		}

	}

	/**
	 * Usable without a running service. Being static synchronized, it takes the same class lock as
	 * the worker's blocks. A null or empty list does nothing.
	 */
	public static synchronized void stopRemind(Context context) {

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Intent intent = new Intent(context, AlarmReceiver.class);
				// 取消对应的广播
				PendingIntent pendingintent = PendingIntent.getBroadcast(
						context, list.get(i), intent, 0);
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingintent);

			}
		}
	}

	/**
	 * Each call delivers a new onStartCommand, which rebuilds all alarms from the database.
	 */
	public static void start(final Context context) {
		Intent intent = new Intent(context, AlarmNotifiService.class);
		context.startService(intent);

	}

	/**
	 * Formats a millisecond timestamp as "MM dd, yyyy", splits it on spaces and passes the month
	 * token through ChangeMM. The comma stays attached to the day token. An input of 0 returns "no
	 * due date".
	 */
	public String setStartTime(long setTime) {
		String Time = "";
		if (setTime == 0) {
			Time = "no due date";
		} else {
			   String time=MyApplication.timeStamp2Date(setTime, "MM dd, yyyy");
		
				String times[] = time.split(" ");
				times[0] = MyApplication.ChangeMM(times[0]);
				time = times[0] + " " + times[1] + " " + times[2];
				return time;
		}
		return Time;
	}

	/**
	 * This and the overrides below only log to standard output and then defer to the Service
	 * defaults.
	 */
	@Override
	public void onLowMemory() {
		System.out.println("servic-----------------onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		// The "40" is appended to the level as literal log text.
		System.out.println("servic-----------------onTrimMemory()" + level
				+ "40");
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("servic-----------------onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		System.out.println("servic-----------------onRebind()");
		super.onRebind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		System.out.println("servic-----------------onTaskRemoved()");
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("servic-----------------onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("servic-----------------onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		System.out.println("servic-----------------dump()");
		super.dump(fd, writer, args);
	}

	/**
	 * This overrides Context.stopService, so it logs only calls this service makes to stop some
	 * service, not system-initiated stops.
	 */
	@Override
	public boolean stopService(Intent name) {
		System.out.println("servic-----------------stopService()");
		return super.stopService(name);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		System.out.println("servic-----------------unbindService()");
		super.unbindService(conn);
	}

}
