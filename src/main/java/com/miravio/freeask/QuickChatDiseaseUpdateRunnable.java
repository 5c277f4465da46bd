/*
 * Stores the loaded disease list on the quick chat screen and builds a new DiseaseChoiceAdapter
 * over it. The adapter is created here but not attached to any view.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import com.miravio.freeask.model.DiseaseItem;

class QuickChatDiseaseUpdateRunnable implements Runnable {
	final QuickChatDiseaseLoadRunnable task;
	private final ArrayList<DiseaseItem> list;
	
	QuickChatDiseaseUpdateRunnable(QuickChatDiseaseLoadRunnable task, ArrayList<DiseaseItem> diseaseItemList) {
		this.task = task;
		list = diseaseItemList;
	}
	
	public void run() {
		task.activity.diseaseList = list;
		task.activity.diseaseAdapter = task.activity.new DiseaseChoiceAdapter(task.activity, task.activity.diseaseList);
	}
}
