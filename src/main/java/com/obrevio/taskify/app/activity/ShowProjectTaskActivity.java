/*
 * Shows one task read from the local database by the taskID extra: its dates, members, tag,
 * reminder times and note in a list, with the toolbar and status bar colored by where the current
 * time falls relative to the task's start and end. onCreate loads the task and builds the list
 * header and the note footer, and onResume rereads the task and rebuilds the rows through init.
 * The options menu follows the viewer's role in the task's submember JSON. Deleting marks the task
 * deleted locally and stores a notification record, then hands both to MyAsyn on a shared thread
 * pool, which uploads them and pushes notices to other members' devices.
 */
package com.obrevio.taskify.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.ShowTaskAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个界面主要是展示一个task的基本信息，可以对task进行编辑等
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class ShowProjectTaskActivity extends BaseActivity {
	// Mode from the intent extra; when it is 2 the task's project is loaded in onCreate, and the
	// home button opens TaskifyBusinessFragmentTaskActivity for that project.
	private int id;
	private Bundle bundle;
	// Intent extra; 1 hides the whole subtask menu group, whatever the viewer's role.
	private int flagg = 0;
	private JSONObject jsonObj;
	private JSONObject jsonObj_note;
	private LayoutInflater inflater;
	private ListView listView;
	private View footView;
	private EditText notes;
	private ImageView flag;
	private TextView delete, edit;
	private DatebaseUtil dbutil;
	private TaskDao taskDao;
	// Set only when id is 2 and stays null otherwise; onOptionsItemSelected reads it only under
	// that same condition.
	private ProjectDao project;
	private Toolbar toolbar;
	private String taskID;

	private PopupWindow popupWindow;
	private View more_view;
	private char d_M_y[];
	private String strTimeFormat;
	// Start and end reminder values read from the task's notification JSON; recreated on each
	// init, so repeated onResume calls don't pile up duplicates.
	private ArrayList<Integer> sn_list ;
	private ArrayList<Integer> en_list ;
	private NotifiDao notifiDao;
	// Summary item for the delete notification, built on the UI thread before MyAsyn starts, then
	// read and re-timed by it in the background.
	private TaskifySummaryTable t_notifi;
	private TaskifySummaryTable t_list;
	private MyApplication appliction;
	private ThreadPoolManager threadPoolManager;
	// Executor from the shared pool manager on which MyAsyn runs, instead of the default AsyncTask
	// executor.
	private ExecutorService service;
	int i = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskify_business_showtask);
		threadPoolManager = ThreadPoolManager.getTnstance();
		service = threadPoolManager.getThread();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		bundle = getIntent().getExtras();
		// taskID selects the task row; the row is read here and again on every onResume.
		taskID = bundle.getString("taskID");
		id = bundle.getInt("id");
		flagg = bundle.getInt("flagg");
		
		dbutil = new DatebaseUtil(this);
		appliction = (MyApplication) getApplication();
		
		taskDao = dbutil.getTask_taskID(taskID);
		// A project task whose project ID is null is treated as gone: a non-cancelable dialog
		// finishes the activity, and the early return skips view setup; onResume then also skips
		// init because the same ID is null.
		if (id == 2) {
			String projectID = taskDao.getProOrListID();
			if (projectID==null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Warning")
				.setMessage("This task does not exist,or has been deleted.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.create().show();
				return;
				
			}
			project = dbutil.getProject_projectID_1(projectID);
		}
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.listView1);
		flag = (ImageView) findViewById(R.id.flag);
		View headerview = inflater.inflate(R.layout.layouy_8dp, null, false);
		// Header and footer are added as non-selectable; the footer holds the note field, which is
		// disabled so the note is read-only on this screen.
		listView.addHeaderView(headerview, null, false);
		footView = inflater.inflate(R.layout.item_foot_note, null, false);
		listView.addFooterView(footView, null, false);
		notes = (EditText) footView.findViewById(R.id.notes_text);
		notes.setEnabled(false);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_subtask, menu);
		MenuItem delete =menu.findItem(R.id.delete);
		if (flagg==1) {
			menu.setGroupVisible(R.id.subtask_menu, false);
		}else{
			// With mold 2 the submember string is searched as plain text for the viewer's ID: if
			// it is found, edit shows and delete is hidden, otherwise the whole group is hidden.
			if (MyApplication.mold==2) {
				String submember = taskDao.getSubMember();
				if (submember.contains(MyApplication.owner_ownerID)) {
					menu.setGroupVisible(R.id.subtask_menu, true);
					delete.setVisible(false);	
				}else{
					menu.setGroupVisible(R.id.subtask_menu, false);
				}
			}else {
				JSONObject submember;
				try {
					// Otherwise submember is JSON with manager and member arrays, matched as text:
					// a manager sees edit and delete, a member sees edit only, and a viewer
					// matched in the whole string but in neither array still sees both; no match
					// at all hides the group. On a parse failure the group keeps the visibility
					// set by the menu resource.
					submember = new JSONObject(taskDao.getSubMember());
					String manager = submember.getJSONArray("manager").toString();
					String member = submember.getJSONArray("member").toString();
					String submem = taskDao.getSubMember();
					
					if (submem.contains(MyApplication.owner_ownerID)) {
						if (manager.contains(MyApplication.owner_ownerID)) {
							menu.setGroupVisible(R.id.subtask_menu, true);
						}else{
							if (member.contains(MyApplication.owner_ownerID)) {
								menu.setGroupVisible(R.id.subtask_menu, true);
								delete.setVisible(false);
							}else {
								menu.setGroupVisible(R.id.subtask_menu, true);
							}
						}
					}else {
						menu.setGroupVisible(R.id.subtask_menu, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Only a project task (id 2) with a known project ID reopens that project's screen,
			// passing its ID, its name and id 3; every path then finishes this activity.
			if (this.id==2) {
				if (project.getProjectID()==null) {
					finish();
				}else {
					Intent intent = new Intent(ShowProjectTaskActivity.this,TaskifyBusinessFragmentTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("projectID", project.getProjectID());
					bundle.putString("projectName", project.getName());
					bundle.putInt("id", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
			finish();
			break;
		case R.id.edit:
			Intent intent = new Intent(ShowProjectTaskActivity.this,
					ListsProjectEditTaskActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("taskID", taskDao.getTaskID());
			intent.putExtras(bundle);
			// Request code 1; onResume rereads the task from the database when this screen
			// returns, which picks up the saved edits.
			startActivityForResult(intent, 1);
			break;
		case R.id.delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(ShowProjectTaskActivity.this);
			builder.setTitle("Delete");
			builder.setMessage("Are you sure you want to delete '"
					+ taskDao.getName() + "'?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The same timestamp marks the task deleted locally and becomes the
							// notification's create time.
							String deleteTime = Tools.getTimeStr( System.currentTimeMillis());
							taskDao.setUpdateTime(deleteTime);
							dbutil.updateTaskDelete_taskID(taskID,deleteTime);
							ArrayList<String> teamID =new  ArrayList<String>();
							JSONObject submember;
							try {
								submember = new JSONObject(taskDao.getSubMember());
								// The first manager and every member are told, as Fragment3's delete does.
								teamID.add(submember.getJSONArray("manager").getJSONObject(0).getString("id"));
								JSONArray member = submember.getJSONArray("member");
								for (int k = 0; k < member.length(); k++) {
									teamID.add(member.getJSONObject(k).getString("id"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
								
							
							notifiDao= new NotifiDao();
							notifiDao.setNotifiID(MyApplication.getUUID());
							if (MyApplication.owner_name!=null&&MyApplication.owner_name.length()>0) {
								notifiDao.setContent(MyApplication.owner_name+" "+getResources().getString(R.string.deleted_task_notifi));
							}else {
								notifiDao.setContent(MyApplication.owner_email+" "+getResources().getString(R.string.deleted_task_notifi));
							}
							notifiDao.setMasterID(MyApplication.owner_masterID);
							// remove(Object) drops one occurrence each of the viewer's owner ID
							// and master ID from the recipients.
							teamID.remove(MyApplication.owner_ownerID);
							teamID.remove(MyApplication.owner_masterID);
							// ArrayList.toString gives "[a, b]"; cutting the first and last
							// character leaves "a, b" as the comma-separated team string.
							String s = teamID.toString().substring(1, teamID.toString().length() - 1);
							notifiDao.setTeamID(s);
							notifiDao.setCreateTime(deleteTime);
							notifiDao.setUserID(MyApplication.owner_ownerID);
							notifiDao.setProjectOrTaskID(taskDao.getTaskID());
							// The local row is stored with upload 0, while the summary item sent
							// to the server carries upload 1 and item type 5.
							notifiDao.setUpload(0);
							notifiDao.setNote("Task");
							dbutil.insertNotifi(notifiDao);
							t_notifi = new TaskifySummaryTable();
							t_notifi.setDataID(notifiDao.getNotifiID());
							t_notifi.setTitle(notifiDao.getContent());
							t_notifi.setMasterID(notifiDao.getMasterID());
							t_notifi.setTeamID(notifiDao.getTeamID());
							t_notifi.setCreateTime(notifiDao.getCreateTime());
							t_notifi.setUpdateTime(notifiDao.getCreateTime());
							t_notifi.setOwnerID(notifiDao.getUserID());
							t_notifi.setLPTID(notifiDao.getProjectOrTaskID());
							t_notifi.setUpload(1);
							t_notifi.setNote(notifiDao.getNote());
							t_notifi.setItemType(5);
							// t_notifi must be fully built before the task starts, because
							// doInBackground reads it; the activity finishes at once while the
							// upload continues on the pool.
							MyAsyn asyn = new MyAsyn();
							asyn.executeOnExecutor(service, taskDao);
							finish();
						}
					});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/***
	 * 初始化界面
	 */
	private void init() {
		
		// Date order and the 12/24 setting are read first, because timeChange and the reminder
		// rows below depend on them.
		d_M_y = DateFormat.getDateFormatOrder(this);
		strTimeFormat = Settings.System.getString(getContentResolver(),
				Settings.System.TIME_12_24);
		// 用来传值listview
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Integer> list1 = new ArrayList<Integer>();
		ArrayList<String> list2 = new ArrayList<String>();
		ArrayList<String> list3 = new ArrayList<String>();
		sn_list = new ArrayList<Integer>();
		en_list = new ArrayList<Integer>();
		// 表示任务的一些完成提醒和截止提醒等。
		sn_en();

		// The current time and the stored start and end are compared as numbers; with an end time,
		// now within [start, end] gives green (status bar 0), after end gives red (1), and before
		// start gives grey (2).
		String timeNow = Tools.getDayTimeStr(System.currentTimeMillis());
		 long startTimeNow = Long.parseLong(taskDao.getStartTime());
		 
		 // The flag JSON maps owner IDs to a string value; only the viewer's entry is used, and a
		 // missing entry or bad JSON leaves marked at 0, which hides the flag at the end.
		 int marked=0;
		try {
			if (taskDao.getFlag()==null||taskDao.getFlag().isEmpty()) {
				marked=0;
			}else {
				JSONObject marked_js =new  JSONObject(taskDao.getFlag());
				if (taskDao.getFlag().contains(MyApplication.owner_ownerID)) {
					marked=Integer.parseInt((String) marked_js.get(MyApplication.owner_ownerID));
				}
			}
		} catch (JSONException e1) {
			marked = 0;
			e1.printStackTrace();
		}
		 
		
		 
		if (taskDao.getEndTime()!=null) {
			long endTimeNow = Long.parseLong(taskDao.getEndTime());
			if (Long.parseLong(timeNow)>=startTimeNow&&Long.parseLong(timeNow)<=endTimeNow) {
				// The flag's image level follows the same 0/1/2 state, but is set only when the
				// viewer's mark is 1.
				if (marked==1) {
					flag.setImageLevel(0);
				}
				toolbar.setBackgroundColor(getResources().getColor(R.color.greenlight));
				setStatusBar(0);
			}else {
				if (Long.parseLong(timeNow)>endTimeNow) {
					if (marked==1) {
						flag.setImageLevel(1);
					}
					toolbar.setBackgroundColor(getResources().getColor(R.color.red));
					setStatusBar(1);
				}else {
					if (Long.parseLong(timeNow)<startTimeNow) {
						if (marked==1) {
							flag.setImageLevel(2);
						}
						toolbar.setBackgroundColor(getResources().getColor(R.color.hui));
						setStatusBar(2);
					}
				}
			}
		}else {
			// Without an end time, only an exact match with start counts as current; anything
			// later is red and anything earlier is grey.
			if (Long.parseLong(timeNow)==startTimeNow) {
				if (marked==1) {
					flag.setImageLevel(0);
				}
				toolbar.setBackgroundColor(getResources().getColor(R.color.greenlight));
				setStatusBar(0);
			}else {
				if (Long.parseLong(timeNow)>startTimeNow) {
					if (marked==1) {
						flag.setImageLevel(1);
					}
					toolbar.setBackgroundColor(getResources().getColor(R.color.red));
					setStatusBar(1);
				}else {
					if (Long.parseLong(timeNow)<startTimeNow) {
						if (marked==1) {
							flag.setImageLevel(2);
						}
						toolbar.setBackgroundColor(getResources().getColor(R.color.hui));
						setStatusBar(2);
					}
				}
			}
		}
		
		// Dates are formatted with a full-width slash, the same separator that timeChange parses
		// and splits on.
		String startTime = MyApplication.timeStamp2Date(taskDao.getStartTime(),
				"yyyy／MM／dd");
		// "0" stands for no end time and is turned into "no due date" below.
		String endTime = taskDao.getEndTime() == null ? "0" : MyApplication
				.timeStamp2Date(taskDao.getEndTime(), "yyyy／MM／dd");
		List<OwnerDao> ownerAll = dbutil.getAllOwner();
		
		String submember = taskDao.getSubMember();
		List<String> ownerID = new ArrayList<String>();
		ArrayList<OwnerDao> ownerDaos = new ArrayList<OwnerDao>(); 
		// Only the member array feeds the team row; managers are not listed.
		try {
			JSONObject jsonObject = new JSONObject(submember);
			JSONArray jsonArray = jsonObject.getJSONArray("member");
			for (int i = 0; i < jsonArray.length(); i++) {
				String obj_id = jsonArray.getJSONObject(i).getString("id");
				ownerID.add(obj_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Each member ID is matched against all stored owners, and IDs with no stored owner are
		// left out.
		for (int i = 0; i < ownerID.size(); i++) {
			for (int j = 0; j < ownerAll.size(); j++) {
				if (ownerAll.get(j).getUserID().equals(ownerID.get(i))) {
					ownerDaos.add(ownerAll.get(j));
				}
			}
		}
		
		
		// 拼接成员名称
		ArrayList<OwnerDao> owned = MemberSort(ownerDaos);
		// Each name is added with a leading ", ", so ", A, b@x" becomes "A, b@x" once the first
		// two characters are dropped; an empty result shows "None". Owners with no name show their
		// full email.
		String team_name = "";
		for (int i = 0; i < owned.size(); i++) {
			if (owned.get(i).getName() != null && !owned.get(i).getName().isEmpty()) {
				team_name += ", " + owned.get(i).getName();
			}else {
				team_name += ", " + owned.get(i).getFullEmail();
				
			}
		}
		team_name = team_name.length() > 2&&!team_name.isEmpty()&&!team_name.equals("") ? team_name.substring(2,
				team_name.length()) : "None";

		String name_text = "None";
		if (taskDao.getTagID()==null) {
			name_text = "None";
		}else {
			
			try {
				// The tag JSON maps owner IDs to tag IDs; the viewer's tag ID is looked up among
				// all tags, and if none matches, the row stays "None".
				jsonObj = new JSONObject(taskDao.getTagID());
				if (taskDao.getTagID().contains(MyApplication.owner_ownerID)) {
					String idS = jsonObj.getString(MyApplication.owner_ownerID);
					List<TagDao> ts = dbutil.getAllTags();
					for (int i = 0; i < ts.size(); i++) {
						if (idS.equals(ts.get(i).getTagID())) {
							name_text = ts.get(i).getName().toString();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		

		list.add(timeChange(startTime));
		if (endTime.equals("0")) {
			list.add("no due date");
		} else {
			list.add((timeChange(endTime)));
		}
		list.add(team_name);
		// The tag row and its icon are added only when selfData is 1, so list and list1 keep the
		// same length.
		if (taskDao.getSelfData() == 1) {
			list.add(name_text);
		}
		
		
		list1.add(R.drawable.ic_start);
		list1.add(R.drawable.ic_start);
		list1.add(R.drawable.ic_member);
		if (taskDao.getSelfData() == 1) {
			list1.add(R.drawable.ic_tags);
		}

		// A null 12/24 setting is handled like "24" and the text passes through Changer12_24; any
		// other setting keeps setAddanotification's text as is.
		for (int i = 0; i < sn_list.size(); i++) {
			if (strTimeFormat == null) {
				list2.add(MyApplication.Changer12_24(MyApplication
						.setAddanotification(sn_list.get(i))));
			} else if (strTimeFormat.equals("24")) {
				list2.add(MyApplication.Changer12_24(MyApplication
						.setAddanotification(sn_list.get(i))));
			} else {
				list2.add(MyApplication.setAddanotification(sn_list.get(i)));
			}
		}
		for (int i = 0; i < en_list.size(); i++) {
			if (strTimeFormat == null) {
				list3.add(MyApplication.Changer12_24(MyApplication
						.setAddanotification(en_list.get(i))));
			} else if (strTimeFormat.equals("24")) {
				list3.add(MyApplication.Changer12_24(MyApplication
						.setAddanotification(en_list.get(i))));
			} else {
				list3.add(MyApplication.setAddanotification(en_list.get(i)));
			}
		}
		
		
		
		
		// The adapter is rebuilt on every init and replaces the previous rows.
		ShowTaskAdapter adapter = new ShowTaskAdapter(ShowProjectTaskActivity.this,
				list, list1, list2, list3);
		listView.setAdapter(adapter);
		

		toolbar.setTitle(taskDao.getName());
		String note_te = taskDao.getNote();
		if (note_te != null && note_te.length() > 0) {
			notes.setText(note_te);
		} else {
			notes.setText("None");
		}
		notes.setTextColor(getResources().getColor(R.color.black));
		if (marked==0) {
			flag.setVisibility(View.GONE);
		}else {
			flag.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onResume() {
		// Rereading on every resume picks up changes made while away, such as from the edit
		// screen; init runs only while the task still has a project or list ID.
		taskDao = dbutil.getTask_taskID(taskID);
		if (taskDao.getProOrListID()!=null) {
			init();
		}
		super.onResume();
	}
	
	/**
	 * 时间的转换
	 * 
	 * @param str
	 * @return
	 */
	private String timeChange(String str) {
		// Expects yyyy／MM／dd with the full-width slash. Parsing gives the weekday, and splitting
		// gives the month at index 1 and the day at index 2. If the device's date order starts
		// with d, the result reads weekday, day month; otherwise it reads weekday, month day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy／MM／dd");
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		String[] split = str.split("／");
		String s = "";
		if (d_M_y[0] == 'd') {
			s = MyApplication.WeekChange(weekDay) + ", " + split[2] + " "
					+ MyApplication.MMChangeEE(split[1]);
		} else {
			s = MyApplication.WeekChange(weekDay) + ", "
					+ MyApplication.MMChangeEE(split[1]) + " " + split[2];
		}
		return s;
	}

	
	
	/**
	 * 取到设置的提醒时间列表
	 */
	private void sn_en() {
		// Expected shape is {ownerID: {startNotif: [...], endNotif: [...]}}, with each entry cast
		// to Integer. Only the viewer's entry is read, and it is first found by a text search of
		// the raw string; a parse error stops filling the lists at the point where it occurred.
		try {
			if (taskDao.getNotification()!=null) {
				if (taskDao.getNotification().contains(MyApplication.owner_ownerID)) {
					JSONObject jsonObject = new JSONObject(taskDao
							.getNotification().toString());
					JSONObject object = new JSONObject(jsonObject
							.get(MyApplication.owner_ownerID).toString());
					JSONArray array = new JSONArray(object.get("startNotif")
							.toString());
					for (int i = 0; i < array.length(); i++) {
						sn_list.add((Integer) array.get(i));
					}
					JSONArray array2 = new JSONArray(object.get("endNotif")
							.toString());
					for (int i = 0; i < array2.length(); i++) {
						en_list.add((Integer) array2.get(i));
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 排序
	 * @param member
	 * @return
	 */
	public ArrayList<OwnerDao> MemberSort(ArrayList<OwnerDao> member) {
		// Sorts the caller's list in place by updateTime as a number, oldest first; an unparsable
		// time makes the pair compare equal.
		Collections.sort(member, new Comparator<OwnerDao>() {

			@Override
			public int compare(OwnerDao lhs, OwnerDao rhs) {
				long time1 = 0L;
				try {
					time1 = Long.parseLong(lhs.getUpdateTime());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return 0;
				}
				long time2 = 0L;
				try {
					time2 = Long.parseLong(rhs.getUpdateTime());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return 0;
				}
				if (time1 > time2) {
					return 1;
				} else if (time1 == time2) {
					return 0;
				} else {
					return -1;
				}

			}

		});

		// When any owner has mold 0 or 1, a new list is returned with the last such owner first,
		// followed by every owner of another mold in sorted order; otherwise the sorted input
		// itself is returned.
		OwnerDao myowner=new OwnerDao();
		ArrayList<OwnerDao> ownerDaos=new ArrayList<OwnerDao>();
		int ismy=0;
		for (int i = 0; i < member.size(); i++) {
			if (member.get(i).getMold()==0||member.get(i).getMold()==1) {
				myowner= member.get(i);
				ismy=1;
			}else {
				ownerDaos.add(member.get(i));
			}
		}
		
		if (ismy==1) {
			member= new ArrayList<OwnerDao>();
			member.add(myowner);
			for (int i = 0; i < ownerDaos.size(); i++) {
				member.add(ownerDaos.get(i));
			}
		}
		
		return member;
	}
	
	
	/**
	 * status bar
	 */
	@SuppressLint("NewApi") 
	public void setStatusBar(int line) {
		// On API 21 and up the translucent flag is cleared so the status bar color can be set: 0
		// is green, 1 is red, and anything else is the waiting color. Below 21 nothing changes.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (line == 0) {
				window.setStatusBarColor(getResources().getColor(
						R.color.status_bar_green));
			} else if (line == 1) {
				window.setStatusBarColor(getResources().getColor(
						R.color.status_bar_red));
			} else {
				window.setStatusBarColor(getResources().getColor(
						R.color.status_bar_wait));
			}
			// Setting fitsSystemWindows on the content's first child keeps the layout from drawing
			// under the colored status bar.
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, true);
			}

		}
	}
	
	// Uploads the delete and its notification, then pushes notices. It does nothing without a
	// network connection, any exception stops the remaining steps, and it returns null.
	class MyAsyn extends AsyncTask<TaskDao, Integer, String>{
		@Override
		protected String doInBackground(TaskDao... params) {
			
			try {
				if (MyApplication.isNetworkConnected(ShowProjectTaskActivity.this)) {
					TaskDao delete_task = params[0];
					String delete_taskID = delete_task.getTaskID();
					// A fresh time replaces the delete time for the server copy, the local upload
					// flag, and the notification's create and update times.
					String time_4 = Tools.getTimeStr(Tools.getTimeNow());
					delete_task.setUpdateTime(time_4);
					TaskifyTableAmazonawsUntils.deleteTaskItem(delete_task);
					dbutil.changeTaskUpload(delete_task.getCompleted(), delete_taskID, time_4, delete_task.getCompletedTime());
					//notifi
					t_notifi.setCreateTime(time_4);
					t_notifi.setUpdateTime(time_4);
					TaskifyTableAmazonawsUntils.insertItem(t_notifi);
					dbutil.updateNotifi(t_notifi.getDataID(), time_4);
					// Recipients are stored owners with a device token whose ID appears in the
					// member or manager JSON text, excluding the viewer.
					if (appliction.isHaveToken) {
						
						List<OwnerDao> teamToken = new ArrayList<OwnerDao>();
						List<OwnerDao> ownerdaos = dbutil.getAllOwner();
						String proorlistID = delete_task.getProOrListID();
						ProjectDao project = dbutil.getProject_projectID_1(proorlistID);
						String submember = delete_task.getSubMember();
						JSONObject jsonObject=new JSONObject(submember);
						JSONArray memberIDs = jsonObject.getJSONArray("member");
						JSONArray managerIDs = jsonObject.getJSONArray("manager");
						for (int i = 0; i < ownerdaos.size(); i++) {
							if (ownerdaos.get(i).getDeviceToken()==null) {
							}else {
								if (memberIDs.toString().contains(ownerdaos.get(i).getUserID())||
										managerIDs.toString().contains(ownerdaos.get(i).getUserID())) {
									if (ownerdaos.get(i).getUserID().equals(MyApplication.owner_ownerID)) {
										
									}else {
										teamToken.add(ownerdaos.get(i));
									}
								}
								
							}
						}
						
						// 推送帮助类，用于向成员设备发送通知
						AwsPushHelper pushManager = new AwsPushHelper(ShowProjectTaskActivity.this);
						
						//发通告
						for (int j = 0; j < teamToken.size(); j++) {
							// Only recipients with notifSubtask 1 get pushes. Their token JSON
							// maps token strings to user IDs: tokens of length 140 go through the
							// Android publish call, tokens of length 64 through the iOS call, and
							// other lengths are skipped.
							if (teamToken.get(j).getNotifSubtask().intValue()==1) {
								if (!teamToken.get(j).getUserID().equals(MyApplication.owner_ownerID)) {
									String deviceToken =teamToken.get(j).getDeviceToken();
									JSONObject jsonObject_Token = new JSONObject(deviceToken);
									Iterator<String> sIterator = jsonObject_Token.keys();
									while(sIterator.hasNext()) {
										 String tokens = sIterator.next();
										 String userID = jsonObject_Token.getString(tokens);
										 if (tokens.length()==140) {
											pushManager.publishDeleteSubtaskShift(userID,tokens,project,delete_task,t_notifi.getDataID(),Constants.ANDROID_PLATFORM,AwsPushHelper.attributesMap);
											Log.i("Tag", "发送成功"+"  android Token:"+tokens);
										 }else{
											 if (tokens.length()==64) {
												pushManager.publishDeleteSubtaskShiftIOS(userID,tokens,project,delete_task,t_notifi.getDataID(),Constants.IOS_PLATFORM,AwsPushHelper.attributesMap);
												Log.i("Tag", "发送成功"+"  IOS Token:"+tokens);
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
		
	}
}
