/*
 * Dialog button handler that calls the activity's hospital by building a tel: URI from its phone
 * number.
 */
package com.miravio.freeask;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallDoctorDialogListener implements DialogInterface.OnClickListener {
	final ProDetailActivity activity;
	
	CallDoctorDialogListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL places the call directly instead of opening the dialer, so it needs the call
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + activity.hospital.getPhone()));
		activity.startActivity(intent);
	}
}
