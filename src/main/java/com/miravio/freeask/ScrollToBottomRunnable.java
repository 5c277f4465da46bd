/*
 * Scrolls the chat list, reached through ChatFocusListener's activity, to its last row, whose
 * index is the adapter count minus one.
 */
package com.miravio.freeask;

class ScrollToBottomRunnable implements Runnable{
	final ChatFocusListener listener;
	
	ScrollToBottomRunnable(ChatFocusListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run(){
		listener.activity.listView.setSelection(listener.activity.listView.getAdapter().getCount()-1);
	}
}
