/*
 * A LinearLayout that inflates xml_setting_layout_1 and shows a user's name, email and avatar in
 * it. The attribute constructor fills all three from XML, while the plain constructor leaves the
 * views as the layout defines them. The setters update both the views and the fields that remember
 * the last values.
 */
package com.obrevio.taskify.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;

public class UserDataView extends LinearLayout {
	//参数
	private Context context;
	private String name;
	private String email;
	private int icon_res;
	private Bitmap icon_bt;
	//View
	private TextView user_name_tv;
	private TextView user_email_tv;
	private RoundImageView avatar_iv;
	
	public UserDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read from the CustomMenuItem styleable by position: index 2 for the name,
		// 1 for the email and 0 for the avatar resource, which falls back to default_icon, so an
		// avatar is always set here.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomMenuItem);
		name = typedArray.getString(2);
		email = typedArray.getString(1);
		icon_res = typedArray.getResourceId(0, R.drawable.default_icon);
		
		typedArray.recycle();
		
		LayoutInflater.from(context).inflate(R.layout.xml_setting_layout_1, this);
		//controller
		user_name_tv = (TextView) findViewById(R.id.title);
		user_email_tv = (TextView) findViewById(R.id.summary);
		// The view with id icon must be a RoundImageView in this layout, or the cast fails.
		avatar_iv = (RoundImageView) findViewById(R.id.icon);
		
		user_name_tv.setText(name);
		user_email_tv.setText(email);
		avatar_iv.setImageDrawable(getResources().getDrawable(icon_res));
		
	}

	public UserDataView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.xml_setting_layout_1, this);
		user_name_tv = (TextView) findViewById(R.id.title);
		user_email_tv = (TextView) findViewById(R.id.summary);
		avatar_iv = (RoundImageView) findViewById(R.id.icon);
	}
	
	/**
	 * 设置用户名
	 * @param userName
	 */
	public void setUserName(String userName){
		name = userName;
		user_name_tv.setText(userName);
	}
	/**
	 * 设置用户邮箱
	 * @param userEmail
	 */
	public void setUserEmail(String userEmail){
		email = userEmail;
		user_email_tv.setText(userEmail);
	}
	/**
	 * 设置用户头像
	 * @param imageRes
	 */
	public void setAvatar(int imageRes){
		this.icon_res = imageRes;
		avatar_iv.setImageDrawable(getResources().getDrawable(imageRes));
	}
	/**
	 * 设置用户头像
	 * @param bitmap
	 */
	public void setAvatar(Bitmap bitmap){
		// This replaces any image set from a resource; whichever setAvatar runs last is the one
		// shown.
		this.icon_bt = bitmap;
		avatar_iv.setImageBitmap(bitmap);
	}
}
