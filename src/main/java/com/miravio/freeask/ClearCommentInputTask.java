/*
 * Clears the comment box and then reloads the news comment list after a comment has been accepted.
 */
package com.miravio.freeask;

class ClearCommentInputTask implements Runnable {
    final SubmitCommentTask task;
    
	ClearCommentInputTask(SubmitCommentTask task) {
		this.task = task;
	}
	
	public void run() {
		task.activity.messageInput.setText("");
		task.activity.new LoadCommentsTask(task.activity).execute();
	}
}
