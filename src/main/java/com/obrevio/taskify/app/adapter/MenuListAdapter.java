/*
 * Feeds the side menu. Each entry is a map whose "content" and "count" values fill one
 * CustomMenuItem row, and at most one row, selectItem, is drawn as selected. setSelectItem records
 * the choice and istSelected reports whether any row is chosen.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.view.CustomMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 侧栏菜单的适配器
 * */
public class MenuListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	private int selectItem = -1; // 初始化为-1
	private Boolean isSelected = false;

	public MenuListAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * reach the menu. No redraw happens here.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.list.clear();
		this.list.addAll(data);
	}

	/**
	 * -1 means no selection and clears isSelected. Any other value, even one past the end of the
	 * list, counts as selected.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		if (this.selectItem == -1) {
			isSelected = false;
		} else {
			isSelected = true;
		}
	}

	public Boolean istSelected() {
		return isSelected;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, Object> mhm = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_list, null);
			holder.itemView = (CustomMenuItem) convertView
					.findViewById(R.id.list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemView.setTitle(mhm.get("content").toString());
		// The "count" value is parsed from its string form, so it must hold an integer such as 5
		// or parseInt throws NumberFormatException.
		holder.itemView.setCount(Integer.parseInt(mhm.get("count").toString()));
		if (position == selectItem) {
			holder.itemView.setSelect(true);
		} else {
			holder.itemView.setSelect(false);
		}
		return convertView;
	}

	public class ViewHolder {
		private CustomMenuItem itemView;
	}

}
