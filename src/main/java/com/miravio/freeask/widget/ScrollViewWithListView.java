/*
 * Gives the list an AT_MOST height limit larger than any screen, so it measures every row and a
 * parent ScrollView does the scrolling; the shift keeps the size within MeasureSpec's size bits.
 */
package com.miravio.freeask.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，显示全部行
 */
public class ScrollViewWithListView extends ListView {

	public ScrollViewWithListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
