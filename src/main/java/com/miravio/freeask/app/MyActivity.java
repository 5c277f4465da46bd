/*
 * Base screen that registers itself with MyApplication from onCreate until onDestroy, so that
 * exitApp can finish it. On request it also builds a custom action bar. setupActionBar lays out,
 * in one horizontal row, a back item, a weighted title and an optional delete or select-doctor
 * item. Their listeners call finish, onDelete or onSelectDoc, and the last two are empty hooks
 * here.
 */
package com.miravio.freeask.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 界面基类：标题栏（返回、删除、选择医生）
 */
public class MyActivity extends FragmentActivity {

	/** 标题栏样式 */
	public enum ActionBarStyle {
		/**
		 * HOME keeps the platform title, and every CHILD_* style replaces it with the custom row.
		 */
		HOME, CHILD_DEFAULT, CHILD_DEL, CHILD_SEL
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	/**
	 * 设置标题栏：HOME只显示标题；CHILD_*带返回，CHILD_DEL带删除，CHILD_SEL带选择医生
	 */
	public void setupActionBar(String title, ActionBarStyle style) {
		setTitle(title);
		// getActionBar returns null under a theme without an action bar, and the next call would
		// then throw.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		if (style == ActionBarStyle.HOME) {
			return;
		}
		actionBar.setDisplayShowTitleEnabled(false);
		LinearLayout bar = new LinearLayout(this);
		addBarItem(bar, "返回", 0).setOnClickListener(new ActionBarBackClickListener(this));
		addBarItem(bar, title, 1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		if (style == ActionBarStyle.CHILD_DEL) {
			addBarItem(bar, "删除", 0).setOnClickListener(new ActionBarDeleteClickListener(this));
		} else if (style == ActionBarStyle.CHILD_SEL) {
			addBarItem(bar, "选择医生", 0).setOnClickListener(new ActionBarSelectClickListener(this));
		}
		actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
	}

	private TextView addBarItem(LinearLayout bar, String text, float weight) {
		TextView item = new TextView(this);
		item.setText(text);
		item.setGravity(Gravity.CENTER_VERTICAL);
		// The padding values are raw pixels, not dp.
		item.setPadding(16, 0, 16, 0);
		// Weight above zero sets width 0 so that the weight alone sizes the item. The weight-1
		// title therefore takes all the width left after the back and delete or select items wrap
		// their text.
		bar.addView(item, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, weight));
		return item;
	}

	/** 标题栏“删除” */
	public void onDelete() {
	}

	/** 标题栏“选择医生” */
	public void onSelectDoc() {
	}
}
