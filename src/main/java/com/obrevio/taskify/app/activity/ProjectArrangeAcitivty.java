/*
 * Shows the owner's projects in a drag-sortable list so the user can reorder them, then rewrites
 * the project table in that order on Save. onCreate reads the hideComplete extra and the
 * isPro_arrange preference, then show() builds one LDao row per project on a single-thread
 * executor and posts to mHandler, which copies the rows into the adapter on the main thread. Drops
 * reorder only the adapter's own list. Save reads that order, calls clearProject, reinserts every
 * project in that order and sets isPro_arrange so later loads skip the default sort.
 */
package com.obrevio.taskify.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.LDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class ProjectArrangeAcitivty extends BaseActivity{
	private RoutineAdapter listadapter;
	private DragSortListView listview;
	private DatebaseUtil dbutil;
	/**
	 * Filled on the worker thread and handed to the adapter, which copies it, so drag reorders
	 * never touch this list.
	 */
	private List<LDao> mList;
	private ExecutorService service;
	/**
	 * Shared field reused by the load loop; each iteration assigns a new LDao before adding it, so
	 * rows stay distinct.
	 */
	private LDao entity;
	private Toolbar toolbar;
	private ArrayList<ProjectDao> projectDaos;
	private ArrayList<ProjectDao> projectDaos1;
	/**
	 * Projects in the order they are written back on Save.
	 */
	private ArrayList<ProjectDao> arrange_pros;
	
	private ArrayList<TaskDao> taskDaos;
	private ArrayList<TaskDao> taskDaos1;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor1;
	private SettingDao settingDao;
	private String nowTime;
	/**
	 * True once a custom order has been saved; when false, show() sorts rows by their comparison
	 * key.
	 */
	private Boolean is_arrange;
	
	/**
	 * 1 drops completed projects from the list; 0 keeps them.
	 */
	private int hideComplete;
	
	String com_2;
	private char[] d_M_y;
	/**
	 * True only when the locale's date order starts with the day, so labels print day before
	 * month.
	 */
	private boolean isd_M;
	
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_manage_arrange);
		
		// Defaults to 0 when the extra is absent, so completed projects are shown.
		hideComplete = getIntent().getIntExtra("hideComplete", 0);
		
		application=(MyApplication) getApplication();
		dbutil = new DatebaseUtil(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.arrange_project));
		setSupportActionBar(toolbar);
		listview = (DragSortListView) findViewById(R.id.edit_routines_listview);
		listadapter = new RoutineAdapter(this);
		listview.setAdapter(listadapter);
		
		listview.setDragEnabled(true);
		// Drops go to onDrop, which moves the row inside the adapter.
		listview.setDropListener(onDrop);

		// One worker thread runs loads one at a time off the main thread; it is shut down in
		// onDestroy.
		service = Executors.newSingleThreadExecutor();
		
		mySharedPreferences = getSharedPreferences("task_application",
				Activity.MODE_PRIVATE);
        editor1 = mySharedPreferences.edit();
        // Defaults to false, so before any save the rows are sorted by time.
        is_arrange=getSharedPreferences("task_application",Activity.MODE_PRIVATE).getBoolean("isPro_arrange", false);
		
		show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.save:			
			// Full rows are read before clearProject so they can be reinserted afterwards.
			ArrayList<ProjectDao> allPros = dbutil.getAllProject(MyApplication.owner_ownerID);
			dbutil.clearProject();
			
			arrange_pros=new ArrayList<ProjectDao>();
			
            // rebuild the project table in the order shown in the list; projects not shown follow
            for(int ii=0;ii<listadapter.getCount();ii++){
            	// Each match is removed from allPros with i-- to stay on the next element, so a
            	// project is added once and allPros keeps only projects absent from the list; e.g.
            	// list B, A with allPros A, B, C gives B, A, then C.
            	for(int i=0;i<allPros.size();i++){
            		if(((LDao) listadapter.getItem(ii)).getProjectID().equals(allPros.get(i).getProjectID())){
            			arrange_pros.add(allPros.get(i));
            			allPros.remove(allPros.get(i));
            			i--;
            		}
            	}
            }
            arrange_pros.addAll(allPros);
            
            for(int i=0;i<arrange_pros.size();i++){
            	dbutil.insertProject(arrange_pros.get(i));
            	System.out.println(arrange_pros.get(i).getName());
            	
            }
            // commit writes synchronously before finish, so the next load sees the flag and keeps
            // the stored order.
            editor1.putBoolean("isPro_arrange", true);        
    		editor1.commit();
    		finish();
            
            break;
        }
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Loads projects and their tasks on the executor, derives counts, a date label, a status flag
	 * and a sort key for each, then signals mHandler.
	 */
	public void show() {

		
		// The returned chars name the date fields in locale order; only a leading 'd' sets isd_M
		// true.
		d_M_y=DateFormat.getDateFormatOrder(this);
		if(d_M_y[0]=='d'){
			isd_M=true;
		}else if(d_M_y[0]=='M'){
			isd_M=false;
		}else if(d_M_y[0]=='y'){
			isd_M=false;
		}else{
			isd_M=false;
		}

		// Fresh lists each call; the worker fills mList and the handler passes it on.
		mList = new ArrayList<LDao>();
		projectDaos = new ArrayList<ProjectDao>();
        projectDaos1 = new ArrayList<ProjectDao>();
		service.execute(new Runnable() {

			@Override
			public void run() {
				projectDaos = dbutil.getAllProject(MyApplication.owner_ownerID);
				settingDao = dbutil.getSetting();
								
				// i-- after removal keeps the loop from skipping the element that shifts into slot
				// i.
				if (hideComplete == 1) {
					for (int i = 0; i < projectDaos.size(); i++) {
		            	if(projectDaos.get(i).getCompleted() ==1){
		                    projectDaos.remove(i);
		                    i--;
		            	}
		            }
				}
				
				// nowTime and the stored start, end and task end times are all parsed as longs and
				// compared, so they must share one numeric format.
				nowTime = Tools.getDayTimeStr(Tools.getTimeNow());

				for (int i = 0; i < projectDaos.size(); i++) {
					entity = new LDao();
					entity.setProjectName(projectDaos.get(i).getName());
					entity.setProjectID(projectDaos.get(i).getProjectID());

					taskDaos = dbutil.getTask_proOrListID(projectDaos.get(i).getProjectID());
					
					if(MyApplication.mold==2&&projectDaos.get(i).getVisible()==0){//协作，显示自己分的task
						for(int j=0;j<taskDaos.size();j++){
							
							// Tasks not assigned to the owner are dropped, so the counts below
							// cover only the owner's tasks.
							if(!taskDaos.get(j).getSubMember().contains(MyApplication.owner_ownerID)){
								taskDaos.remove(j);
				                j--;
							}
							
						}
					}
					
					// When this setting is 1, completed tasks are removed before counting, so
					// total covers only open tasks.
					if (settingDao.getShowProjectTaskCompletion() == 1) {
						for (int ii = 0; ii < taskDaos.size(); ii++) {
			            	if(taskDaos.get(ii).getCompleted() ==1){
			                    taskDaos.remove(ii);
			                    ii--;
			            	}
			            }
					}
					
					entity.setTotal(taskDaos.size());

					int uncomp_num = 0;
					int waits = 0;
					// waits counts tasks whose end time is before now, completed or not;
					// uncomp_num counts tasks with completed 0.
					for (int k = 0; k < taskDaos.size(); k++) {

						if (Long.parseLong(nowTime) > Long.parseLong(taskDaos.get(k).getEndTime())) {
							waits = waits + 1;
						}
						if (taskDaos.get(k).getCompleted() == 0) {
							uncomp_num = uncomp_num + 1;
						}
					}
					entity.setUncom_num(uncomp_num);
					entity.setWait(waits);

					// start and end are fields declared at the bottom of the class, written here
					// by the worker thread.
					start = Long.parseLong(projectDaos.get(i).getStartTime());
					end = Long.parseLong(projectDaos.get(i).getEndTime());
					com_2 = projectDaos.get(i).getCompletedTime();

					
					// Three separate checks: now within the inclusive start..end range gives flag
					// 0, after end gives flag 1 with red text, before start gives flag 2;
					// completed projects get flag 3.
					if (projectDaos.get(i).getCompleted() == 0) {
						entity.setComplete(0);
						if ((Long.parseLong(nowTime) >= start)&& (Long.parseLong(nowTime) <= end)) {
							// The key is the start time with digits appended: with start 500 an
							// active project keys 5001, an overdue one 500 and a completed one
							// 50011, so for equal starts overdue sorts first and completed last.
							entity.setXXcomperaTime(projectDaos.get(i)
									.getStartTime() + "1");

							// The "MM dd" pattern yields month and day separated by a space, so
							// split gives the month at index 0 and the day at index 1.
							String st = MyApplication.timeStamp2Date(start + "", "MM dd");
							String[] st_2 = st.split(" ");
							String st_22;
							
							// Day-first locales get day then month; all others get month then day.
							if(isd_M){
								st_22=st_2[1]+" "+MyApplication.ChangeMM(st_2[0]);
							}else{
								st_22=MyApplication.ChangeMM(st_2[0])+" "+st_2[1];
							}

							String ed = MyApplication.timeStamp2Date((end + ""), "MM dd");
							String[] ed_2 = ed.split(" ");
							String ed_22;
							
							if(isd_M){
								ed_22=ed_2[1]+" "+MyApplication.ChangeMM(ed_2[0]);
							}else{
								ed_22=MyApplication.ChangeMM(ed_2[0])+" "+ed_2[1];
							}

							entity.setDate(st_22 + " - " + ed_22);
							entity.setProjectFlag(0);
							entity.setProjectColor(0);
							entity.setDue("Due");
						}

						if (Long.parseLong(nowTime) > end) {
							entity.setXXcomperaTime(projectDaos.get(i)
									.getStartTime());
							String st = MyApplication.timeStamp2Date(start + "",
									"MM dd");
							String[] st_2 = st.split(" ");
							String st_22;
							
							if(isd_M){
								st_22=st_2[1]+" "+MyApplication.ChangeMM(st_2[0]);
							}else{
								st_22=MyApplication.ChangeMM(st_2[0])+" "+st_2[1];
							}

							String ed = MyApplication.timeStamp2Date((end + ""),
									"MM dd");
							String[] ed_2 = ed.split(" ");
							String ed_22;
							
							if(isd_M){
								ed_22=ed_2[1]+" "+MyApplication.ChangeMM(ed_2[0]);
							}else{
								ed_22=MyApplication.ChangeMM(ed_2[0])+" "+ed_2[1];
							}

							entity.setDate(st_22 + " - " + ed_22);
							entity.setProjectFlag(1);
							entity.setProjectColor(1);
							entity.setDue("Due");
						}

						if (Long.parseLong(nowTime) < start) {
							entity.setXXcomperaTime(projectDaos.get(i)
									.getStartTime() + "1");

							String st = MyApplication.timeStamp2Date(start + "", "MM dd");
							String[] st_2 = st.split(" ");
							String st_22;
							
							if(isd_M){
								st_22=st_2[1]+" "+MyApplication.ChangeMM(st_2[0]);
							}else{
								st_22=MyApplication.ChangeMM(st_2[0])+" "+st_2[1];
							}

							String ed = MyApplication.timeStamp2Date((end + ""), "MM dd");
							String[] ed_2 = ed.split(" ");
							String ed_22;
							
							if(isd_M){
								ed_22=ed_2[1]+" "+MyApplication.ChangeMM(ed_2[0]);
							}else{
								ed_22=MyApplication.ChangeMM(ed_2[0])+" "+ed_2[1];
							}

							entity.setDate(st_22 + " - " + ed_22);
							entity.setProjectFlag(2);
							entity.setProjectColor(0);
							entity.setDue("Start");
						}
						
					} else {

						// Completed projects show their completion time instead of a start-end
						// range.
						String st = MyApplication.timeStamp2Date(com_2 + "", "MM dd");
						String[] st_2 = st.split(" ");
						String st_22;
						
						if(isd_M){
							st_22=st_2[1]+" "+MyApplication.ChangeMM(st_2[0]);
						}else{
							st_22=MyApplication.ChangeMM(st_2[0])+" "+st_2[1];
						}

						entity.setComplete(1);
						entity.setProjectFlag(3);
						entity.setProjectColor(0);
						entity.setDue("Completed");
						entity.setDate(st_22);

						entity.setXXcomperaTime(projectDaos.get(i).getStartTime()+ "11");
					}

					mList.add(entity);
				}
								
				// Ascending numeric sort on the key; skipped once a custom order is saved so the
				// database order stands.
				if(!is_arrange){
                 Collections.sort(mList, new Comparator<LDao>() {
					
					@Override
					public int compare(LDao lhs, LDao rhs) {
						long t1 = Long.parseLong(lhs.getXXcomperaTime());
						long t2 = Long.parseLong(rhs.getXXcomperaTime());
						if (t1 == t2) {
							return 0;
						} else if (t1 > t2) {
							return 1;
						} else {
							return -1;
						}
					}
				});
				}

				// Adapter updates must run on the main thread, so the worker only sends a message.
				mHandler.sendEmptyMessage(0);
				
			}
		});

	}

	private DropListener onDrop = new DropListener() {		
		// The adapter's copy of the list is reordered here; Save stores the adapter's order.
		@Override
		public void drop(int from, int to) {
			// A drop onto the same slot changes nothing.
			if (from != to) {
				LDao item = (LDao) ((RoutineAdapter) listadapter).getItem(from);
				((RoutineAdapter) listadapter).remove(from);
				((RoutineAdapter) listadapter).insert(item, to);

			}
		}

	};

	/**
	 * Any message refreshes the adapter from mList; the message contents are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listadapter.setData(mList);
			listadapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Holds its own copy of the rows; drops reorder this copy and Save reads it through getCount
	 * and getItem.
	 */
	class RoutineAdapter extends BaseAdapter{

		private List<LDao> mList;
		private Context context;
		
		public RoutineAdapter(Context context){
			dbutil=new DatebaseUtil(context);
			this.context=context;
			mList=new ArrayList<LDao>();
		}
		/**
		 * Clears and copies, so later changes to the passed list don't reach the adapter.
		 */
		public void setData(List<LDao> msl){
			mList.clear();		
			mList.addAll(msl);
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
			// Positions double as ids, so an id changes whenever a row is dragged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// Rows are recycled: a new view builds a Holder once, a reused view gets it back from
			// the tag.
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(ProjectArrangeAcitivty.this, R.layout.
						project_activity_manage_item, null);

				holder.project_name = (TextView) convertView.findViewById(R.id.project_name);
				holder.tv2 = (TextView) convertView.findViewById(R.id.date);
				holder.tv3=(TextView) convertView.findViewById(R.id.overdue);
				holder.tv4=(TextView) convertView.findViewById(R.id.num);
				holder.tv5=(TextView) convertView.findViewById(R.id.textView1);
				holder.iv = (ImageView) convertView.findViewById(R.id.project_stats);
				holder.drag_handle=(ImageView) convertView.findViewById(R.id.drag_handle);

				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}

			holder.project_name.setText(mList.get(position).getProjectName());
			// The flag (0 to 3) selects the status image level.
			holder.iv.setImageLevel(mList.get(position).getProjectFlag());
			
			// Overdue count and its label are hidden when no task is overdue.
			if(mList.get(position).getWait() == 0){
				holder.tv3.setVisibility(View.GONE);
				holder.tv5.setVisibility(View.GONE);
			}else{
				holder.tv3.setText(mList.get(position).getWait() + "");
				holder.tv3.setTextColor(Color.RED);
				holder.tv3.setVisibility(View.VISIBLE);
				holder.tv5.setVisibility(View.VISIBLE);
			}
			
			if(mList.get(position).getTotal() == 0){
				holder.tv4.setVisibility(View.GONE);
				holder.tv4.setText(mList.get(position).getTotal()+"");
			}else{
				holder.tv4.setVisibility(View.VISIBLE);
				holder.tv4.setText(mList.get(position).getTotal() + "");
			}
			
			// Only overdue projects (color 1) get a red date.
			if(mList.get(position).getProjectColor()==1){
				holder.tv2.setTextColor(Color.RED);
			}else{
				holder.tv2.setTextColor(Color.GRAY);
			}
			
			// setFlags replaces all paint flags, and recycled views need the else branch to clear
			// a strike-through left by an earlier completed row.
			if(mList.get(position).getComplete() == 1){
				holder.project_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.project_name.setTextColor(Color.GRAY);
				holder.tv2.setText("Completed: " + mList.get(position).getDate());
			}else{
				holder.project_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.project_name.setTextColor(context.getResources().
						getColor(R.color.ziti_black));
				holder.tv2.setText(mList.get(position).getDate());
			}
			
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		class Holder{
			public TextView project_name;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;
			public TextView tv;
			public TextView tv1;
			
			public ImageView iv;
			public ImageView drag_handle;
			public ImageView iv1;
		}
		
		/**
		 * Both edits notify the list so the dragged row redraws in its new slot.
		 */
		public void remove(int position) {
			mList.remove(position);
			notifyDataSetChanged();
		}

		public void insert(LDao element, int position) {
			mList.add(position, element);
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("111111  destroy");
		// Stops new tasks; a load already running still finishes and posts its message.
		service.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Shared with the worker loop, which overwrites them for each project.
	 */
	long start = 0;
	long end = 0;
}
