package com.miravio.freeask;

import java.util.ArrayList;

class AppendNewsItemsRunnable implements Runnable {

	final HealthTab1Fragment.LoadNewsTask loadTask;
	private final ArrayList items;

	AppendNewsItemsRunnable(HealthTab1Fragment.LoadNewsTask loadNewsTask, ArrayList items) {
		this.loadTask = loadNewsTask;
		this.items = items;
	}

	@Override
	public void run() {
		for (HealthTab1Fragment.NewsItem item : (ArrayList<HealthTab1Fragment.NewsItem>)items) {
			loadTask.fragment.newsItems.add(item);
		}

		if (loadTask.fragment.newsItems.size() > 0) {
			loadTask.fragment.lastTime = loadTask.fragment.newsItems.get(loadTask.fragment.newsItems.size() - 1).getTime();
		}

		loadTask.fragment.newsAdapter.notifyDataSetChanged();
		loadTask.fragment.finishListRefresh();
	}
}
