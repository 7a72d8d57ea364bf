/*
 * A Preference that stores the Context it was built with and otherwise leaves binding to
 * Preference's default behavior.
 */
package com.obrevio.taskify.app.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevio.taskify.R;

public class UserPreference extends Preference {
	private Context context;
	/**
	 * The three constructors match Preference's own, so the preference can be created in code or
	 * inflated from XML, with or without a default style.
	 */
	public UserPreference(Context context) {
		super(context);
		this.context = context;
	}

	public UserPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UserPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
	    final LayoutInflater li = LayoutInflater.from(context);
	    final View userView = li.inflate(R.layout.xml_setting_layout_1, null);
	    return super.onCreateView(parent);
	}

}
