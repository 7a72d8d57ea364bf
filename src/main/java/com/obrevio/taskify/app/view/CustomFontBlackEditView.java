/*
 * An EditText whose constructors all finish in init, so text typed or set always shows the
 * ROBOTO-REGULAR_6 asset font, whether the view is built in code or inflated from XML.
 */
package com.obrevio.taskify.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomFontBlackEditView extends EditText {

	public CustomFontBlackEditView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Usable only from API 21, when EditText gained the four-argument constructor that takes a
	 * default style resource.
	 */
	@SuppressLint("NewApi")
	public CustomFontBlackEditView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public CustomFontBlackEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomFontBlackEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 保证显示的字体一直为ROBOTO-REGULAR_6
	 */
	private void init(Context context) {
		// isInEditMode is true in the layout preview, so the asset load is skipped there.
		if (!isInEditMode()) {
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/ROBOTO-REGULAR_6.TTF");
			setTypeface(myTypeface);
		}

	}

}
