/*
 * Lists plain strings as single-choice rows and keeps the choice in two static fields, index and
 * str, which other code can read after the list is gone. Each row click toggles its radio button,
 * updates both statics and calls notifyDataSetChanged, so getView repaints every row from index
 * rather than from the button's own state.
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

import java.util.ArrayList;

public class CreateInAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> beans;
	/**
	 * Static, so every instance shares it, and the constructor does not reset it. It starts at 0,
	 * which shows the first row as checked.
	 */
	public static int index;
	public static String str;

	public CreateInAdapter(Context context, ArrayList<String> beans, String str) {
		this.beans = beans;
		this.context = context;
		CreateInAdapter.str = str;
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
			holder.rb_state = (RadioButton) view.findViewById(R.id.radioButton1);
			holder.tvName = (TextView) view.findViewById(R.id.tag_name);
			holder.rad = (RelativeLayout) view.findViewById(R.id.rad);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(beans.get(position).toString());
		holder.rad.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Unchecking falls back to index 0 and the string "Inbox", so after the redraw the
				// first row appears checked. For example, clearing row 3 leaves row 0 selected.
				if (holder.rb_state.isChecked()) {
					holder.rb_state.setChecked(false);
					index = 0;
					str = "Inbox";
				} else {
					holder.rb_state.setChecked(true);
					index = position;
					str = beans.get(position);

				}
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
