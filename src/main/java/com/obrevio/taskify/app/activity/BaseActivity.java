/*
 * Base class for the app's screens. Each screen registers with ActivityController on create, marks
 * itself current on create and resume, and deregisters on destroy. On API 19 and up it also draws
 * its own status bar backdrop: it adds a colored view, as tall as the platform status bar, to the
 * top of the window's decor view. While a screen is resumed, MyApplication.cContext holds that
 * activity's class-name string, and pausing resets it.
 */
package com.obrevio.taskify.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.utils.ActivityController;

public class BaseActivity extends AppCompatActivity{
	private View statusBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		ActivityController.setCurrentActivity(this);
		// API 19 and 20 can only make the status bar translucent; 21 and up instead lay content
		// under the bar and set the bar's color directly.
		if (Build.VERSION.SDK_INT>=19){
			if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}else {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
			}

			// Both paths then add this view at the top of the decor view, so the area behind the
			// status bar is painted bg_blue.
			statusBarView=getStatusBarView(this);
			statusBarView.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			ViewGroup rootview = (ViewGroup) getWindow().getDecorView();
			FrameLayout.LayoutParams layoutParams1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getStatusBarHeigh(this));
			layoutParams1.gravity= Gravity.TOP;
			statusBarView.setLayoutParams(layoutParams1);

			rootview.addView(statusBarView);
		}
	}

	@Override
	protected void onResume() {
		ActivityController.setCurrentActivity(this);
		// The default toString() is the class name, then '@', then a hash, so the part before '@'
		// is the fully qualified class name.
		MyApplication.cContext = toString().split("@")[0];
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyApplication.cContext = "context";

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
	}
	public View getStatusBarView(Activity acticity){
		return new View(acticity);
	}
	//get statusbar height
	public int getStatusBarHeigh(Context context){
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen","android");
		int height = 0;
		// getIdentifier returns 0 when the dimen is missing; the height then stays 0 and the
		// backdrop view has no height.
		if (resourceId > 0) {
			height = context.getResources().getDimensionPixelSize(resourceId);
		}
		return height;
	}
}
