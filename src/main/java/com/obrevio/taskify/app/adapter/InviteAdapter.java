/*
 * Shows pending invitations, one row per InviteDao, with the invitee name and a role label, and
 * lets each row be removed. setData replaces the list wholesale. A delete tap removes the item
 * from that list, redraws, and then reports the new count to the InviteDeleteListener registered
 * through setOnInviteDeleteListener.
 */
package com.obrevio.taskify.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.InviteDao;
import com.obrevio.taskify.app.interfaces.InviteDeleteListener;

import java.util.ArrayList;

public class InviteAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InviteDao> items = new ArrayList<InviteDao>();
	private InviteDeleteListener inviteDeleteListener;

	public InviteAdapter(Context context) {
		this.context = context;
	}

	public void setOnInviteDeleteListener(
			InviteDeleteListener inviteDeleteListener) {
		this.inviteDeleteListener = inviteDeleteListener;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so removals made by the delete button are
	 * visible to the caller. This method does not redraw by itself.
	 */
	public void setData(ArrayList<InviteDao> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = View.inflate(context, R.layout.item_invitemembers,
					null);
			viewholder.email = (TextView) convertView.findViewById(R.id.email);
			viewholder.member = (TextView) convertView
					.findViewById(R.id.member);
			viewholder.delete = (ImageButton) convertView
					.findViewById(R.id.delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// The listener is rebound on every getView so a recycled row deletes the position it now
		// shows. The count passed on is taken after removal, e.g. deleting one of three invites
		// reports 2.
		viewholder.delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				items.remove(position);
				notifyDataSetChanged();
				inviteDeleteListener.inviteDeleteListener(items.size());
			}

		});
		viewholder.email.setText(items.get(position).getName().toString());
		int mold = items.get(position).getMold();
		// A mold of 1 labels the invitee Manager; every other value, including 0, shows Member.
		if (mold == 1) {
			viewholder.member.setText("Manager");
		} else {
			viewholder.member.setText("Member");
		}
		return convertView;
	}

	class Viewholder {
		TextView email;
		TextView member;
		ImageButton delete;
	}
}
