/*
 * Binds notification entries, each a map of values, into RecyclerView rows. setData copies the
 * entries into the adapter's own list. onBindViewHolder reads one map per row to set the item icon
 * and name style, the start-to-end date range, an "ago" label from the update time, the sender
 * avatar and the member avatars. The device's date order is read once in the constructor and
 * decides how both dates are formatted.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Map<String, Object>> list;
    /**
     * True only when the locale's date order starts with the day; month-first, year-first and any
     * other order give false.
     */
    private boolean isd_M;
    private char[] d_M_y;

    public NotificationAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();


        d_M_y = DateFormat.getDateFormatOrder(context);
        if (d_M_y[0] == 'd')
            isd_M = true;
        else if (d_M_y[0] == 'M')
            isd_M = false;
        else if (d_M_y[0] == 'y')
            isd_M = false;
        else
            isd_M = false;
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to data's list do not reach
     * the adapter; nothing is notified, so the caller must trigger the redraw.
     */
    public void setData(ArrayList<Map<String, Object>> data) {
        this.list.clear();
        this.list.addAll(data);

    }

    @Override
    public int getItemViewType(int position) {
        // Gives every row the default type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notifi_list_child, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Calendar calendar;
        long updateTime1;
        Map<String, Object> data = list.get(position);

        // Every key read with toString() must be present and non-null; "holder" may be null (a
        // sender without an avatar). "member" must hold an ArrayList of String.
        String name = data.get("name").toString();
        String update = data.get("updateTime").toString();
        String startTime = data.get("startTime").toString();
        String endTime = data.get("endTime").toString();
        String itemType = data.get("note").toString();
        String holder_name = (String) data.get("holder");
        ArrayList<String> member = (ArrayList<String>) data.get("member");
        String title = data.get("content").toString();

        String text_name = name;
        holder.name_tv.setText(text_name);
        holder.date_tv.setTextColor(context.getResources().getColor(R.color.btn_gray_normal));

        if (itemType.equals("Project")) {
            holder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.list_project));
        }else if(itemType.equals("Task")){
            holder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.list_task));
        }

        // Completed titles get icon level 3 and grey struck-through names, deleted ones level 3
        // with plain black names, and others level 0. setFlags replaces all paint flags, so
        // setFlags(0) also clears a strike-through left by a recycled holder.
        if (title.contains(context.getResources().getString(R.string.comp_project_notifi))
                || title.contains(context.getResources().getString(R.string.comp_task_notifi))) {
            holder.iv.setImageLevel(3);

            holder.name_tv.setTextColor(Color.GRAY);
            holder.name_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (title.contains(context.getResources().getString(R.string.delete_project_notifi))
                || title.contains(context.getResources().getString(R.string.deleted_task_notifi))) {
            holder.iv.setImageLevel(3);

            holder.name_tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.name_tv.getPaint().setFlags(0);
        } else {
            holder.iv.setImageLevel(0);
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.name_tv.getPaint().setFlags(0);
        }


        calendar = Calendar.getInstance();
        long nowtime = calendar.getTimeInMillis();
        updateTime1 = MyApplication.timeStrToDate(update);
        // Positive only when the update time is in the past; otherwise time_tv keeps the empty
        // text set below.
        long elapsed = nowtime - updateTime1;

        holder.date_tv.setText(MyApplication.timeFormatToDate(nowtime, startTime, isd_M) + " - " + MyApplication.timeFormatToDate(nowtime, endTime, isd_M));
        holder.title_tv.setText(title);

        holder.time_tv.setText("");
        if (elapsed > 0) {
            Calendar updateCalendar = Calendar.getInstance();
            updateCalendar.setTimeInMillis(updateTime1);

            // These are differences between calendar fields, not elapsed time: an update at 09:50
            // read at 10:05 the same day gives hourDiff 1 and shows "1 hour ago".
            int yearDiff = calendar.get(Calendar.YEAR) - updateCalendar.get(Calendar.YEAR);
            int monthDiff = calendar.get(Calendar.MONTH) - updateCalendar.get(Calendar.MONTH);
            int dayDiff = calendar.get(Calendar.DAY_OF_MONTH) - updateCalendar.get(Calendar.DAY_OF_MONTH);
            int hourDiff = calendar.get(Calendar.HOUR_OF_DAY) - updateCalendar.get(Calendar.HOUR_OF_DAY);
            int minuteDiff = calendar.get(Calendar.MINUTE) - updateCalendar.get(Calendar.MINUTE);
            int secondDiff = calendar.get(Calendar.SECOND) - updateCalendar.get(Calendar.SECOND);

            // Within the same month, the first positive difference among day, hour and minute
            // chooses the unit, and seconds are the fallback.
            if (yearDiff <= 0 && monthDiff <= 0) {
                if (dayDiff > 0) {
                    if (dayDiff == 1) {
                        holder.time_tv.setText(dayDiff + " day ago");
                    } else {
                        holder.time_tv.setText(dayDiff + " days ago");
                    }

                } else if (hourDiff > 0) {
                    if (hourDiff == 1) {
                        holder.time_tv.setText(hourDiff + " hour ago");
                    } else {
                        holder.time_tv.setText(hourDiff + " hours ago");
                    }

                } else if (minuteDiff > 0) {
                    if (minuteDiff == 1) {
                        holder.time_tv.setText(minuteDiff + " minute ago");
                    } else {
                        holder.time_tv.setText(minuteDiff + " minutes ago");
                    }

                } else {
                    if (secondDiff == 1) {
                        holder.time_tv.setText(secondDiff + " second ago");

                    } else {
                        holder.time_tv.setText(secondDiff + " seconds ago");

                    }

                }
            } else {
                // Example: now January 2 and update December 30 of the year before give yearDiff 1
                // and monthDiff -11, so months = 12 - 11 = 1.
                int months = yearDiff * 12 + monthDiff;
                if (months == 1) {
                    holder.time_tv.setText(months + " month ago");
                } else {
                    holder.time_tv.setText(months + " months ago");
                }
            }

        }

        Bitmap icon = Tools.getAvatar(context,holder_name);
        holder.from_iv.setImageBitmap(icon);
        // A recycled holder may still hold the previous row's member avatars, so the container is
        // emptied before new ones are added.
        if (holder.member_avatar_content.getChildCount() > 0)
            holder.member_avatar_content.removeAllViews();

        // show at most nine member avatars
        for (int i = 0; i < member.size(); i++) {
            // member must not be null; one avatar_layout view is inflated for each member, and the
            // loop stops after adding index 8.
            String name_ = member.get(i);
            Bitmap icon_ = Tools.getAvatar(context,name_);
            View avatar_head = LayoutInflater.from(context).inflate(R.layout.avatar_layout, null);
            RoundImageView from_iv = (RoundImageView) avatar_head.findViewById(R.id.img_user);
            from_iv.setImageBitmap(icon_);
            holder.member_avatar_content.addView(avatar_head);
            if (i == 8) {
                break;
            }
        }

        // Rows are left without a click handler.
        holder.parent_ll.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds each row's views once so that binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parent_ll, member_avatar_content;
        private ImageView iv;
        private RoundImageView from_iv;
        private TextView name_tv, time_tv, date_tv, title_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent_ll = (LinearLayout) itemView.findViewById(R.id.parent_ll);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            from_iv = (RoundImageView) itemView.findViewById(R.id.from_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            member_avatar_content = (LinearLayout) itemView.findViewById(R.id.member_avatar);
        }
    }

}
