/*
 * Appends a batch of loaded news items to the fragment's existing list, records the last item's
 * time in lastTime, then notifies the list adapter and ends the list's refresh state.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class AppendNewsItemsRunnable implements Runnable {

	final HealthInfoFragment.LoadNewsTask loadTask;
	private final ArrayList<HealthInfoFragment.NewsItem> items;

	AppendNewsItemsRunnable(HealthInfoFragment.LoadNewsTask loadNewsTask, ArrayList<HealthInfoFragment.NewsItem> items) {
		this.loadTask = loadNewsTask;
		this.items = items;
	}

	@Override
	public void run() {
		for (HealthInfoFragment.NewsItem item : items) {
			loadTask.fragment.newsItems.add(item);
		}

		// An empty list after the append leaves lastTime at its previous value.
		if (loadTask.fragment.newsItems.size() > 0) {
			loadTask.fragment.lastTime = loadTask.fragment.newsItems.get(loadTask.fragment.newsItems.size() - 1).getTime();
		}

		loadTask.fragment.newsAdapter.notifyDataSetChanged();
		loadTask.fragment.finishListRefresh();
	}
}
