package com.obrevio.taskify.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawer header's round avatar: a RoundImageView.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
