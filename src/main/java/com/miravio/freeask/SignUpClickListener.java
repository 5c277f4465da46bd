/*
 * Handles the sign-up button on a news page. Outside the sign-up window it shows a toast;
 * otherwise it opens EnterNameActivity with the news id and title.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SignUpClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	SignUpClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// The times are second timestamps stored as text. Appending 000 turns them into
		// milliseconds, so 1700000000 becomes 1700000000000 for comparison with currentTimeMillis.
		// Null or "null" times skip the check.
		if (activity.startTime != null && activity.endTime != null && !activity.startTime.equals("null") && !activity.endTime.equals("null") && (System.currentTimeMillis() >= Long.parseLong(activity.endTime + "000") 
				||  System.currentTimeMillis() <= Long.parseLong(activity.startTime + "000"))) {
			Toast.makeText(activity.context, "报名时间已经结束", Toast.LENGTH_SHORT).show();
		} else {
			Intent signUpIntent = new Intent(activity, EnterNameActivity.class);
			signUpIntent.putExtra("id", activity.newsId);
			signUpIntent.putExtra("title", activity.title);
			activity.startActivity(signUpIntent);
		}
	}
}
