/*
 * A DragSortListView that measures itself tall enough to show all of its rows at once instead of
 * scrolling; touch events go straight to the parent class.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyDragSortListView extends DragSortListView{

	public MyDragSortListView(Context context,  AttributeSet attr) {
		super(context, attr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按全部内容高度测量，展开所有条目
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The bound is shifted right by two because a measure spec keeps its mode in the top two
		// bits, and a full Integer.MAX_VALUE would spill into them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
		 return super.onTouchEvent(event);
	    }
}
