/*
 * Shows a chat thread as a list, pairing each MessageDao with a string at the same index in a
 * second list, where "hid" hides that row's timestamp. getView picks a sent or received row layout
 * and caches its views in a holder kept as the view's tag. Sent rows show a progress bar while
 * upload is 0 and a failure icon while issuccess is false. Tapping the failure icon starts a
 * resend through SeedMess on a five-thread pool, and onPostExecute writes the result back into the
 * shared message list and redraws.
 */
package com.obrevio.taskify.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.MessageDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"InflateParams","SimpleDateFormat"})
public class MessAdapter extends BaseAdapter {
	
	//定义2个常量，标识接收的类型和发送的类型
		private static final int MESSAGE_TYPE_RECV_TXT = 0;
		// These are view-type ids from getItemViewType, not getRe_se() values: a sent message
		// (getRe_se() == 0) gets view type 1 and a received one gets view type 0.
		private static final int MESSAGE_TYPE_SENT_TXT = 1;

		//定义所需的变量
		private ArrayList<MessageDao> message;
		private LayoutInflater inflater;
		private Context context;
		// Must have an entry for every index of message, because getView reads list.get(position)
		// for each row it binds.
		private ArrayList<String> list;
		private Holder holder;
		private Holder1 holder1;
		private int currentType;
		private DatebaseUtil dbutil;
		// Pool on which SeedMess resends run, so up to five can proceed at once instead of waiting
		// on each other.
		private ExecutorService service;

		public MessAdapter(Context context,
				ArrayList<MessageDao> message,ArrayList<String> list) {
			this.context = context;
			this.message = message;
			this.list=list;
			this.inflater = LayoutInflater.from(context);
			dbutil=new DatebaseUtil(context);
			service= Executors.newFixedThreadPool(5);
		}

		public MessAdapter() {
		}

		@Override
		public int getCount() {
			return message.size();
		}
		/**
		 * 更新数据
		 * @param message
		 */
		public void refresh(ArrayList<MessageDao> message,ArrayList<String> list)
		{
			// Both lists are replaced together so the "hid" flags stay aligned with the messages;
			// the click handler and SeedMess pass the same lists again just to force a redraw.
			this.list=list;
			this.message=message;
			this.notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return message.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			if (message.get(position).getRe_se() == 0) {
				return MESSAGE_TYPE_SENT_TXT;
			} else {
				return MESSAGE_TYPE_RECV_TXT;
			}
		}

