/*
 * Dialog button handler that cancels the quick-ask dialog, so any cancel listener on it runs
 * before it is dismissed.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class QuickChatDialogCancelListener implements DialogInterface.OnClickListener{
	final QuickChatStartActivity activity;
	
	QuickChatDialogCancelListener(QuickChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
