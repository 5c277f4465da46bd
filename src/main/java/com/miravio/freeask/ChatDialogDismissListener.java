/*
 * Dialog button handler that closes its dialog with dismiss, leaving the chat screen untouched
 * behind it.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class ChatDialogDismissListener implements DialogInterface.OnClickListener{
	final ChatActivity activity;
	
	ChatDialogDismissListener(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
