/*
 * OK button of the network error dialog: it finishes the splash activity that the
 * NetworkErrorRunnable was built for.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class NetworkErrorOkListener implements DialogInterface.OnClickListener{
	final NetworkErrorRunnable dialogRunnable;
	
	NetworkErrorOkListener(NetworkErrorRunnable dialogRunnable){
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		dialogRunnable.activity.finish();
	}
}
