/*
 * Attached by MyActivity.setupActionBar only to the CHILD_DEL bar's item; a click calls onDelete,
 * which does nothing in MyActivity itself.
 */
package com.miravio.freeask.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏“删除”
 */
class ActionBarDeleteClickListener implements OnClickListener {
	final MyActivity activity;

	ActionBarDeleteClickListener(MyActivity myActivity) {
		activity = myActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onDelete();
	}
}
