package com.miravio.freeask;

import android.view.View;

import java.util.ArrayList;

class DiseaseListUpdateRunnable implements Runnable{
	final LoadDiseasesRunnable loadThread;
	private final ArrayList diseases;
	
	DiseaseListUpdateRunnable(LoadDiseasesRunnable thread, ArrayList diseases){
		loadThread = thread;
		this.diseases =diseases;
	}
	
	@Override
	public void run(){
		loadThread.activity.diseases = diseases;
		loadThread.activity.adapter = loadThread.activity.new ItemAdapter(loadThread.activity, loadThread.activity.diseases);
		loadThread.activity.listView.setAdapter(loadThread.activity.adapter);
		loadThread.activity.progressView.setVisibility(View.GONE);
	}
}
