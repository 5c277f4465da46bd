/*
 * Android Handler that, on any message whatever its what value, gives the area list view a freshly
 * built AreaAdapter and tells it to redraw.
 */
package com.miravio.freeask;

import android.os.Handler;
import android.os.Message;

class AdapterUpdateHandler extends Handler {
	final ChooseAreaActivity activity;
	
	AdapterUpdateHandler(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ChooseAreaActivity.AreaAdapter adapter=activity.new AreaAdapter();
		activity.listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
