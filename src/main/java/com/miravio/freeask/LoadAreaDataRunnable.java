/*
 * Background job for the area chooser: opens the local area database, loads the areas that match
 * the query into provinceList, closes the database and sends message 1 to the handler.
 */
package com.miravio.freeask;

import android.util.Log;

import com.miravio.freeask.util.AskDbHelper;

class LoadAreaDataRunnable implements Runnable {
	private final String query;
	final ChooseAreaActivity activity;
	
	LoadAreaDataRunnable(ChooseAreaActivity chooseAreaActivity,String name){
		activity=chooseAreaActivity;
		query=name;
	}

	@Override
	public void run() {
		AskDbHelper helper=new AskDbHelper(activity, Constants.DB_NAME, null, Constants.DB_VERSION);
		activity.database=helper.getReadableDatabase();
		try{
			// A failed load is only logged; provinceList keeps its old value and the handler is
			// still signalled.
			activity.provinceList=activity.loadAreas(query);
		}catch(Exception e){
			Log.d("ChooseAreaActivity", "这里出错了");
			e.printStackTrace();
		}
		activity.database.close();
		helper.close();
		activity.handler.sendEmptyMessage(1);
	}
	
}
