package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevio.taskify.R;

import java.util.ArrayList;

/**
 * The rows of a subtask shown read only (ShowProjectTaskActivity): each row an icon and a text, in
 * the order start, due, members and, for the user's own data, tag. The start row lists the start
 * reminders under its text and the due row the due reminders.
 */
public class ShowTaskAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private ArrayList<Integer> icons;
	private ArrayList<String> startNotifs;
	private ArrayList<String> endNotifs;

	public ShowTaskAdapter(Context context, ArrayList<String> list, ArrayList<Integer> icons,
			ArrayList<String> startNotifs, ArrayList<String> endNotifs) {
		this.context = context;
		this.list = list;
		this.icons = icons;
		this.startNotifs = startNotifs;
		this.endNotifs = endNotifs;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_show_task, null);
		}
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(icons.get(position));
		((TextView) convertView.findViewById(R.id.textView1)).setText(list.get(position));
		ArrayList<String> notifs = position == 0 ? startNotifs : position == 1 ? endNotifs : new ArrayList<String>();
		TextView notifiText = (TextView) convertView.findViewById(R.id.notifi_text);
		notifiText.setText(TextUtils.join("\n", notifs));
		notifiText.setVisibility(notifs.isEmpty() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
