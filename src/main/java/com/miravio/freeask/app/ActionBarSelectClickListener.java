/*
 * Attached by MyActivity.setupActionBar only for CHILD_SEL; a click calls onSelectDoc, which is
 * empty in MyActivity itself, on the same activity.
 */
package com.miravio.freeask.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏“选择医生”
 */
class ActionBarSelectClickListener implements OnClickListener {
	final MyActivity activity;

	ActionBarSelectClickListener(MyActivity myActivity) {
		activity = myActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onSelectDoc();
	}
}
