/*
 * Dialog button handler that calls the expert whose phone number is held in the chat activity's
 * expertInfo.
 */
package com.miravio.freeask;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallDoctorClickListener implements DialogInterface.OnClickListener{
	final ChatActivity activity;
	
	CallDoctorClickListener(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL dials at once instead of opening the dialer; a null phone gives the URI
		// "tel:null".
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ activity.expertInfo.getPhone())));
	}//联系医生
}
