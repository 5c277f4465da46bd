/*
 * Handler for the chat start screen: message codes 0 and 1 both redraw its views through
 * refreshViews, and it ignores any other code.
 */
package com.miravio.freeask;

import android.os.Handler;
import android.os.Message;

class ChatStartHandler extends Handler{
	final ChatStartActivity activity;
	
	ChatStartHandler(ChatStartActivity activity){
		this.activity = activity;
	}
	
    @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 0: 
				activity.refreshViews();
				break;
			case 1: 
				activity.refreshViews();
				break;
		}
	}
}
