/*
 * Backs a task list view by binding each LLDao row to a recycled layout and turning a tap on a row
 * into a completion toggle. The tap path runs on the UI thread: it flips the task's completed
 * state in the local database and stores a notification record listing the other task members. It
 * then broadcasts NEW_TASK and hands the task and notification to MyDDBAsyn on the shared thread
 * pool. That background step writes the change and the notification remotely, marks both as synced
 * locally, and sends push messages to qualifying members. The list shown is whatever setData last
 * copied into mList, and every bind and click reads it by position.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.LLDao;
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
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseAdapter whose rows are whatever LLDao items setData last supplied; it holds the database
 * helper, application object and executor for the lifetime of the adapter.
 */
public class TaskifyProjectTaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter, never the caller's list; setData copies entries in, so later changes
	 * to the caller's list are not seen until setData is called again.
	 */
	private List<LLDao> mList;
	/**
	 * The same helper is used on the UI thread in the click handler and on a pool thread inside
	 * MyDDBAsyn.
	 */
	private DatebaseUtil dbutil;
	private ArrayList<OwnerDao> ownerDao_list;
	private ProjectDao projectdao;
	private boolean isPullSubCom;
	private boolean isPullSubCom1 ;
	private TaskifySummaryTable t_task;
	private boolean isPull = false;
	/**
	 * Re-entry guard for the row click handler; it is set at the start of a handled click and
	 * cleared at its end, and a click arriving while it is true returns at once.
	 */
	private Boolean isClick = false;
	private MyApplication application;
	private ThreadPoolManager threadPoolManager;
	private ExecutorService taskService;// executor from the shared thread pool
	/**
	 * The application context is cast to MyApplication, so the adapter only works in an app whose
	 * Application class is MyApplication; any other class throws ClassCastException here.
	 */
	public TaskifyProjectTaskAdapter(Context context) {
		this.context = context;
		dbutil = new DatebaseUtil(context);
		mList = new ArrayList<LLDao>();
		application = (MyApplication) context.getApplicationContext();
		threadPoolManager = ThreadPoolManager.getTnstance();
		taskService = threadPoolManager.getThread();
	}
	/**
	 * Replaces the contents in place: it clears, then appends all of list. A null list throws at
	 * addAll after the old rows are already gone. It does not notify observers, so the caller must
	 * call notifyDataSetChanged for the view to redraw.
	 */
	public void setData(List<LLDao> list) {
		mList.clear();
		mList.addAll(list);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData calls or reordering.
		return position;
	}

	/**
	 * Caches the child views of one inflated row in the row's tag, so findViewById runs once per
	 * inflated view rather than on every bind.
	 */
	class Holder {
		RelativeLayout r,flag,icon;
		TextView tv1,tv2,tv3,more;
		ImageView iv,img_user_icon,img_user_icon1,img_user_icon2,img_user_icon3,img_user_icon4,img_user_icon5,img_user_icon6,img_user_icon7;
		ImageView iv1,iv2,iv3;
		RelativeLayout flag_icon,flag_icon_1;
		LinearLayout li;
		TextView project_name;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; otherwise the cached Holder is reused, and every property
		// below must be set explicitly because the view may still show another task's state.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.taskify_task_list_litem,
					null);

			holder.project_name = (TextView) convertView.findViewById(R.id.project_name);
			holder.tv3 = (TextView) convertView.findViewById(R.id.date);
			holder.iv = (ImageView) convertView.findViewById(R.id.project_stats);
			holder.li = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			holder.flag = (RelativeLayout) convertView.findViewById(R.id.flag);
			holder.icon = (RelativeLayout) convertView.findViewById(R.id.icon);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.img_user_icon = (ImageView) convertView.findViewById(R.id.img_user_icon);
			holder.img_user_icon1 = (ImageView) convertView.findViewById(R.id.img_user_icon1);
			holder.img_user_icon2 = (ImageView) convertView.findViewById(R.id.img_user_icon2);
			holder.img_user_icon3 = (ImageView) convertView.findViewById(R.id.img_user_icon3);
			holder.img_user_icon4 = (ImageView) convertView.findViewById(R.id.img_user_icon4);
			holder.img_user_icon5 = (ImageView) convertView.findViewById(R.id.img_user_icon5);
			holder.img_user_icon6 = (ImageView) convertView.findViewById(R.id.img_user_icon6);
			holder.img_user_icon7 = (ImageView) convertView.findViewById(R.id.img_user_icon7);

			
			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();

		}
		
		holder.project_name.setText(mList.get(position).getTaskName_list());
		// The task state number selects the drawable level, so the ImageView source is expected to
		// be a level-list or level-aware drawable.
		holder.iv.setImageLevel(mList.get(position).getTaskState_list());
		holder.tv3.setText(mList.get(position).getTaskDate_list());

		// A new listener is attached on every bind and captures position, not the item; at click
		// time mList.get(position) is read again, so the tap acts on whatever item currently sits
		// at that position.
		holder.li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick){
					return;
				}
				isClick=true;
				String createTime = Tools.getTimeStr(System.currentTimeMillis());
				String listIds = mList.get(position).getTaskID_list();
				final TaskDao taskDao = dbutil.getTask_taskID(listIds);
				// Rows whose isMember is 0 only show the permission toast; no database, service or
				// broadcast work happens for them.
				if (mList.get(position).getIsMember()==0){
					Toast.makeText(context,"Sorry, this is a task assigned to someone else, you do not have permission to complete it.",Toast.LENGTH_LONG).show();
				}else{
					// The reminder alarm is stopped and the AlarmNotifiService started again
					// before the task record changes.
					AlarmNotifiService.stopRemind(context);
					Intent service = new Intent(context, AlarmNotifiService.class);
					context.startService(service);
					// Toggle: a completed task (1) is reopened with a null completed time, and any
					// other value is marked completed in the else branch. Both branches set upload
					// to 0, which marks the row as not yet synced until MyDDBAsyn calls
					// changeTaskUpload.
					if (taskDao.getCompleted() == 1) {
						isPull = false;
						taskDao.setCompleted(0);
						taskDao.setUpdateTime(createTime);
						taskDao.setUpload(0);
						taskDao.setCompletedTime(null);
						dbutil.updateTask(taskDao);
						final NotifiDao notifiDao = new NotifiDao();
						ArrayList<String> arrayList = new ArrayList<String>();
						// Recipients come from the subMember JSON, shaped as
						// {"manager":[{"id":...}],"member":[{"id":...},...]}; only the first
						// manager entry is read. If parsing fails part way, the ids collected so
						// far are kept and the notification is still stored.
						try {
							JSONObject jsonObject = new JSONObject(taskDao.getSubMember());
							JSONArray jsonArray = jsonObject.getJSONArray("manager");
							JSONObject jsonObject1 = jsonArray.getJSONObject(0);
							arrayList.add(jsonObject1.getString("id"));
							JSONArray jsonArray1 = jsonObject.getJSONArray("member");
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
								arrayList.add(jsonObject2.getString("id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						notifiDao.setNotifiID(MyApplication.getUUID());
						// The notification text begins with the owner's name when one is set, and
						// falls back to the owner's email when the name is null or empty.
						if (MyApplication.owner_name != null && MyApplication.owner_name.length() > 0) {
							notifiDao.setContent(MyApplication.owner_name + " " + context.getResources().getString(R.string.edit_task_notifi));
						} else {
							notifiDao.setContent(MyApplication.owner_email + " " + context.getResources().getString(R.string.edit_task_notifi));
						}
						notifiDao.setMasterID(MyApplication.owner_masterID);
						// Removes the current user's id so the actor is not a recipient;
						// remove(Object) drops only the first matching entry.
						arrayList.remove(MyApplication.owner_ownerID);
						// TeamID is the list text without its brackets: ["u1","u2"] prints as
						// "[u1, u2]", which is stored as "u1, u2"; an empty list gives "".
						notifiDao.setTeamID(arrayList.toString().substring(1, arrayList.toString().length() - 1));
						notifiDao.setCreateTime(createTime);
						notifiDao.setUserID(MyApplication.owner_ownerID);
						notifiDao.setProjectOrTaskID(taskDao.getTaskID());
						notifiDao.setUpload(0);
						notifiDao.setNote("Task");
						dbutil.insertNotifi(notifiDao);
						// The task goes in as params[0] and the notification as params[1];
						// MyDDBAsyn casts them back in that order.
						new MyDDBAsyn().executeOnExecutor(taskService, taskDao,notifiDao);
					} else {
						// Marking a task complete stamps both updateTime and completedTime with
						// the click time; MyDDBAsyn later overwrites both with the sync time when
						// it runs.
						isPull = true;
						taskDao.setCompleted(1);
						taskDao.setUpdateTime(createTime);
						taskDao.setUpload(0);
						taskDao.setCompletedTime(createTime);
						dbutil.updateTask(taskDao);
						final NotifiDao notifiDao = new NotifiDao();
						ArrayList<String> arrayList = new ArrayList<String>();
						try {
							JSONObject jsonObject = new JSONObject(taskDao.getSubMember());
							JSONArray jsonArray = jsonObject.getJSONArray("manager");
							JSONObject jsonObject1 = jsonArray.getJSONObject(0);
							arrayList.add(jsonObject1.getString("id"));
							JSONArray jsonArray1 = jsonObject.getJSONArray("member");
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
								arrayList.add(jsonObject2.getString("id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						notifiDao.setNotifiID(MyApplication.getUUID());
						if (MyApplication.owner_name != null && MyApplication.owner_name.length() > 0) {
							notifiDao.setContent(MyApplication.owner_name + " " + context.getResources().getString(R.string.comp_task_notifi));
						} else {
							notifiDao.setContent(MyApplication.owner_email + " " + context.getResources().getString(R.string.comp_task_notifi));
						}
						notifiDao.setMasterID(MyApplication.owner_masterID);
						arrayList.remove(MyApplication.owner_ownerID);
						notifiDao.setTeamID(arrayList.toString().substring(1, arrayList.toString().length() - 1));
						notifiDao.setCreateTime(createTime);
						notifiDao.setUserID(MyApplication.owner_ownerID);
						notifiDao.setProjectOrTaskID(taskDao.getTaskID());
						notifiDao.setUpload(0);
						notifiDao.setNote("Task");
						dbutil.insertNotifi(notifiDao);
						new MyDDBAsyn().executeOnExecutor(taskService, taskDao,notifiDao);
					}
					// Sent after either toggle branch, with an empty Bundle, to any receiver
					// registered for the NEW_TASK action.
					Intent intent = new Intent();
					intent.setAction("NEW_TASK");
					Bundle mBundle = new Bundle();
					intent.putExtras(mBundle);
					context.sendBroadcast(intent);
				}
				isClick=false;
			}
		});

		// The date turns red when the row's color flag is 1 and grey for any other value.
		if (mList.get(position).getTaskColor_list()==1) {
			holder.tv3.setTextColor(0xffff0000);
		} else {
			holder.tv3.setTextColor(0xff888888);
		}
		// Paint.setFlags replaces the whole flag set, so the completed branch sets strike-through
		// without anti-aliasing, and the open branch clears strike-through left over from a
		// recycled row.
		if (mList.get(position).getTaskCom_list() == 0) {
			holder.project_name.setTextColor(context.getResources().getColor(R.color.ziti_black));
			holder.project_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		} else {
			holder.project_name.setTextColor(0xff888888);
			holder.project_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		}

		// Runs after the color choices above, so it overrides them and dims every part of a row
		// the user is not a member of; clearing the filter in the else branch undoes dimming left
		// on a recycled view.
		if (mList.get(position).getIsMember()==0){
			holder.iv.setColorFilter(context.getResources().getColor(R.color.hide_bg));
			holder.tv3.setTextColor(context.getResources().getColor(R.color.hide_bg));
			holder.project_name.setTextColor(context.getResources().getColor(R.color.hide_bg));
		}else{
			holder.iv.setColorFilter(null);
		}
		if (mList.get(position).getTaskFlag_list() == 1) {
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.GONE);
		}
		// Shows at most eight avatar slots: n icons from 1 to 8 fill the first n slots and hide
		// the rest. More than eight fills all eight and shows the "more" label, so 11 icons show 8
		// plus "more". An empty list hides everything. Each branch sets every slot's visibility
		// because rows are recycled.
		if (mList.get(position).getIcons().size() == 1) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.GONE);
			holder.img_user_icon2.setVisibility(View.GONE);
			holder.img_user_icon3.setVisibility(View.GONE);
			holder.img_user_icon4.setVisibility(View.GONE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
		} else if (mList.get(position).getIcons().size() == 2) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.GONE);
			holder.img_user_icon3.setVisibility(View.GONE);
			holder.img_user_icon4.setVisibility(View.GONE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
		} else if (mList.get(position).getIcons().size() == 3) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.GONE);
			holder.img_user_icon4.setVisibility(View.GONE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
		} else if (mList.get(position).getIcons().size() == 4) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.GONE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
		} else if (mList.get(position).getIcons().size() == 5) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.VISIBLE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
			holder.img_user_icon4.setImageBitmap(mList.get(position).getIcons()
					.get(4));
		} else if (mList.get(position).getIcons().size() == 6) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.VISIBLE);
			holder.img_user_icon5.setVisibility(View.VISIBLE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
			holder.img_user_icon4.setImageBitmap(mList.get(position).getIcons()
					.get(4));
			holder.img_user_icon5.setImageBitmap(mList.get(position).getIcons()
					.get(5));
		} else if (mList.get(position).getIcons().size() == 7) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.VISIBLE);
			holder.img_user_icon5.setVisibility(View.VISIBLE);
			holder.img_user_icon6.setVisibility(View.VISIBLE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
			holder.img_user_icon4.setImageBitmap(mList.get(position).getIcons()
					.get(4));
			holder.img_user_icon5.setImageBitmap(mList.get(position).getIcons()
					.get(5));
			holder.img_user_icon6.setImageBitmap(mList.get(position).getIcons()
					.get(6));
		} else if (mList.get(position).getIcons().size() == 8) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.VISIBLE);
			holder.img_user_icon5.setVisibility(View.VISIBLE);
			holder.img_user_icon6.setVisibility(View.VISIBLE);
			holder.img_user_icon7.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.GONE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
			holder.img_user_icon4.setImageBitmap(mList.get(position).getIcons()
					.get(4));
			holder.img_user_icon5.setImageBitmap(mList.get(position).getIcons()
					.get(5));
			holder.img_user_icon6.setImageBitmap(mList.get(position).getIcons()
					.get(6));
			holder.img_user_icon7.setImageBitmap(mList.get(position).getIcons()
					.get(7));
		} else if (mList.get(position).getIcons().size() > 8) {
			holder.img_user_icon.setVisibility(View.VISIBLE);
			holder.img_user_icon1.setVisibility(View.VISIBLE);
			holder.img_user_icon2.setVisibility(View.VISIBLE);
			holder.img_user_icon3.setVisibility(View.VISIBLE);
			holder.img_user_icon4.setVisibility(View.VISIBLE);
			holder.img_user_icon5.setVisibility(View.VISIBLE);
			holder.img_user_icon6.setVisibility(View.VISIBLE);
			holder.img_user_icon7.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.VISIBLE);
			holder.img_user_icon.setImageBitmap(mList.get(position).getIcons()
					.get(0));
			holder.img_user_icon1.setImageBitmap(mList.get(position).getIcons()
					.get(1));
			holder.img_user_icon2.setImageBitmap(mList.get(position).getIcons()
					.get(2));
			holder.img_user_icon3.setImageBitmap(mList.get(position).getIcons()
					.get(3));
			holder.img_user_icon4.setImageBitmap(mList.get(position).getIcons()
					.get(4));
			holder.img_user_icon5.setImageBitmap(mList.get(position).getIcons()
					.get(5));
			holder.img_user_icon6.setImageBitmap(mList.get(position).getIcons()
					.get(6));
			holder.img_user_icon7.setImageBitmap(mList.get(position).getIcons()
					.get(7));
		} else {
			holder.img_user_icon.setVisibility(View.GONE);
			holder.img_user_icon1.setVisibility(View.GONE);
			holder.img_user_icon2.setVisibility(View.GONE);
			holder.img_user_icon3.setVisibility(View.GONE);
			holder.img_user_icon4.setVisibility(View.GONE);
			holder.img_user_icon5.setVisibility(View.GONE);
			holder.img_user_icon6.setVisibility(View.GONE);
			holder.img_user_icon7.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Background sync for one toggle: params[0] is the TaskDao and params[1] the NotifiDao. It
	 * returns 1 when the work completes and -1 when offline or when any exception is thrown.
	 */
	class MyDDBAsyn extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// With no network, nothing is sent and the local task and notification keep upload
				// 0.
				if (!MyApplication.isNetworkConnected(context))
					return -1;
				TaskDao taskDao = (TaskDao) params[0];
				String taskID = taskDao.getTaskID();
				// The sync time, not the click time, becomes the update time and, for a completed
				// task, the completed time; the same values go to the remote table and to the
				// local row.
				String pullDate = Tools.getTimeStr(Tools.getTimeNow());

				int taskComp = taskDao.getCompleted();
				isPullSubCom=false;
				isPullSubCom1 = false;
				if (taskComp == 1) {
					taskDao.setCompletedTime(pullDate);
				}
				taskDao.setUpdateTime(pullDate);
				// The remote write comes first; if it throws, the catch returns -1 before
				// changeTaskUpload runs, so the local row stays marked unsynced.
				TaskifyTableAmazonawsUntils.updateTaskComplete(taskDao);

				dbutil.changeTaskUpload(
						taskComp, taskID, pullDate,
						taskDao.getCompletedTime());
				NotifiDao notifiDao = (NotifiDao) params[1];
				// The notification is mirrored as a summary item with itemType 5 and upload 1,
				// created and updated at the sync time; updateNotifi then marks the local
				// notification with that time.
				if (notifiDao!=null) {
					TaskifySummaryTable summaryTable = new TaskifySummaryTable();
					summaryTable.setDataID(notifiDao.getNotifiID());
					summaryTable.setTitle(notifiDao.getContent());
					summaryTable.setMasterID(notifiDao.getMasterID());
					summaryTable.setTeamID(notifiDao.getTeamID());
					summaryTable.setOwnerID(notifiDao.getUserID());
					summaryTable.setLPTID(notifiDao.getProjectOrTaskID());
					summaryTable.setUpload(1);
					summaryTable.setNote(notifiDao.getNote());
					summaryTable.setCreateTime(pullDate);
					summaryTable.setUpdateTime(pullDate);
					summaryTable.setItemType(5);
					TaskifyTableAmazonawsUntils.insertItem(summaryTable);
					dbutil.updateNotifi(summaryTable.getDataID(), pullDate);

					// Push messages are attempted only when the application reports a token; the
					// remote writes above happen either way.
					if (application.isHaveToken){
						ArrayList<OwnerDao> ownerDaos = new ArrayList<OwnerDao>();
						ArrayList<OwnerDao> ownerDao_list = dbutil.getAllOwner();
						ProjectDao projectDao = dbutil.getProject_projectID_1(taskDao.getProOrListID());

						String names = taskDao.getSubMember();
						JSONObject jsonObject = new JSONObject(names);
						JSONArray jsonArray = jsonObject.getJSONArray("member");
						JSONArray jsonArray1 = jsonObject.getJSONArray("manager");
						// An owner qualifies if they have a device token, their user id occurs as
						// text anywhere in the member or manager JSON, and they are not the
						// current user. The test is a substring match on the arrays' JSON text,
						// not a comparison of parsed ids.
						for (int i = 0; i < ownerDao_list.size(); i++) {
							if (ownerDao_list.get(i).getDeviceToken() != null) {
								String s = ownerDao_list.get(i).getUserID();
								if (jsonArray.toString().contains(s) || jsonArray1.toString().contains(s)) {
									if (!ownerDao_list.get(i).getUserID().equals(MyApplication.owner_ownerID)) {
										ownerDaos.add(ownerDao_list.get(i));
									}
								}
							}
						}
						AwsPushHelper awsPushHelper = new AwsPushHelper(context);
						for (int i = 0; i < ownerDaos.size(); i++) {
							// Only owners whose notifSubtask setting is 1 are sent a push.
							if (ownerDaos.get(i).getNotifSubtask()==1){
								if (!ownerDaos.get(i).getUserID().equals(MyApplication.owner_ownerID)) {
									String devices = ownerDaos.get(i).getDeviceToken();
									Log.e("发送",""+ownerDaos.get(i).getEmail());
									// The stored device token is a JSON object; each key is passed
									// to the publish call as the token, and its value is passed as
									// the first argument.
									JSONObject object = new JSONObject(devices);
									Iterator iterator = object.keys();
									// Every key is checked; keys whose length is neither 140 nor
									// 64 are skipped without a push.
									while (iterator.hasNext()) {
										String key = (String) iterator.next();
										String value = object.getString(key);
										// token length tells the platform: 140 for Android, 64 for iOS
										if (key.length() == 140) {
											// Completion and reopening use different publish
											// methods, and the two take projectDao and taskDao in
											// opposite argument order.
											if (taskComp == 1) {
												awsPushHelper.publishNewShiftByName(value, key, taskDao, projectDao, summaryTable.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
											} else {
												awsPushHelper.publishUpdateSubtaskShift2(value, key, projectDao, taskDao, summaryTable.getDataID(), Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
											}

										} else if (key.length() == 64) {
											if (taskComp == 1) {
												awsPushHelper.publishNewShiftByNameIOS(value, key, taskDao, projectDao, summaryTable.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
											} else {
												awsPushHelper.publishUpdateSubtaskShiftIOS2(value, key, projectDao, taskDao, summaryTable.getDataID(), Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
											}

										}
									}
								}
							}

						}
					}

				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		/**
		 * Runs on the UI thread after doInBackground; neither 1 nor -1 changes anything in the
		 * adapter or the list.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
			}

			super.onPostExecute(result);
		}
	}

}
