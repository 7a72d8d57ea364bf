package com.obrevio.taskify.app.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.R;

/**
 * A ListView that asks for a refresh when it is pulled down from its top. While the refresh runs it
 * shows the header views beside it in its layout (head_contentLayout with head_lastUpdatedTextView);
 * onRefreshComplete hides them again and stamps the time.
 */
public class CustomListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean refreshing = false;
    // Where a pull started, or -1 when the touch did not start with the list at its top.
    private float startY = -1;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                startY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A pull of a quarter of the list's height or more asks for a refresh.
                if (startY >= 0 && !refreshing && refreshListener != null && ev.getY() - startY >= getHeight() / 4) {
                    refreshing = true;
                    header().setVisibility(View.VISIBLE);
                    refreshListener.onRefresh();
                }
                startY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header().setVisibility(View.GONE);
        String format = DateFormat.is24HourFormat(getContext()) ? "yyyy-MM-dd  HH:mm" : "yyyy-MM-dd  hh:mm a";
        ((TextView) header().findViewById(R.id.head_lastUpdatedTextView))
                .setText("Last update: " + DateFormat.format(format, System.currentTimeMillis()));
    }

    private View header() {
        return ((View) getParent()).findViewById(R.id.head_contentLayout);
    }
}
