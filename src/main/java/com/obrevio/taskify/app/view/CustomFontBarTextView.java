/*
 * A TextView that always shows the Roboto-Medium_1 font from the app's assets: each of the four
 * constructors hands its context to init, which loads that typeface and applies it.
 */
package com.obrevio.taskify.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomFontBarTextView extends TextView {

	public CustomFontBarTextView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The four-argument TextView constructor exists only from API 21, hence the NewApi
	 * suppression; calling this one on older devices fails.
	 */
	@SuppressLint("NewApi")
	public CustomFontBarTextView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public CustomFontBarTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomFontBarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 保证显示的字体一直为Roboto-Medium
	 */
	private void init(Context context) {
		// Assets are not loaded in the layout editor, so the preview keeps the default font.
		if (!isInEditMode()) {
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Medium_1.ttf");
			setTypeface(myTypeface);
		}

	}

}