		// Two types let ListView recycle sent and received rows separately, so a non-null
		// convertView always comes from the same layout as the row being bound.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// getRe_se() == 0 means a sent message, 1 a received one
			currentType= message.get(position).getRe_se();
				// Both shared holders are cleared so a holder left from a previous call for the
				// other row type is never reused.
				holder=null;
				holder1=null;
			if (convertView == null) {
				switch (currentType) {
				case 0:
					holder1=new Holder1();
					convertView = inflater.inflate(R.layout.row_sent_message, null);
					holder1.icon = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder1.msg = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder1.time = (TextView) convertView.findViewById(R.id.timestamp);
					holder1.bar=(ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder1.failure=(ImageView) convertView.findViewById(R.id.tv_ack);
					convertView.setTag(holder1);
					break;
				case 1:
					holder=new Holder();
					convertView = inflater.inflate(R.layout.row_received_message, null);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.msg = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder.time = (TextView) convertView.findViewById(R.id.timestamp);
					holder.useid=(TextView) convertView.findViewById(R.id.tv_userid);
					convertView.setTag(holder);
					break;
				}
			}else
			{
				switch (currentType) {
				case 0:
					holder1=(Holder1) convertView.getTag();
					break;
				case 1:
					holder=(Holder) convertView.getTag();
					break;
				}
			}
			switch (currentType) {
			case 0:
				holder1.msg.setText(message.get(position).getContent());
				holder1.time.setText(message.get(position).getTime());
				holder1.icon.setImageBitmap(message.get(position).getIcon());
				// A new listener is set on each bind and captures this position, so it always acts
				// on the message this row showed when it was bound.
				holder1.failure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Setting upload to 0 and issuccess to true before the redraw shows the
						// progress bar and hides the failure icon while the resend runs.
						if(!message.get(position).isIssuccess())
						{
							message.get(position).setUpload(0);
							message.get(position).setIssuccess(true);
							refresh(message,list);
						}
						
						// The upload record is rebuilt from the stored comment with this message's
						// contentID, and its fields are read directly, so that comment must exist.
						CommentDao cd=dbutil.getComment1(message.get(position).getContentID());
						TaskifySummaryTable table=new TaskifySummaryTable();
						table.setDataID(cd.getCommentID());
						table.setTitle(cd.getContent());
						table.setCreateTime(cd.getCreateTime());
						table.setSubMemberID(cd.getSubMember());
						table.setOwnerID(cd.getUserID());
						table.setLPTID(cd.getProjectID());
						table.setUpdateTime(cd.getUpdateTime());
						table.setUpload(cd.getUpload());
						table.setItemType(4);
						table.setTeamID(cd.getTeamID());
						Log.e("adapter seedMsg", table.getTeamID()+" "+table.getTitle());
						new SeedMess().executeOnExecutor(service, new TaskifySummaryTable[]{table});
					}
				});
				// The next check sets the failure icon again, overriding the GONE set here; for
				// example, upload 1 with issuccess false shows no bar but does show the failure
				// icon.
				if(message.get(position).getUpload()==0)
				{
					holder1.bar.setVisibility(View.VISIBLE);
					holder1.failure.setVisibility(View.GONE);
				}else
				{
					holder1.bar.setVisibility(View.GONE);
					holder1.failure.setVisibility(View.GONE);
				}
				if(message.get(position).isIssuccess())
				{
					holder1.failure.setVisibility(View.GONE);
				}else
				{
					holder1.failure.setVisibility(View.VISIBLE);
				}
				// Visibility is set in both branches because a recycled row keeps whatever
				// visibility its previous message left.
				if(list.get(position).equals("hid"))
				{
					holder1.time.setVisibility(View.GONE);
				}else
				{
					holder1.time.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				holder.msg.setText(message.get(position).getContent());
				holder.time.setText(message.get(position).getTime());
				holder.icon.setImageBitmap(message.get(position).getIcon());
				holder.useid.setText(message.get(position).getName());
				if(list.get(position).equals("hid"))
				{
					holder.time.setVisibility(View.GONE);
				}else
				{
					holder.time.setVisibility(View.VISIBLE);
				}
				break;
			}
			return convertView;
		}

		/**
		 * 各组件
		 *
		 */
		class Holder
		{
			/**
			 * Only msg, time, icon and useid are filled, since received rows have no progress bar
			 * or failure icon.
			 */
			TextView msg;
			TextView time;
			ImageView icon;
			ProgressBar bar;
			TextView useid;
			TextView failure;
		}
		class Holder1
		{
			TextView msg;
			TextView time;
			ImageView icon;
			ProgressBar bar;
			TextView useid;
			ImageView failure;
		}
		
		
		// Carries out one resend: sent and uploaded pass the record and its outcome from
		// doInBackground to onPostExecute, which runs on the UI thread.
		class SeedMess extends AsyncTask<TaskifySummaryTable, Integer, Integer>
		{
			private TaskifySummaryTable sent;
			private boolean uploaded;

			@Override
			protected Integer doInBackground(TaskifySummaryTable... params) {
				sent=params[0];
				try {
					// With no network, or when the timestamp comes back as "0", nothing is sent
					// and null is returned; uploaded stays false, so the failure icon shows again.
					if(MyApplication.isNetworkConnected(context))
					{
						Log.e("adapter 上传", ">>>>>>>>>");
						String timestamp = Tools.getTimeStr(Tools.getTimeNow());
						TaskifySummaryTable table=params[0];
						if(!timestamp.equals("0"))
						{
							table.setUpdateTime(timestamp);
							Integer ree=TaskifyTableAmazonawsUntils.insertComment(table);
							// After the remote insert, the local comment takes the same update
							// time; the matching messages are updated on the UI thread.
							if (ree == 1) {
								dbutil.updateComment(table.getDataID(), timestamp);
								uploaded=true;
							}
							return ree;
						}
					}
				} catch (Exception e) {
					// The exception is logged and null returned, so onPostExecute still runs with
					// uploaded false.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				Log.e("adapter 上传完成", ">>>>>>>>>"+result);
				// Every message with this content id gets upload 1, which hides the bar, and
				// issuccess from the result, so a failed upload brings back the failure icon.
				if (sent != null) {
					for (int j = 0; j < message.size(); j++) {
						if (message.get(j).getContentID().equals(sent.getDataID())) {
							message.get(j).setUpload(1);
							message.get(j).setIssuccess(uploaded);
						}
					}
				}
				refresh(message,list);
				super.onPostExecute(result);
			}

			
			
		}
}
