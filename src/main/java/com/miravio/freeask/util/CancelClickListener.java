/*
 * Dialog button listener that cancels the dialog and then finishes the activity it was built with.
 */
package com.miravio.freeask.util;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	private final Activity hostActivity;

	CancelClickListener(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		hostActivity.finish();
	}
}
