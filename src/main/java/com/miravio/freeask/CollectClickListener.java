/*
 * Click handler that calls the news content activity's collect method on each tap.
 */
package com.miravio.freeask;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	CollectClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.collect();
	}

}
