/*
 * Shows the current owner's projects in a RecyclerView, built from the local database, plus a
 * header counting new comments pulled from the remote summary table. getData reads the projects on
 * a single-thread executor and turns each one into an LDao row with task counts, a status flag,
 * date text and a sort key. It then posts the rows to the main-thread handler, whose message -1
 * hands dataList to the adapter. MyDDBAsyn, started alongside each reload, syncs comments for the
 * listed projects and posts message 2 so the host can show or hide its badge. Deleting a project
 * updates the local tables and list at once; DDBProjectAsync later pushes the deletion, a
 * notification record and push messages. The host context must implement DataChangeCallBack and
 * OnNewCommentListener.
 */
package com.obrevio.taskify.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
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
import com.obrevio.taskify.app.activity.ListsProjectEditProjectActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.ProjectCommentsActivity;
import com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity;
import com.obrevio.taskify.app.adapter.ProjectAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.LDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.service.AlarmNotifiService;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectTasksFragment extends BaseFragment {

	/**
	 * Full set of built rows, completed ones included; it is replaced on the main thread after
	 * each reload and is the source that hideCompleted filters from.
	 */
	private ArrayList<LDao> mList;
	private Context context;
	private Activity activity;
	private SharedPreferences sharedPreferences;
	private MyApplication application;
	private DataChangeCallBack callBack;
	private LinearLayout no_data;
	private ImageView no_data_iv;
	private TextView no_data_tv1;
	private TextView no_data_tv2;
	private RecyclerView listView;
	private ProjectAdapter adapter;
	private DatebaseUtil dbUtils;
	private Dialog editDialog;
	/**
	 * Locale date order from the system; isd_M is true only when the day comes first, and it is
	 * passed to every timeFormatToDate call.
	 */
	private char[] d_M_y;
	private boolean isd_M;
	private ArrayList<ProjectDao> projectDaos11;
	private View comment_header;
	private TextView comment_count_tv;
	/**
	 * Number of distinct new comments found by the last MyDDBAsyn run; shown in the header and
	 * used to pick the avatar of the last comment in sorted order.
	 */
	private int many;
	private ImageView img_user_icon;
	/**
	 * User ID to avatar bitmap, rebuilt from all owners on each reload that finds projects; read
	 * both for row avatars and for the comment header icon.
	 */
	private HashMap<String, Bitmap> params;
	/**
	 * Rows currently handed to the adapter, after hiding completed projects when hideComplete is
	 * 1; click and long-click positions index this list.
	 */
	private ArrayList<LDao> dataList = new ArrayList<LDao>();
	public OnNewCommentListener onNewCommentListener;
	/**
	 * Set by MyDDBAsyn and forwarded to onNewCommentListener when the handler receives message 2.
	 */
	private boolean isVisibleBageView = false;
	private ArrayList<CommentDao> new_comments = new ArrayList<CommentDao>();
	private ThreadPoolManager threadPoolManager;
	/**
	 * Shared pool executor from ThreadPoolManager; both remote AsyncTasks run on it instead of the
	 * default serial executor.
	 */
	private ExecutorService service;
	/**
	 * 1 hides completed projects, any other value shows them; set by refreshData and hideCompleted
	 * and applied in getData and hideCompleted.
	 */
	private int hideComplete = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context=context;
		// Both casts throw ClassCastException at attach time if the host does not implement
		// DataChangeCallBack and OnNewCommentListener.
		callBack = (DataChangeCallBack) context;
		sharedPreferences = Tools.getSharedPreference(context);
		onNewCommentListener = (OnNewCommentListener) context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The support Fragment's onAttach(Context) calls this overload when the host is an
		// activity, so activity is set during the super call in the other overload.
		this.activity=activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.instance;
		dbUtils=new DatebaseUtil(context);
		mList = new ArrayList<LDao>();
		dataList = new ArrayList<LDao>();
		threadPoolManager=ThreadPoolManager.getTnstance();
		service=threadPoolManager.getThread();
		d_M_y = android.text.format.DateFormat.getDateFormatOrder(context);
		// For example, a locale ordering day, month, year yields 'd' first and sets isd_M to true;
		// a leading 'M' or 'y', or anything else, leaves it false.
		if (d_M_y[0] == 'd') {
			isd_M = true;
		} else if (d_M_y[0] == 'M') {
			isd_M = false;
		} else if (d_M_y[0] == 'y') {
			isd_M = false;
		} else {
			isd_M = false;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's XML layout params are not resolved
		// against container.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tasks_list, null);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		no_data_iv = (ImageView) view.findViewById(R.id.no_data_iv);
		no_data_tv1 = (TextView) view.findViewById(R.id.no_data_tv1);
		no_data_tv2 = (TextView) view.findViewById(R.id.no_data_tv2);
		listView=(RecyclerView) view.findViewById(R.id.listView);
		comment_header = (View) view.findViewById(R.id.comment_header);
		comment_count_tv = (TextView) view.findViewById(R.id.how);
		img_user_icon = (ImageView) view.findViewById(R.id.img_user_icon);

		no_data_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_no_project));
		no_data_tv1.setText(context.getResources().getString(R.string.no_projects));

		// mold 2 hides the add-projects hint; the same value also blocks the long-press menu and
		// marks every row as a member view in getData.
		if (application.mold == 2) {
			no_data_tv2.setVisibility(View.GONE);
		} else {
			no_data_tv2.setVisibility(View.VISIBLE);
			no_data_tv2.setText(context.getResources().getString(R.string.add_projects_hint));
		}
		LinearLayoutManager manager=new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(manager);
		adapter = new ProjectAdapter(context);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ProjectAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(final int position) {

				// The position indexes dataList, the filtered list the adapter holds, so it
				// matches the tapped row even when completed projects are hidden.
				String projectID = dataList.get(position).getProjectID();
				String projectName = dataList.get(position).getProjectName();

				Intent intent = new Intent(context, TaskifyBusinessFragmentTaskActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("projectID", projectID);
				bundle.putString("projectName", projectName);
				bundle.putInt("id",0);
				// isBadge is true when getData found a count above zero from getNewCommentCount
				// for this project.
				if (dataList.get(position).isBadge()) {
					bundle.putBoolean("isBadge",true);
				}
				else {
					bundle.putBoolean("isBadge",false);
				}
				intent.putExtras(bundle);
				// The result comes back through onActivityResult with CODE_EDIT_TASK, which
				// reloads the list and re-runs the comment sync.
				startActivityForResult(intent, Code.CODE_EDIT_TASK);
			}
		});
		adapter.setOnItemLongClickListener(new ProjectAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClickListener(final int position) {
				// Only owners whose ID appears in the text of the master or manager JSON array get
				// the menu. If the JSON cannot be parsed, the exception is printed and the flow
				// goes on to the mold check.
				String submember= dataList.get(position).getSubMemberID();
				try {
					JSONObject jS=new JSONObject(submember);
					JSONArray array=jS.getJSONArray("master");
					String master=array.toString();
					JSONArray array1=jS.getJSONArray("manager");
					String manager=array1.toString();
					if (master.contains(application.owner_ownerID)|| manager.contains(application.owner_ownerID)) {

					}
					else {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Users with mold 2 never get the edit and delete menu.
				if (application.mold == 2) {
					return;
				}
				//编辑和删除按钮
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// which follows the item order: 0 is Edit and 1 is Delete.
				builder.setItems(new String[]{"Edit", "Delete"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Intent intent = new Intent(context, ListsProjectEditProjectActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("projectID", dataList.get(position).getProjectID());
								intent.putExtras(bundle);
								startActivityForResult(intent, Code.CODE_EDIT_TASK);
								break;
							case 1:
									new AlertDialog.Builder(context).setTitle(R.string.delete_project)
										.setMessage("Do you want to delete '" + dataList.get(position).getProjectName()+"'?")
										.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {


												// The project is read before the local delete so its
												// ID and sub-member JSON remain available for the
												// notification and the remote sync. The project and
												// its tasks are deleted locally with the same
												// updateTime, so the list updates without waiting
												// for the network.
												String projectID = dataList.get(position).getProjectID();
												String updateTime = Tools.getTimeStr(System.currentTimeMillis());
												ProjectDao projectDao=dbUtils.getProject_projectID(projectID);
												projectDao.setUpdateTime(updateTime);

												//delete project
												dbUtils.deleteProject(projectID, updateTime);
												dbUtils.deleteTaskByProjectID(projectID, updateTime);
												// The same LDao instance is removed from mList by
												// identity, so a later hideCompleted cannot bring
												// the deleted row back; dataList is then trimmed by
												// position.
												mList.remove(dataList.get(position));
												dataList.remove(position);

												if(dataList.size()<=0){
													listView.setVisibility(View.GONE);
													no_data.setVisibility(View.VISIBLE);
												}else{
													listView.setVisibility(View.VISIBLE);
													no_data.setVisibility(View.GONE);
												}
												adapter.setData(dataList);
												adapter.notifyDataSetChanged();


												// Recipients are the master, the first manager and
												// every member, without the current owner. Example:
												// master M, manager A, members B and C, owner A
												// gives [M, B, C]. List.remove(Object) drops only
												// the first match; it is called twice, so up to two
												// copies of the owner ID are removed.
												ArrayList<String> teamID = new ArrayList<>();
												teamID.add(application.owner_masterID);

												JSONObject jsonObject=null;
												try {
													jsonObject = new JSONObject(projectDao.getSubMemberID());
													JSONArray array=jsonObject.getJSONArray("manager");
													teamID.add(array.getJSONObject(0).getString("id"));

													JSONArray array1=jsonObject.getJSONArray("member");
													for(int a=0;a<array1.length();a++){
														JSONObject jsonObject1=array1.getJSONObject(a);
														teamID.add(jsonObject1.getString("id"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

												teamID.remove(application.owner_ownerID);

												NotifiDao notifiDao = new NotifiDao();
												notifiDao.setNotifiID(application.getUUID());
												if (application.owner_name != null && application.owner_name.length() > 0) {
													notifiDao.setContent(application.owner_name + " " + context.getResources().getString(R.string.delete_project_notifi));
												} else {
													notifiDao.setContent(application.owner_email + " " + context.getResources().getString(R.string.delete_project_notifi));
												}
												notifiDao.setMasterID(application.owner_masterID);
												teamID.remove(application.owner_ownerID);
												// The substring strips the brackets from the list's
												// toString, so [M, B, C] is stored as "M, B, C"; an
												// empty list gives an empty string.
												notifiDao.setTeamID(teamID.toString().substring(1, teamID.toString().length() - 1));
												notifiDao.setCreateTime(updateTime);
												notifiDao.setUserID(application.owner_ownerID);
												notifiDao.setProjectOrTaskID(projectDao.getProjectID());
												// Upload 0 marks the notification as pending;
												// DDBProjectAsync calls updateNotifi after the
												// remote insert succeeds.
												notifiDao.setUpload(0);
												notifiDao.setNote("Project");

												dbUtils.insertNotifi(notifiDao);

												// DDBProjectAsync casts its arguments by position,
												// so the project must come first and the
												// notification second.
												new DDBProjectAsync().executeOnExecutor(service,projectDao,notifiDao);


												// The reminder service is stopped and started again
												// after the deletion.
												AlarmNotifiService.stopRemind(context);
												Intent serviceintent = new Intent(context, AlarmNotifiService.class);
												context.startService(serviceintent);

												callBack.callback();


											}
										}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {

										}
									}).show().setCanceledOnTouchOutside(true);

								break;
							default:
								break;
						}
					}
				});
				editDialog = builder.create();
				editDialog.show();
			}
		});
		adapter.setOnCompleteChangeListener(new ProjectAdapter.OnCompleteChangeListener() {
			@Override
			public void onCompleteChangeListener() {
				// Toggling completion in the adapter triggers a full reload and the host callback.
				getData(context);
				callBack.callback();
			}
		});

		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a cancelled screen also reloads. CODE_COMMENT hides the
		// header first; MyDDBAsyn's onPostExecute shows it again if new comments remain.
		switch (requestCode){
			case Code.CODE_EDIT_TASK:
				getData(context);
				callBack.callback();
				new MyDDBAsyn().executeOnExecutor(service);
				break;
			case Code.CODE_COMMENT:
				comment_header.setVisibility(View.GONE);
				getData(context);
				new MyDDBAsyn().executeOnExecutor(service);
				break;
		}
	}

	/**
	 * A single thread runs reloads one at a time in submit order, so results post in the same
	 * order. It is shut down in onDestroy, and execute on a shut-down executor throws
	 * RejectedExecutionException.
	 */
	ExecutorService getDataService= Executors.newSingleThreadExecutor();

	@Override
	public void onDestroy() {
		super.onDestroy();
		getDataService.shutdown();
	}
	private void getData(final Context context) {
		getDataService.execute(new Runnable() {
			@Override
			public void run() {
				// When isPro_arrange is true, the rows keep the database order; otherwise they are
				// sorted by their computed key.
				SharedPreferences preferences_application=context.getSharedPreferences("task_application", Context.MODE_PRIVATE);
				Boolean isPro_arrange=preferences_application.getBoolean("isPro_arrange",false);
				// The local list is built off the main thread and swapped into the field later on
				// the handler's thread.
				final ArrayList<LDao> mList = new ArrayList<LDao>();
				dbUtils.getSetting();

				ArrayList<ProjectDao> pDaos = dbUtils.getAllProject(application.owner_ownerID);
				if (pDaos.size() != 0) {
					long dataTimeMill = System.currentTimeMillis();
					String costTime=Tools.getDayTimeStr(dataTimeMill);

					ArrayList<OwnerDao> ownerDaos = dbUtils.getAllOwner();
					params = new HashMap<>();
					for (int w = 0; w < ownerDaos.size(); w++) {
						params.put(ownerDaos.get(w).getUserID(), Tools.getAvatar(context, ownerDaos.get(w).getIcon()));
					}


					for (int i = 0; i < pDaos.size(); i++) {
						Log.e("project data", "" + pDaos.get(i).getName()+" "+pDaos.get(i).getVisible());
						boolean superMaster = false;
						ArrayList<TaskDao> taskDaos = dbUtils.getUnCompletedTaskByProjectID(pDaos.get(i).getProjectID());
						String holderID="";
						// holderID is the first manager's ID and selects the row avatar.
						// superMaster is true for mold 2, or for mold 1 when the owner's ID is in
						// the member text but not the manager text. On a JSON error, holderID
						// stays empty and superMaster stays false.
						String subMemeberID = pDaos.get(i).getSubMemberID();
						try {
							JSONObject jsonObject=new JSONObject(subMemeberID);
							JSONArray array = jsonObject.getJSONArray("manager");
							holderID=array.getJSONObject(0).getString("id");
							String manager=array.toString();
							String member=jsonObject.getJSONArray("member").toString();
							if(application.mold == 2){
								superMaster = true;
							}else{
								if(application.mold == 1){
									if (!manager.contains(application.owner_ownerID)&&member.contains(application.owner_ownerID)) {
										superMaster = true;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LDao lDao = new LDao();
						lDao.setIsMember(superMaster);
						lDao.setProjectName(pDaos.get(i).getName());
						lDao.setProjectID(pDaos.get(i).getProjectID());
						// The avatar is null when no owner has the holder's ID.
						lDao.setAvatar(params.get(holderID));
						lDao.setHolderID1(pDaos.get(i).getHolderID());
						lDao.setSubMemberID(pDaos.get(i).getSubMemberID());
						String endtime = (pDaos.get(i).getEndTime());
						lDao.setEndTime(application.getEmailDate(endtime));
						//set the label with the red dot
						int badges=dbUtils.getNewCommentCount(pDaos.get(i).getProjectID());
						if (badges>0){
							lDao.setBadge(true);
						}
						else {
							lDao.setBadge(false);
						}
						//移除
						if (superMaster && pDaos.get(i).getVisible()==0) {
							for (int q = 0; q < taskDaos.size(); q++) {
								String subMember = taskDaos.get(q).getSubMember();
								if (!subMember.contains(application.owner_ownerID)) {
									taskDaos.remove(q);
									q--;
								}
							}
						}
						// The total and the uncompleted count are both the size of the filtered
						// task list. wait counts tasks whose end time is not "0" and is
						// numerically below costTime.
						lDao.setTotal(taskDaos.size());
						int num = 0;
						int wait = 0;
						for (int j = 0; j <taskDaos.size(); j++) {
							num++;
							if (!taskDaos.get(j).getEndTime().equals("0")) {
								if(Long.parseLong(costTime)>Long.parseLong(taskDaos.get(j).getEndTime())){
								wait++;}

							}
						}
						lDao.setUncom_num(num);
						lDao.setWait(wait);

						// Start and end times are parsed as long. NumberFormatException is not
						// caught in this runnable, so a non-numeric value ends it before anything
						// is posted.
						long stime = Long.parseLong(pDaos.get(i).getStartTime());
						long etime = Long.parseLong(pDaos.get(i).getEndTime());
						String completeTime = pDaos.get(i).getCompletedTime();

						// Flags are 0 for in progress, 1 for overdue (the only case with color 1),
						// 2 for not started and 3 for completed. Appending digits to the sort key
						// multiplies it by ten or a hundred. With start time 5, overdue keys 5 and
						// in-progress keys 51; a completed time of 5 keys 511. With equal-length
						// times, ascending order puts overdue first, then open projects, then
						// completed ones.
						if (pDaos.get(i).getCompleted() == 0) {
							lDao.setComplete(0);
							if (Long.parseLong(costTime) >= stime && Long.parseLong(costTime)<= etime) {//in progress
								lDao.setDate(application.timeFormatToDate(dataTimeMill, "" + stime, isd_M) + " - " + application.timeFormatToDate(dataTimeMill, etime + "", isd_M));
								lDao.setProjectFlag(0);
								lDao.setProjectColor(0);
								lDao.setDue("Due");
								lDao.setXXcomperaTime(pDaos.get(i).getStartTime()+"1");
							} else if (Long.parseLong(costTime) > etime) {//overdue
								lDao.setDate(application.timeFormatToDate(dataTimeMill, "" + stime, isd_M) + " - " + application.timeFormatToDate(dataTimeMill, etime + "", isd_M));
								lDao.setProjectFlag(1);
								lDao.setProjectColor(1);
								lDao.setDue("Due");
								lDao.setXXcomperaTime(pDaos.get(i).getStartTime());
							} else if (Long.parseLong(costTime) < stime) {//not started
								lDao.setDate(application.timeFormatToDate(dataTimeMill, "" + stime, isd_M) + " - " + application.timeFormatToDate(dataTimeMill, etime + "", isd_M));
								lDao.setProjectFlag(2);
								lDao.setProjectColor(0);
								lDao.setDue("Start");
								lDao.setXXcomperaTime(pDaos.get(i).getStartTime()+"1");
							}

						}else{
							String date=application.timeFormatToDate(dataTimeMill,""+completeTime,isd_M);
							lDao.setComplete(1);
							lDao.setProjectFlag(3);
							lDao.setProjectColor(0);
							lDao.setDue("Completed");
							lDao.setDate("Completed: " +date);
							lDao.setXXcomperaTime(pDaos.get(i).getCompletedTime()+"11");
						}
						mList.add(lDao);
					}

					// Rows are sorted ascending by key, and then completed rows are reordered by
					// descArrange.
					if(!isPro_arrange){
						Collections.sort(mList, new Comparator<LDao>() {
							@Override
							public int compare(LDao o1, LDao o2) {
								long xx1 = Long.parseLong(o1.getXXcomperaTime());
								long xx2 = Long.parseLong(o2.getXXcomperaTime());
								if (xx1 == xx2) {
									return 0;
								} else if (xx1 > xx2) {
									return 1;
								} else {
									return -1;
								}
							}
						});
						descArrange(mList);
					}
				}

				// Set the data after reading.

				final ArrayList<LDao> arrayList = (ArrayList<LDao>)mList.clone();
				if (hideComplete == 1) {
					Iterator<LDao> iterator = arrayList.iterator();
					while (iterator.hasNext()) {
						LDao lists_item = iterator.next();
						if (lists_item.getComplete() == 1) {
							iterator.remove();
						}
					}
				}
				// The list swap is posted before message -1 on the same looper, so the adapter
				// rebinds only after dataList holds the new rows.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ProjectTasksFragment.this.mList = mList;
						dataList.clear();
						dataList.addAll(arrayList);
					}
				});
				handler.sendEmptyMessage(-1);
			}
		});
	}

	/**
	 * Any pair that includes an uncompleted row compares as equal; only two completed rows are
	 * ordered, larger key first. Collections.sort is stable, so pairs reported equal keep their
	 * order from the earlier sort.
	 */
	public  void descArrange(ArrayList<LDao> lists_items) {
		Collections.sort(lists_items, new Comparator<LDao>() {
			@Override
			public int compare(LDao o1, LDao o2) {
				if(o1.getDue().equals("Completed")&&o2.getDue().equals("Completed")){
					long xx1 = Long.parseLong(o1.getXXcomperaTime());
					long xx2 = Long.parseLong(o2.getXXcomperaTime());

					if (xx1 == xx2) {
						return 0;
					} else if (xx1 > xx2) {
						return -1;
					}  else {
						return 1;
					}
				}else{
					return 0;
				}
			}
		});
	}
	/**
	 * Refresh the data.
	 */
	@Override
	public void refreshData(final Context context, String fragmentName, String key, String type, final int state) {
		super.refreshData(context,fragmentName, key, type, state);
		// Only the item_project name is handled here; the state becomes hideComplete before the
		// reload and the comment sync.
		if (fragmentName.equals("item_project")) {
			hideComplete = state;
			getData(context);
			new MyDDBAsyn().executeOnExecutor(service);
		}
	}

	/**
	 * Hide completed project.
	 */
	@Override
	public void hideCompleted(int state) {
		super.hideCompleted(state);
		hideComplete = state;
		// Returns early if mList has not been created yet. Otherwise dataList is refilled on the
		// calling thread from a filtered copy, and message -1 rebinds the adapter.
		if (mList == null) return;
		ArrayList<LDao> arrayList = (ArrayList<LDao>) mList.clone();
		if (state == 1) {
			Iterator<LDao> iterator = arrayList.iterator();
			while (iterator.hasNext()) {
				LDao lists_item = iterator.next();
				if (lists_item.getComplete() == 1) {
					iterator.remove();
				}
			}
		}
		dataList.clear();
		dataList.addAll(arrayList);
		handler.sendEmptyMessage(-1);
	}

	/**
	 * Returns the shown projects as maps of name, end time and completion.
	 */
	@Override
	public List<Map<String, Object>> callbackData() {
		// Built from dataList, so hidden completed rows are left out. itemType is always 1, time
		// is the formatted end time, and complete is the row's 0 or 1 flag.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LDao daos : dataList) {
			Map<String, Object> map = new HashMap<String, Object>();
			String projectName = daos.getProjectName();
			String projectDate = daos.getEndTime();
			int flag = daos.getComplete();
			map.put("itemType", 1);
			map.put("name", projectName);
			map.put("time", projectDate);
			map.put("complete", flag);
			list.add(map);
		}
		return list;
	}

	/**
	 * Returns the status flag of the owner's entry, checking master, then manager, then each
	 * member; a later matching member overrides an earlier one. Returns true when the owner is not
	 * found or a JSONException is thrown.
	 */
	public Boolean getShowCommentStatus(String submember){
		Boolean join = true;

		try {
			JSONObject jSonObject = new JSONObject(submember);
			JSONObject JSMaster = (JSONObject) jSonObject.get("master");
			JSONObject JSManager = (JSONObject) jSonObject.get("manager");
			if(JSMaster.get("id").equals(application.owner_ownerID)){
				join = JSMaster.getBoolean("status");
			}else if(JSManager.get("id").equals(application.owner_ownerID)){
				join = JSManager.getBoolean("status");
			}else{
				JSONArray JSMember = jSonObject.getJSONArray("member");

				for (int i = 0; i < JSMember.length(); i++) {
					JSONObject JSMemberJob = (JSONObject) JSMember.get(i);
					if(JSMemberJob.get("id").equals(application.owner_ownerID)){
						join = JSMemberJob.getBoolean("status");
					}
				}
			}
		}catch (JSONException e){
		}
		return join;
	}

	/**
	 * Orders comments by update time, newest first, and breaks ties by comparing create times as
	 * strings in ascending order. Example: update times 300 and 200 put the 300 comment first.
	 */
	public class GameRecordComparator implements Comparator<CommentDao> {

		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		public int compare(CommentDao o1, CommentDao o2) {
			long xx1 = Long.parseLong(o2.getUpdateTime());
			long xx2 = Long.parseLong(o1.getUpdateTime());
			int result = (xx1 < xx2) ? -1 : ((xx1 == xx2) ? 0 : 1);
			if (result == 0){
				return o1.getCreateTime().compareTo(o2.getCreateTime());
			}
			return result;
		}
	}

	/**
	 * Returns "A" when new comments exist, "B" when there are none or the device is offline, and
	 * an empty string after an exception. In that last case, onPostExecute leaves the header
	 * unchanged.
	 */
	class MyDDBAsyn extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
						if(application.isNetworkConnected(context)){
						isVisibleBageView = false;
						ArrayList<CommentDao> commentDaos = new ArrayList<CommentDao>();
						if(application.isNetworkConnected(context)){
							// A sync time missing from preferences defaults to 0 before being
							// formatted. Summary rows updated since that time are fetched for the
							// current master and owner.
							long sync_time = sharedPreferences.getLong("sync_time",0);
							String time = Tools.getTimeStr(sync_time);
							List<TaskifySummaryTable> taskifySummaryTables = TaskifyTableAmazonawsUntils.getCommentIndexKeyToUpdateTime(application.owner_masterID, application.owner_ownerID,time);
							// A fetched row is kept only if its LPTID matches a listed project and
							// dbUtils.isComment is true for its data ID. Each kept row is stored
							// locally as a new comment with isNew set to 1.
							for (int j = 0; j < taskifySummaryTables.size(); j++) {
								for (int i = 0; i < dataList.size(); i++) {
									if (taskifySummaryTables.get(j).getLPTID().equals(dataList.get(i).getProjectID())) {

										if (dbUtils.isComment(taskifySummaryTables.get(j).getDataID())) {
											CommentDao commentDao = new CommentDao();
											commentDao.setContent(taskifySummaryTables.get(j).getTitle());
											commentDao.setCommentID(taskifySummaryTables.get(j).getDataID());
											commentDao.setCreateTime(taskifySummaryTables.get(j).getCreateTime());
											commentDao.setUserID(taskifySummaryTables.get(j).getOwnerID());
											commentDao.setSubMember(taskifySummaryTables.get(j).getSubMemberID());
											commentDao.setProjectID(taskifySummaryTables.get(j).getLPTID());
											commentDao.setUpdateTime(taskifySummaryTables.get(j).getUpdateTime());
											commentDao.setUpload(taskifySummaryTables.get(j).getUpload());
											commentDao.setIsNew(1);
											commentDaos.add(commentDao);
											dbUtils.insertComment(commentDao);
										}
									}
								}
							}

						// All new comments for the owner are reread from the database. The HashSet
						// round trip drops duplicates by CommentDao equality but loses order, so
						// the sort afterwards restores a defined order.
						ArrayList<CommentDao> new_item =dbUtils.getNewComment_ownerID(application.owner_ownerID);
						for (int i = 0; i <new_item.size() ; i++) {
						}
						new_comments.clear();
						new_comments.addAll(new_item);
						HashSet h = new HashSet(new_comments);
						new_comments.clear();
						new_comments.addAll(h);
						Collections.sort(new_comments , new GameRecordComparator());
						many = new_comments.size();
						if (many != 0 ){
							return "A";
						}
						else {
							return "B";
						}
						}
						return "B";
					}

			}catch (Exception e){
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// The host callback runs and message 2 is sent whatever the result, so the badge flag
			// is always forwarded.
			callBack.callback();
			if (result.equals("A")) {
				isVisibleBageView = true;
				comment_header.setVisibility(View.VISIBLE);
				comment_count_tv.setText("" + many);
				if (new_comments.size() > 0 && params != null && params.size() > 0){
					// The avatar shown is that of the last comment in sorted order, the one with
					// the oldest update time; it is skipped when no avatars were loaded.
					img_user_icon.setImageBitmap(params.get(new_comments.get(many - 1).getUserID()));
				}

				comment_header.setOnClickListener(new View.OnClickListener() {//opens the list of new comments
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProjectCommentsActivity.class);
						Bundle bundle = new Bundle();
						// The whole list goes as a Serializable extra; the screen returns with
						// CODE_COMMENT, which hides the header and syncs again.
						bundle.putSerializable("comments", new_comments);
						intent.putExtras(bundle);
						startActivityForResult(intent,Code.CODE_COMMENT);
					}
				});
			}
			else if (result.equals("B")) {
				isVisibleBageView = false;
				comment_header.setVisibility(View.GONE);
			}
			handler.sendEmptyMessage(2);
			super.onPostExecute(result);
		}
	}

	/**
	 * The handler is bound to the looper of the thread that creates the fragment. Message -1
	 * switches between the list and the empty view and rebinds dataList. Message 2 passes the
	 * badge flag to the host. Returning false lets Handler.handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					if(dataList.size()<=0){
						listView.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}else{
						listView.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
					}


					adapter.setData(dataList);
					adapter.notifyDataSetChanged();


					break;
				case 2:
					onNewCommentListener.onNewCommentListener(isVisibleBageView);
					break;
			}
			return false;
		}
	});

	/**
	 * Does nothing when offline, so the local delete stands alone. Online, it runs these steps in
	 * order: delete the not-yet-uploaded tasks remotely, remove the project's comments, delete the
	 * project, insert the notification as summary item type 5, then send push messages. Any
	 * exception stops the remaining steps.
	 */
	class DDBProjectAsync extends AsyncTask<Object,Integer,String>{
		@Override
		protected String doInBackground(Object... params) {
			try {
				if(application.isNetworkConnected(context)){
				ProjectDao projectDao=(ProjectDao) params[0];
				String projectID=projectDao.getProjectID();
				// A new timestamp is taken here, so the remote rows and the upload marks carry a
				// later time than the local delete.
				String updateTime=Tools.getTimeStr(Tools.getTimeNow());
				List<TaskDao> taskDaos=dbUtils.getTaskNotUploadByprojectID(projectID);
				for (int a=0;a<taskDaos.size();a++){
					TaskDao taskDao=taskDaos.get(a);
					taskDao.setUpdateTime(updateTime);
					TaskifyTableAmazonawsUntils.deleteTaskItem(taskDao);
				}
				dbUtils.changeTaskUploadByProOrListID(projectID,updateTime);

				Cursor cursor=dbUtils.getCommentDeleteByProjectID(projectID);
				try {
					while (cursor.moveToNext()){
						String commentID=cursor.getString(0);
						TaskifyTableAmazonawsUntils.removeSummaryItem(commentID);
					}
				} finally {
					// The cursor is closed even when a remote removal throws.
					cursor.close();
				}
				dbUtils.deleteComment(projectID);

				projectDao.setUpdateTime(updateTime);
				TaskifyTableAmazonawsUntils.deleteProjectItem(projectDao);
				dbUtils.changeProjectUpload(projectDao.getCompleted(),projectID,updateTime,projectDao.getCompletedTime());

				NotifiDao notifiDao=(NotifiDao) params[1];
				//上传到summary表
				TaskifySummaryTable item10 = new TaskifySummaryTable();
				item10.setDataID(notifiDao.getNotifiID());
				item10.setTitle(notifiDao.getContent());
				item10.setMasterID(notifiDao.getMasterID());
				item10.setTeamID(notifiDao.getTeamID());
				item10.setCreateTime(updateTime);
				item10.setUpdateTime(updateTime);
				item10.setOwnerID(notifiDao.getUserID());
				item10.setLPTID(notifiDao.getProjectOrTaskID());
				item10.setUpload(1);
				item10.setNote(notifiDao.getNote());
				item10.setItemType(5);

				TaskifyTableAmazonawsUntils.insertItem(item10);
				dbUtils.updateNotifi(notifiDao.getNotifiID(),updateTime);

				// Push goes only to owners with a device token whose user ID appears in the member
				// or manager array text, excluding the current owner, and only if their project
				// notification setting is 1.
				if(application.isHaveToken){
					List<OwnerDao> publishEntities = new ArrayList<>();
					String sub_member = projectDao.getSubMemberID();
					JSONObject jsonObject = new JSONObject(sub_member);
					JSONArray memberarray = jsonObject.getJSONArray("member");
					String memberids = memberarray.toString();
					JSONArray managerarray = jsonObject.getJSONArray("manager");
					ArrayList<OwnerDao> ownerDaos = dbUtils.getAllOwner();
					for (int i = 0; i < ownerDaos.size(); i++) {
						if(ownerDaos.get(i).getDeviceToken()!=null){
							String email = ownerDaos.get(i).getUserID();
							if(memberids.contains(email)|| managerarray.toString().contains(email)){
								if(!email.equals(application.owner_ownerID)){
									publishEntities.add(ownerDaos.get(i));
								}
							}
						}
					}
					AwsPushHelper awsPushHelper=new AwsPushHelper(context);
					for (int i = 0; i < publishEntities.size(); i++) {
						if(publishEntities.get(i).getNotifProject()==1){
							String noEmail = publishEntities.get(i).getUserID();
							if(!noEmail.equals(application.owner_ownerID)){
								String userinfo=publishEntities.get(i).getDeviceToken();
								try {
									// The device token field is a JSON object; each key is sent
									// with its value. A 140-character key uses the Android
									// platform constant, a 64-character key the iOS one, and keys
									// of other lengths are skipped. A bad JSON value skips only
									// that owner.
									JSONObject jsonTokens=new JSONObject(userinfo);
									Iterator<String> iterator=jsonTokens.keys();
									while (iterator.hasNext()){
										String email=iterator.next();
										String email1=jsonTokens.getString(email);
										if (email.length() == 140){
											awsPushHelper.publishDeleteProjectShift(email1,email,projectDao,item10.getDataID(), Constants.ANDROID_PLATFORM,awsPushHelper.attributesMap);
											Log.i("Tag","发送成功  android Token:"+email);
										}else if (email.length() == 64){
											awsPushHelper.publishDeleteProjectShiftIOS(email1,email,projectDao,item10.getDataID(), Constants.IOS_PLATFORM,awsPushHelper.attributesMap);
											Log.i("Tag","发送成功  IOS Token:"+email);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

		}


	}

}
