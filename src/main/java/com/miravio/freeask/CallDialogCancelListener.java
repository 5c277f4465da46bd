/*
 * Dialog button handler that dismisses the dialog it was clicked in; the held activity is never
 * read.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class CallDialogCancelListener implements
	DialogInterface.OnClickListener {
    final ProDetailActivity activity;
    
	CallDialogCancelListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
