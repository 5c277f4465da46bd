/*
 * setIndicator rebuilds the row as count gray square views, and setCurrIndicator colors the one at
 * index white and the rest gray. A call with an index outside the current children changes
 * nothing.
 */
package com.miravio.freeask.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器
 */
public class PageIndicator extends LinearLayout {

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicator(int count) {
		removeAllViews();
		// 6 dp in pixels; at density 2.0 this gives 12 px dots with 6 px margins on each side.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundColor(Color.GRAY);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
	}

	public void setCurrIndicator(int index) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.GRAY);
		}
	}
}
