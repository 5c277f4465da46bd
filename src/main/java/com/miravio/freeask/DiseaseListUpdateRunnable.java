/*
 * Hands the disease list built by LoadDiseasesRunnable to the activity: it stores the list, wraps
 * it in a new ItemAdapter, sets that adapter on the list view and hides the progress view.
 */
package com.miravio.freeask;

import android.view.View;

import java.util.ArrayList;

import com.miravio.freeask.model.DiseaseItem;

class DiseaseListUpdateRunnable implements Runnable{
	final LoadDiseasesRunnable loadTask;
	private final ArrayList<DiseaseItem> diseases;
	
	DiseaseListUpdateRunnable(LoadDiseasesRunnable task, ArrayList<DiseaseItem> diseases){
		loadTask = task;
		this.diseases =diseases;
	}
	
	@Override
	public void run(){
		loadTask.activity.diseases = diseases;
		loadTask.activity.adapter = loadTask.activity.new ItemAdapter(loadTask.activity, loadTask.activity.diseases);
		loadTask.activity.listView.setAdapter(loadTask.activity.adapter);
		// An empty list also reaches this point after a failed load, so the progress view is
		// hidden in either case.
		loadTask.activity.progressView.setVisibility(View.GONE);
	}
}
