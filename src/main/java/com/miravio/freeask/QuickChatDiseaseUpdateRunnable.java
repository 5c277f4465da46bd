package com.miravio.freeask;

import java.util.ArrayList;

class QuickChatDiseaseUpdateRunnable implements Runnable {
	final QuickChatDiseaseLoadRunnable task;
	private final ArrayList list;
	
	QuickChatDiseaseUpdateRunnable(QuickChatDiseaseLoadRunnable task, ArrayList diseaseItemList) {
		this.task = task;
		list = diseaseItemList;
	}
	
	public void run() {
		task.activity.diseaseList = list;
		task.activity.diseaseAdapter = task.activity.new DiseaseChoiceAdapter(task.activity, task.activity.diseaseList);
	}
}
