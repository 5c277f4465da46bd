/*
 * Dialog button handler that just dismisses the dialog it belongs to and leaves the chat activity
 * as it is.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class ChatDialogCloseListener implements DialogInterface.OnClickListener{
	final ChatActivity activity;
	
	ChatDialogCloseListener(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
