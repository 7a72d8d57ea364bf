/*
 * Lists OwnerDao entries with email and name and lets the user pick one with a radio button. The
 * choice goes into the static fields index and str, shared by every instance, so other code can
 * read the chosen email after the list is dismissed. Clicks only move the selection; a checked row
 * cannot be cleared by tapping it.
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
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.util.ArrayList;

public class ManagerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OwnerDao> beans;
	/**
	 * Static and never reset by the constructor, so a new list opens with the row a previous one
	 * chose, or row 0 on first use.
	 */
	public static int index;
	/**
	 * Set only on a row click, so it stays null, or keeps an earlier choice, if the preselected
	 * row is accepted without being tapped.
	 */
	public static String str;
	private DatebaseUtil dbutil ;
	private String projectID;

	public ManagerAdapter(Context context, ArrayList<OwnerDao> beans,
			String id) {
		this.beans = beans;
		this.context = context;
		this.projectID = id;
		dbutil=new DatebaseUtil(context);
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
			view = mInflater.inflate(R.layout.popu_manager_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tag_name);
			holder.tag11 = (TextView) view.findViewById(R.id.tag11);
			holder.rad = (RelativeLayout) view.findViewById(R.id.rad);
			holder.rb_state = (RadioButton) view.findViewById(R.id.radioButton1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(beans.get(position).getFullEmail());
		holder.tag11.setText(beans.get(position).getName());
		holder.rad.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				holder.rb_state.setChecked(true);
				index=position;
				str=beans.get(position).getFullEmail();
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
		TextView tag11;

	}

}
