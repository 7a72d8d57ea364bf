/*
 * Shows TagDao names as single-choice rows whose choice lives in the instance field index, read
 * and written through getFilter and setFilter. Clicking the row container or the radio button
 * selects that row and redraws the list. getView then checks only the row whose position equals
 * index, so a click can move the selection but never clear it.
 */
package com.obrevio.taskify.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.TagDao;

import java.util.ArrayList;

public class FilterTagAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TagDao> beans;

	/**
	 * Defaults to 0, so the first tag shows as selected until setFilter or a click changes it.
	 * setFilter does not call notifyDataSetChanged, so the list shows a new value only on its next
	 * redraw.
	 */
	private int index = 0;

	public void setFilter(int state) {
		this.index = state;
	}

	public int getFilter() {
		return this.index;
	}

	public FilterTagAdapter(Context context, ArrayList<TagDao> beans) {
		this.beans = beans;
		this.context = context;
	}

	public int getCount() {
		return this.beans.size();
	}

	public Object getItem(int arg0) {
		return this.beans.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.popu_tag_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tag_name);
			holder.rad = (RelativeLayout) view.findViewById(R.id.rad);
			holder.rb_state = (RadioButton) view.findViewById(R.id.radioButton1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(beans.get(position).getName()
				.toString());
		holder.rad.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				holder.rb_state.setChecked(true);
				index = position;
				notifyDataSetChanged();
			}

		});
		// Taps that land on the radio button go to its own listener rather than the row's, so it
		// repeats the same update to keep index in step with what is shown.
		holder.rb_state.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				holder.rb_state.setChecked(true);
				index = position;
				notifyDataSetChanged();
			}

		});
		if (index == position) {
			holder.rb_state.setChecked(true);
		} else {
			holder.rb_state.setChecked(false);
		}

		return view;
	}

	class ViewHolder {
		RadioButton rb_state;
		TextView tvName;
		RelativeLayout rad;

	}

}
