/*
 * Wraps the activity's fetchComments call so it can run as a Runnable.
 */
package com.miravio.freeask;

class NewsContentLoadRunnable implements Runnable {
    final NewsContentActivity activity;
    
	NewsContentLoadRunnable(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.fetchComments();
	}
}
