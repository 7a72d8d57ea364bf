/*
 * A TextView shown in the ROBOTO-REGULAR_6 asset font: every constructor ends by calling init,
 * which loads that typeface and sets it on the view.
 */
package com.obrevio.taskify.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * NewApi is suppressed for the whole class because the four-argument constructor relies on the API
 * 21 TextView constructor.
 */
@SuppressLint({ "NewApi", "AppCompatCustomView" })
public class CustomFontBlackTextView extends TextView {
	public CustomFontBlackTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomFontBlackTextView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public CustomFontBlackTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomFontBlackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 保证显示的字体一直为ROBOTO-REGULAR_6
	 */
	private void init(Context context) {
		if (!isInEditMode()) {
			// A fresh Typeface is created from assets for each instance; this step is skipped in
			// the layout editor's preview.
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/ROBOTO-REGULAR_6.TTF");
			setTypeface(myTypeface);
		}
	}
}
