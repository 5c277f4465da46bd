/*
 * Click handler that calls NewsContentActivity.share and holds only the activity it was built
 * with.
 */
package com.miravio.freeask;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	ShareClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.share();
	}

}
