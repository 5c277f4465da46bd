/*
 * Dialog click handler that cancels the dialog whatever button index is passed.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * 取消
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final EnterNameActivity activity;

	CancelDialogListener(EnterNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
