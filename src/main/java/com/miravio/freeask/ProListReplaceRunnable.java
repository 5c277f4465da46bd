/*
 * Swaps a newly loaded list in as the static ProListActivity.doctors and refreshes the adapter,
 * unlike ProListAppendRunnable, which adds to the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class ProListReplaceRunnable implements Runnable {
    final ProListActivity.LoadDoctorsTask adapter;
	private final ArrayList list;

	ProListReplaceRunnable(ProListActivity.LoadDoctorsTask adapter, ArrayList doctorList) {
		this.adapter = adapter;
		list = doctorList;
	}

	public void run() {
		ProListActivity.doctors = list;
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
