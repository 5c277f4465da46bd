/*
 * Fetches the department data, stores it on the activity for the handler to read, and posts what 2
 * for a null or empty reply or what 1 carrying the reply.
 */
package com.miravio.freeask;

import android.os.Message;

class OfficeChatLoadRunnable implements Runnable {
    final OfficeChatListActivity activity;
    
	OfficeChatLoadRunnable(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.response = activity.fetchDiseases();
		if (activity.response == null || activity.response.length() == 0) {
			Message msg = new Message();
			msg.what = 2;
			activity.handler.sendMessage(msg);
		} else
			activity.handler.obtainMessage(1, activity.response).sendToTarget();
	}
}
