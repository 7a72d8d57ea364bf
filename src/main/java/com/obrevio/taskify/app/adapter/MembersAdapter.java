/*
 * Lists project or task members as checkbox rows and keeps a multi-select state in the static map
 * isSelected, keyed by row position and readable through getIsSelected after the list closes. The
 * constructor replaces that map and fills one false entry per row. Row clicks toggle the entry and
 * redraw. Outside TASK mode, unchecking is refused for a member whose user ID appears in a
 * sub-task member list, as found by isEditManager from the local database.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OwnerDao> beans;

	private DatebaseUtil dbutil ;
	// 用来控制CheckBox的选中状况
	public static HashMap<Integer, Boolean> isSelected;
	/**
	 * Passed to getTask_proOrListID in isEditManager, unless it is the literal "TASK", which
	 * switches clicks to plain toggling with no sub-task check.
	 */
	private String projetcID;

	public MembersAdapter(Context context, ArrayList<OwnerDao> beans,
			String proID) {
		this.beans = beans;
		this.context = context;
		this.projetcID = proID;
		// A new map on every construction, so building a second adapter discards the selections
		// held for the first.
		isSelected = new HashMap<Integer, Boolean>();
		dbutil=new DatebaseUtil(context);
		// 初始化数据
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < beans.size(); i++) {
			getIsSelected().put(i, false);

		}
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

	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(context);
		if (view == null) {
			view = mInflater.inflate(R.layout.popu_member_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tag_name);
			holder.tag11 = (TextView) view.findViewById(R.id.tag11);
			holder.rad = (RelativeLayout) view.findViewById(R.id.rad);
			holder.rb_state = (CheckBox) view.findViewById(R.id.radioButton1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(beans.get(position).getFullEmail());
		holder.tag11.setText(beans.get(position).getName());
		holder.rad.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(projetcID.equals("TASK")){//子任务成员
					if (MembersAdapter.getIsSelected().get(position)) {
						holder.rb_state.setChecked(false);
						MembersAdapter.getIsSelected().put(position, false);
					} else {
						holder.rb_state.setChecked(true);
						MembersAdapter.getIsSelected().put(position, true);
					}
				}else{//非子任务成员
					// Only an already checked row is tested against sub-tasks. Checking a new
					// member is always allowed, but unchecking one who has sub-task work is
					// blocked with a toast and the row stays checked.
					if (holder.rb_state.isChecked()) {
						//存在子任务的成员无法被删除
						if (!isEditManager(beans.get(position).getUserID())) {

							Toast.makeText(context,
									"This "+beans
									.get(position).getFullEmail()+" account has a sub_task that cannot be changed.", Toast.LENGTH_LONG)
									.show();
						}else {
							if (MembersAdapter.getIsSelected().get(position)) {
								holder.rb_state.setChecked(false);
								MembersAdapter.getIsSelected().put(position, false);
							} else {
								holder.rb_state.setChecked(true);
								MembersAdapter.getIsSelected().put(position, true);
							}
						}
						
					} else {
						if (MembersAdapter.getIsSelected().get(position)) {
							holder.rb_state.setChecked(false);
							MembersAdapter.getIsSelected().put(position, false);
						} else {
							holder.rb_state.setChecked(true);
							MembersAdapter.getIsSelected().put(position, true);
						}
					}
				}
				notifyDataSetChanged();

			}

		});
		// The box is always drawn from the map, not from the view's own state, because a recycled
		// row still carries the check of the row it showed before.
		if (getIsSelected().get(position)) {
			holder.rb_state.setChecked(true);
		} else {
			holder.rb_state.setChecked(false);
		}

		return view;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MembersAdapter.isSelected = isSelected;
	}

	/**
	 * Returns false when memberId occurs in the "member" array of any task's sub-member JSON,
	 * tested with String.contains on the array's JSON text. A task whose JSON does not parse is
	 * skipped and leaves the result unchanged. With no tasks the result stays true.
	 */
	private boolean isEditManager(String memberId) {
		boolean isEdit = true;
		ArrayList<TaskDao> dataList = dbutil.getTask_proOrListID(projetcID);
		for (int i = 0; i < dataList.size(); i++) {
			String str = dataList.get(i).getSubMember();

			try {
				JSONObject job = new JSONObject(str);
				JSONArray mArray = job.getJSONArray("member");
				String arrStr = mArray.toString();
				if (arrStr.contains(memberId)) {
					isEdit = false;
				}
			} catch (JSONException e) {
                e.printStackTrace();

			}
		}
		return isEdit;
	}

	class ViewHolder {
		CheckBox rb_state;
		TextView tvName;
		RelativeLayout rad;
		TextView tag11;

	}

}
