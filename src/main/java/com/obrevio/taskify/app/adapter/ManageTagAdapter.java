/*
 * Displays tag names as single-text rows from the setting_activity_manage_item layout, reusing
 * recycled rows through a Holder that caches the TextView.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevio.taskify.R;

import java.util.ArrayList;

public class ManageTagAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so edits to the caller's list appear after notifyDataSetChanged; getCount
	 * and getView both index into it directly.
	 */
	private ArrayList<String> name;

	public ManageTagAdapter(Context context, ArrayList<String> name) {
		this.context = context;
		this.name = name;
	}

	public int getCount() {
		return name.size();
	}

	public Object getItem(int position) {
		return name.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.setting_activity_manage_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv.setText(name.get(position));
		return convertView;
	}

	class Holder {
		TextView tv;
	}
}
