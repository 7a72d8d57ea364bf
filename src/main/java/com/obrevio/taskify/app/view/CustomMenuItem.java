/*
 * A menu row that inflates layout_menu_item into itself, fills its title, icon and colors from XML
 * attributes, and then lets callers switch its selected look, show a number badge and toggle a
 * notice dot. The colors read in the constructor are kept in fields and reapplied by setSelect, so
 * changes made through setFilterColor or setTitleColor show up on the next setSelect call.
 */
package com.obrevio.taskify.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.taskify.R;

public class CustomMenuItem extends RelativeLayout {
	private String title;// 标题名
	private int icon_id;// 图标
	private int filter_color;// 选中滤镜颜色
	private int title_color;// 标题字体颜色
	private int title_select_color;// 标题字体颜色（选中）
	private View notice_point;// 提醒☒
	private int count = 0;
	private Context context;
	private RelativeLayout parent;
	private ImageView icon_iv;
	private TextView title_tv;
	private TextView count_tv;
	private RelativeLayout bg_rl;

	public CustomMenuItem(Context context) {
		this(context, null);
	}

	public CustomMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomMenuItem);
		// Indices are positions in the CustomMenuItem styleable array: 0 filter color, 1 icon, 2
		// title, 3 title color, 4 selected title color; each color falls back to a resource color
		// when unset.
		title = typedArray.getString(2);
		// -1 marks no icon and is checked before the drawable is loaded below.
		icon_id = typedArray.getResourceId(1, -1);
		filter_color = typedArray.getColor(0,
				getResources().getColor(R.color.transparent));
		title_color = typedArray.getColor(3,
				getResources().getColor(R.color.text_color));
		title_select_color = typedArray.getColor(4,
				getResources().getColor(R.color.bg_blue));

		typedArray.recycle();

		// Inflating with this as root attaches the layout's children to this view, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_menu_item, this);
		parent = (RelativeLayout) findViewById(R.id.parent);
		notice_point = (View) findViewById(R.id.notice_point);
		icon_iv = (ImageView) findViewById(R.id.iv);
		title_tv = (TextView) findViewById(R.id.tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ROBOTO-REGULAR.TTF");
		title_tv.setTypeface(myTypeface);
		title_tv.setText(title);
		title_tv.setTextColor(title_color);
		if (icon_id != -1) {
			icon_iv.setImageDrawable(getResources().getDrawable(icon_id));
		}
		// count starts at 0, so the badge stays hidden until setCount gets a positive value.
		if (count == 0) {
			count_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择事件
	 * 
	 * @param selected
	 */
	public void setSelect(Boolean selected) {
		// selected is unboxed here, so passing null throws a NullPointerException.
		if (!selected) {
			title_tv.setTextColor(title_color);
			icon_iv.setColorFilter(null);
			parent.setBackgroundDrawable(null);
		} else {
			title_tv.setTextColor(title_select_color);
			icon_iv.setColorFilter(filter_color);
			parent.setBackgroundColor(getResources().getColor(
					R.color.menu_sel_color));
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		title_tv.setText(text);
		// The color is reset to text_color whatever the current selection state.
		title_tv.setTextColor(getResources().getColor(R.color.text_color));
	}

	/**
	 * 设置计数（数字）
	 * 
	 * @param _count
	 */
	public void setCount(int _count) {
		// For example, setCount(3) shows "3"; zero or any negative value hides the badge.
		if (_count > 0) {
			count_tv.setVisibility(View.VISIBLE);
			count_tv.setText(_count + "");
		} else {
			count_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图标
	 * 
	 * @param resId
	 */
	public void setIcon(int resId) {
		icon_iv.setImageDrawable(getResources().getDrawable(resId));
	}

	/**
	 * 设置滤镜
	 * 
	 * @param resId
	 */
	public void setFilterColor(int resId) {
		// resId is a color resource id and is resolved now; the icon tint changes only on the next
		// setSelect(true).
		filter_color = getResources().getColor(resId);
	}

	/**
	 * 设置正文颜色
	 * 
	 * @param resId
	 */
	public void setTitleColor(int resId) {
		title_color = getResources().getColor(resId);
	}

	/**
	 * 控制提醒☒
	 * 
	 * @param isShow
	 */
	public void showNotice(Boolean isShow) {
		if (isShow) {
			notice_point.setVisibility(View.VISIBLE);
		} else {
			notice_point.setVisibility(View.GONE);
		}
	}
}
