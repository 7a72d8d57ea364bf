/*
 * Lists OwnerDao members with email and name and tracks a single choice in the static fields index
 * and str, even though each row uses a CheckBox. A click selects the tapped row if it was
 * unchecked and always redraws. getView then checks only the row at index, so tapping a checked
 * row leaves it selected.
 */
package com.obrevio.taskify.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.OwnerDao;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OwnerDao> beans;
	public static int index;
	public static String str;

	public MemberAdapter(Context context, ArrayList<OwnerDao> beans) {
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
			view = mInflater.inflate(R.layout.popu_member_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tag_name);
			holder.tag = (TextView) view.findViewById(R.id.tag11);
			holder.rad = (RelativeLayout) view.findViewById(R.id.rad);
			holder.rb_state = (CheckBox) view.findViewById(R.id.radioButton1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(beans.get(position).getFullEmail().toString());
		holder.tag.setText(beans.get(position).getName());
		holder.rad.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!holder.rb_state.isChecked()) {
					holder.rb_state.setChecked(true);
					index = position;
					str = beans.get(position).getFullEmail();

				}
				notifyDataSetChanged();

			}

		});
		if (index == position) {
			holder.rb_state.setChecked(true);
			// str is refreshed whenever the row at index is drawn, so it holds the chosen email
			// even when the selection came from a leftover index rather than a click. If index is
			// past the end of the list, no row matches and str keeps its previous value.
			str = beans.get(position).getFullEmail();
		} else {
			holder.rb_state.setChecked(false);
		}

		return view;
	}

	class ViewHolder {
		CheckBox rb_state;
		TextView tvName;
		RelativeLayout rad;
		TextView tag;

	}

}
