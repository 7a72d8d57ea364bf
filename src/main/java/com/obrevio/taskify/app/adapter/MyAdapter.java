/*
 * Backs a list of rows kept in six lists that share one index: text, left icon, right icon, a
 * colour flag, seconds and a notifi code. Tapping a row's delete area removes that index from
 * every list. It then adjusts the icons and placeholder rows around the rows coded 3 and those
 * coded 4. The overridden notifyDataSetChanged gives the first row of each of these two codes the
 * ic_notifi icon before redrawing.
 */
package com.obrevio.taskify.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;

import java.util.ArrayList;
import java.util.Collections;

public class MyAdapter extends BaseAdapter {

	/**
	 * All six lists must stay the same length, because getView and the delete handler index each
	 * of them by the same position.
	 */
	private ArrayList<String> text;
	private ArrayList<Integer> image;
	private Context context;
	private ArrayList<Integer> tag;
	private ArrayList<Integer> image1;
	private ArrayList<Integer> seconds;
	private ArrayList<Integer> notifi;
	public MyAdapter(Context context,ArrayList<Integer> image,ArrayList<Integer> image1,
			ArrayList<String> text,ArrayList<Integer> tag,ArrayList<Integer> seconds,ArrayList<Integer> notifi) {
		this.context=context;
		this.image=image;
		this.text=text;
		this.tag=tag;
		this.image1=image1;
		this.seconds=seconds;
		this.notifi=notifi;
	}
	
	@Override
	public int getCount() {
		return text.size();
	}

	@Override
	public Object getItem(int position) {
		return text.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.tem_new_project_1,
					null);
			holder.tv = (TextView) convertView.findViewById(R.id.notifi_text);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.iv1=(ImageView) convertView.findViewById(R.id.delete);
			holder.delete=(RelativeLayout) convertView.findViewById(R.id.cana);
			holder.re=(RelativeLayout) convertView.findViewById(R.id.notes);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv.setText(text.get(position));
		holder.iv.setImageResource(image.get(position));
		holder.iv1.setImageResource(image1.get(position));
		// A tag of 1 gives black text; any other value gives grey.
		if(tag.get(position)==1)
		{
			holder.tv.setTextColor(Color.BLACK);
		}else
		{
			holder.tv.setTextColor(context.getResources().getColor(R.color.grey));
		}
		// The captured position goes stale once a removal shifts later rows, so the handler ends
		// by notifying, which rebinds every row with its new index.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows whose right icon is ic_null, such as the inserted placeholder rows, ignore
				// the tap.
				if(image1.get(position)!=R.drawable.ic_null)
				{	
					// type records which code the removed row had: 1 for code 3, and 0 for code 4
					// or any other code.
					int type=0;
					if(notifi.get(position)==3)
					{
						type=1;
					}else if(notifi.get(position)==4)
					{
						type=0;
					}
					text.remove(position);
					image.remove(position);
					image1.remove(position);
					tag.remove(position);
					seconds.remove(position);
					notifi.remove(position);
					// The counts cover only the rows left after the removal.
					int startCount=0;
					int endCount=0;
					for (int i = 0; i < notifi.size(); i++) {
						if(notifi.get(i)==3)
						{
							startCount=startCount+1;
						}
						if(notifi.get(i)==4)
						{
							endCount=endCount+1;
						}
					}
					// When no code-3 row is left, the row right after each ic_start row gets
					// ic_notifi as its icon.
					if(startCount==0)
					{
						for (int i = 0; i < image.size(); i++) {
							if(image.get(i)==R.drawable.ic_start)
							{
								image.set(i+1, R.drawable.ic_notifi);
							}
						}
					}
					// Example: with ic_start at index 0 followed by five code-3 rows, removing one
					// leaves four at 1 to 4, so a placeholder coded 1 goes in at index 5, right
					// after them; its icon is ic_null, so the growing loop does not match it
					// again.
					if(startCount==4&&type==1)
					{
						for (int i = 0; i < image.size(); i++) {
							if(image.get(i)==R.drawable.ic_start)
							{
								text.add(i+5, context.getResources().getString(R.string.addanotification));
								image.add(i+5, R.drawable.ic_null);
								image1.add(i+5,R.drawable.ic_null);
								tag.add(i+5,0);
								seconds.add(i+5,0);
								notifi.add(i+5,1);
							}
						}
					}
					// Same steps as for code 3, applied to code-4 rows and ic_end rows, with a
					// placeholder coded 2.
					if(endCount==0)
					{
						for (int i = 0; i < image.size(); i++) {
							if(image.get(i)==R.drawable.ic_end)
							{
								image.set(i+1, R.drawable.ic_notifi);
							}
						}
					}
					if(endCount==4&&type==0)
					{
						for (int i = 0; i < image.size(); i++) {
							if(image.get(i)==R.drawable.ic_end)
							{
								text.add(i+5, context.getResources().getString(R.string.addanotification));
								image.add(i+5, R.drawable.ic_null);
								image1.add(i+5,R.drawable.ic_null);
								tag.add(i+5,0);
								seconds.add(i+5,0);
								notifi.add(i+5,2);
							}
						}
					}

					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
    @Override
    public void notifyDataSetChanged() {
        // This runs on every notify, including calls from outside the adapter. Example: codes
        // [0,3,3,4] set image 1 and image 3 to ic_notifi.
        ArrayList<Integer> temp =new ArrayList<>();
        ArrayList<Integer> horizontalViews =new ArrayList<>();
        for (int i = 0; i < notifi.size(); i++) {
            if(notifi.get(i)==3){
                temp.add(i);
            }
        }
        if (temp.size()!=0) {
            int min = Collections.min(temp);
            for (int i1 = 0; i1 < image.size(); i1++) {
                if(i1==min)
                    image.set(i1, R.drawable.ic_notifi);
            }
        }

        for (int i = 0; i < notifi.size(); i++) {
            if(notifi.get(i)==4){
                horizontalViews.add(i);
            }
        }
        if (horizontalViews.size()!=0) {
            int min = Collections.min(horizontalViews);
            for (int i1 = 0; i1 < image.size(); i1++) {
                if(i1==min)
                    image.set(i1, R.drawable.ic_notifi);
            }
        }
        super.notifyDataSetChanged();
    }

	class Holder {
		TextView tv;
		ImageView iv,iv1;
		RelativeLayout delete,re;
	}
}
