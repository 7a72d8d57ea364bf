/*
 * Builds the badge's look in code: a red oval background drawable with centred white text.
 */
package com.obrevio.taskify.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red badge; with empty text it shows as a plain dot.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackgroundDrawable(dot);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The minimum size is eight density-independent pixels, so at density 2.0 the badge is at
        // least 16 by 16 pixels and an empty one still draws as a dot.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
    }
}
