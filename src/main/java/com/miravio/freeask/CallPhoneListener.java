/*
 * Click handler that places a direct call to the activity's phoneNumber, read at click time,
 * through an ACTION_CALL intent with a tel: URI.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallPhoneListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	CallPhoneListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.phoneNumber));
		activity.startActivity(intent);
	}//活动电话
}
