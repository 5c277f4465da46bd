/*
 * Timer task that sets the static exitPending flag on StartPassActivity back to false when the
 * timer fires.
 */
package com.miravio.freeask;

import java.util.TimerTask;

class ClearPassFlagTask extends TimerTask{
	final StartPassActivity activity;
	
	ClearPassFlagTask(StartPassActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		StartPassActivity.exitPending = false;
	}

}
