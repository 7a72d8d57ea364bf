/*
 * Shows a list of comments passed in through the launching intent's "comments" extra. Each row
 * shows the comment text, its project's name, the commenter's avatar and a formatted update time.
 * onCreate reads the extras and the system 12/24-hour setting, then starts MyDDBAsyn on the
 * thread-pool executor. Its background step looks up each comment's project and owner icon through
 * DatebaseUtil and fills four parallel lists in comment order. Afterwards MyAdapter binds those
 * lists to the ListView, and tapping a row opens the task screen for that comment's project and
 * closes this one.
 */
package com.obrevio.taskify.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class ProjectCommentsActivity extends BaseActivity {
	/**
	 * Comments from the intent. Row positions in the ListView index straight into this list, so
	 * its order must match the four display lists below.
	 */
	private ArrayList<CommentDao> new_comments;
	/**
	 * Index-aligned display columns filled by MyDDBAsyn: entry i of each list belongs to
	 * new_comments entry i.
	 */
	private ArrayList<String>conents,names,times;
	private ArrayList<Bitmap> icons;
	/**
	 * Static, so the value set from the system setting in onCreate is shared by every instance;
	 * setTimeStyle reads it on the worker thread.
	 */
	private  static boolean is24=(true);

	private DatebaseUtil dbutil;
	private ListView listView;
	private Toolbar toolbar;
	/**
	 * Reassigned for each comment in the background loop, so afterwards it holds only the last
	 * project looked up.
	 */
	private ProjectDao project;
	private ProgressBar progressBar;
	//线程池
	private ThreadPoolManager threadPoolManager;
	private ExecutorService service;
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_newcomments);
		application = (MyApplication) getApplication();
		threadPoolManager=ThreadPoolManager.getTnstance();
		service=threadPoolManager.getThread();
		Bundle extras=getIntent().getExtras();
		// The launching intent must supply this extra; doInBackground iterates it and the click
		// handler indexes it.
		new_comments=(ArrayList<CommentDao>) extras.getSerializable("comments");
		dbutil=new DatebaseUtil(ProjectCommentsActivity.this);
		names=new ArrayList<>();
		icons=new ArrayList<>();
		conents=new ArrayList<>();
		times=new ArrayList<>();
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	    listView=(ListView)findViewById(R.id.listView1);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);

		// A null setting is treated like "24", so only an explicit non-24 value selects the
		// 12-hour style.
		String timeFormat = android.provider.Settings.System.getString(
				ProjectCommentsActivity.this.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		if (timeFormat == null) {
			is24 = true;
			Date date = new Date();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		} else if (timeFormat
				.equals("24")) {
			is24 = true;
			Date date = new Date();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		} else {
			is24 = false;
			Date date = new Date();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd  hh:mm a");
		}

		// Runs on the pool's executor rather than AsyncTask's default one. The lists above must
		// already be allocated, because the task appends to them.
		MyDDBAsyn myddb=new MyDDBAsyn();
		myddb.executeOnExecutor(service);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After handling the Up button the call still falls through to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns a stored time string into display text. The application converts it to a time value,
	 * which is formatted once by timeStamp2Date1 and once with an explicit pattern. Both results
	 * are split on spaces. When the first token matches the first token of the current time under
	 * the default SimpleDateFormat pattern, only the clock part is returned. Otherwise the first
	 * token comes first, then two spaces and the clock part.
	 */
	public String  setTimeStyle(String timStr){
		long time=application.timeStrToDate(timStr);
		if(is24){
			String Allstart_time=application.timeStamp2Date1(time+"");

			String Allstart_time1=application.timeStamp2Date(time, "yyyy/MM/dd HH:mm");
			SimpleDateFormat   simpleDateFormat   =   new   SimpleDateFormat();
			String   format   =   simpleDateFormat.format(new Date());
			String[] start_Str=Allstart_time.split(" ");
			String[] now_Str=format.split(" ");
			String[]timeStampStart=Allstart_time1.split(" ");

			// The same-day test compares only the first space-separated tokens, so it relies on
			// both formats putting the date first in the same form.
			if(start_Str[0].equals(now_Str[0]))
			{
				return timeStampStart[1];
			}
			return start_Str[0]+"  "+timeStampStart[1];
		}else{
			String Allstart_time=application.timeStamp2Date1(time+"");

			// This pattern yields three tokens: the date, h:mm and AM or PM. A value at 9:05 in
			// the evening therefore returns "9:05 PM" when the dates match.
			String Allstart_time1=application.timeStamp2Date(time, "yyyy/MM/dd h:mm a");

			SimpleDateFormat   simpleDateFormat   =   new   SimpleDateFormat();
			String   format   =   simpleDateFormat.format(new Date());
			String[] start_Str=Allstart_time.split(" ");
			String[] now_Str=format.split(" ");
			String[]timeStampStart=Allstart_time1.split(" ");

			if(start_Str[0].equals(now_Str[0]))
			{
				return timeStampStart[1]+" "+timeStampStart[2];
			}
			return start_Str[0]+"  "+timeStampStart[1]+" "+timeStampStart[2];
		}
	}

	class MyDDBAsyn extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			// Hides the list behind the progress bar until the background step finishes.
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			try {
				// Each pass appends one entry to all four lists, keeping them aligned. If a
				// project lookup or avatar load throws, the loop stops with the lists partly
				// filled and the task returns -1.
				for(int i=0;i<new_comments.size();i++){
					project=dbutil.getProject_projectID(new_comments.get(i).getProjectID());
					names.add(project.getName());
					icons.add(Tools.getAvatar(ProjectCommentsActivity.this,dbutil.queryOwnerIcon(new_comments.get(i).getUserID())));
					conents.add(new_comments.get(i).getContent());
					// setTimeStyle runs here on the worker thread, not the main thread.
					times.add(setTimeStyle(new_comments.get(i).getUpdateTime()));
				}

				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// On -1 the list is made visible again, but no adapter or click listener is set, so it
			// stays empty.
			if(result==1){
				listView.setAdapter(new MyAdapter(conents, names,icons,times,ProjectCommentsActivity.this));
				//跳转到任务
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes new_comments directly, which holds because rows
						// were built in the same order. The comment's user ID goes under the
						// "contentID" key, and id is fixed at 1 for the target screen.
						String fatherID=new_comments.get(position).getProjectID();
						String selfID=new_comments.get(position).getUserID();
						Intent intent=new Intent(ProjectCommentsActivity.this,TaskifyBusinessFragmentTaskActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("projectID", fatherID);
						bundle.putString("contentID",selfID );
						bundle.putInt("id", 1);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing drops this list from the back stack once the task screen
						// opens.
						finish();
					}
				});
			}
			super.onPostExecute(result);
		}

	}

	class MyAdapter extends BaseAdapter{
		private ArrayList<String>conent,names,time;
		private ArrayList<Bitmap> icon;
		private Context context;

		private MyAdapter(ArrayList<String> conent, ArrayList<String> names, ArrayList<Bitmap> icon, ArrayList<String> time, Context context) {
			this.conent = conent;
			this.names = names;
			this.icon = icon;
			this.time=time;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows the content list; the other three lists must be at least as
			// long.
			return conent.size();
		}

		@Override
		public Object getItem(int position) {
			return conent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates the row and looks up its views only for a new row. Recycled rows reuse the
			// Holder stored in the view's tag.
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(context, R.layout.project_newcomments_item, null);
				holder.name=(TextView)convertView.findViewById(R.id.textView3);
				holder.icon=(ImageView)convertView.findViewById(R.id.img_user_icon);
				holder.conent=(TextView)convertView.findViewById(R.id.textView1);
				holder.time=(TextView)convertView.findViewById(R.id.textView15);

				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();
			holder.conent.setText(conent.get(position));
			holder.name.setText("project: "+names.get(position));
			holder.icon.setImageBitmap(icon.get(position));
			holder.time.setText(time.get(position));

			return convertView;
		}


		class Holder {
			TextView conent,time;
			TextView name;
			ImageView icon;
		}
	}
}
