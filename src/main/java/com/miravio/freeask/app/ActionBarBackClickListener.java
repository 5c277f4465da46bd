/*
 * Click handler that MyActivity.setupActionBar puts on the back item of every CHILD_* bar; a click
 * finishes that activity.
 */
package com.miravio.freeask.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏“返回”
 */
class ActionBarBackClickListener implements OnClickListener {
	final MyActivity activity;

	ActionBarBackClickListener(MyActivity myActivity) {
		activity = myActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
