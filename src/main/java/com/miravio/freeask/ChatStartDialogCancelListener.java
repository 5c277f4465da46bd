/*
 * Dialog button handler that cancels the dialog, so any cancel listener on it runs before it is
 * dismissed.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class ChatStartDialogCancelListener implements DialogInterface.OnClickListener{
	final ChatStartActivity activity;
	
	ChatStartDialogCancelListener(ChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
