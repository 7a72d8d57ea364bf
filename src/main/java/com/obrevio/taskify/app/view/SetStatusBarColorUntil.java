/*
 * Colors the status bar area of a screen built on a DrawerLayout, from API 19 up. The window is
 * first made to let content run under the status bar. A colored View as tall as the status bar is
 * then put into the drawer's first child, and content views are padded down by the same height so
 * they start below the bar.
 */
package com.obrevio.taskify.app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevio.taskify.R;

public class SetStatusBarColorUntil {
	public static void adddrawableStatusBarColor(Activity activity,
												 DrawerLayout drawerLayout, int color) {
		// api19及以上
		if (Build.VERSION.SDK_INT >= 19) {
			// 设置状态栏为透明
			if (Build.VERSION.SDK_INT < 21) {
				// On API 19 and 20 the translucent flag is the way to draw under the status bar.
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				Window window = activity.getWindow();
				// On API 21 and later setStatusBarColor only works with the translucent flag
				// cleared and system bar backgrounds enabled; the layout flags still let content
				// extend behind the bar.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(
						R.color.statusbar_color));
			}

			// The drawer's first child must be a ViewGroup, or the cast throws a
			// ClassCastException; the same holds for the second child below.
			ViewGroup drawer_menu = (ViewGroup) drawerLayout.getChildAt(0);
			// A child tagged "statusBar" (first in a LinearLayout, else last) comes from an earlier
			// call; reusing it means repeat calls only recolor, without stacking bars or padding again.
			View view_tag = drawer_menu.getChildAt(drawer_menu instanceof LinearLayout ? 0 : drawer_menu.getChildCount() - 1);//最后一个子View
			if (view_tag != null && view_tag.getTag() != null && view_tag.getTag().equals("statusBar")) {
				view_tag.setBackgroundColor(color);
			} else {
				// 生成一个状态栏大小的矩形,用以显示状态栏区域
				View statusBarView = getStatusBarView(activity);
				statusBarView.setBackgroundColor(color);
				statusBarView.setTag("statusBar");

				ViewGroup drawer_child = (ViewGroup) drawerLayout.getChildAt(1);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						getStatusBarHeigh(activity));
				params.gravity = Gravity.TOP;
				statusBarView.setLayoutParams(params);
				drawer_menu.setClipToPadding(true);
				// A LinearLayout stacks its children, so the bar goes first and pushes the content
				// down; other containers get it as the last child, drawn over the top edge with
				// Gravity.TOP.
				if (drawer_menu instanceof LinearLayout) {
					drawer_menu.addView(statusBarView, 0);
				} else {
					drawer_menu.addView(statusBarView);
				}

				// Only in those other containers does the original content need top padding;
				// setPadding also zeroes its left, right and bottom padding.
				if (!(drawer_menu instanceof LinearLayout) && drawer_menu.getChildAt(0) != null) {
					drawer_menu.getChildAt(0).setPadding(
							0,
							getStatusBarHeigh(activity),
							0,
							0);
				}
				if (!(drawer_child instanceof RelativeLayout) && drawer_child.getChildAt(0) != null) {
					drawer_child.getChildAt(0).setPadding(
							0,
							getStatusBarHeigh(activity),
							0,
							0);
				}
			}
		}
	}

	/**
	 * 生成一个用作状态栏的矩形条
	 *
	 * @param activity
	 * @return 状态栏矩形条
	 */
	public static View getStatusBarView(Activity activity) {
		View view = new View(activity);
		return view;
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeigh(Context context) {
		int result = 0;
		// getIdentifier returns 0 when the platform has no such dimen, which leaves the height at
		// 0; otherwise the value is converted to pixels, e.g. 24dp at density 3 gives 72.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
