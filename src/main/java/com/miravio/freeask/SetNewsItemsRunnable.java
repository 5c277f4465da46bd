/*
 * Replaces the fragment's news list with a fresh batch instead of appending: it adopts the given
 * list, updates lastTime from its last item, builds a new list adapter, optionally rebuilds the
 * banner adapter, and ends the refresh state.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class SetNewsItemsRunnable implements Runnable {

	private final ArrayList<HealthInfoFragment.NewsItem> items;
	final HealthInfoFragment.LoadNewsTask loadTask;

	SetNewsItemsRunnable(HealthInfoFragment.LoadNewsTask loadNewsTask, ArrayList<HealthInfoFragment.NewsItem> items) {
		this.loadTask = loadNewsTask;
		this.items = items;
	}

	@Override
	public void run() {
		loadTask.fragment.newsItems = items;

		if (loadTask.fragment.newsItems.size() > 0) {
			loadTask.fragment.lastTime = loadTask.fragment.newsItems.get(loadTask.fragment.newsItems.size() - 1).getTime();
		}

		loadTask.fragment.newsAdapter = loadTask.fragment.new NewsAdapter(loadTask.fragment.context, loadTask.fragment.newsItems);
		loadTask.fragment.listView.setAdapter(loadTask.fragment.newsAdapter);

		// Banners are rebuilt only when the task has loadBanners set; otherwise the current banner
		// adapter stays in place.
		if (loadTask.loadBanners) {
			loadTask.fragment.bannerAdapter = loadTask.fragment.new BannerPagerAdapter(loadTask.fragment.context, loadTask.fragment.banners);
			loadTask.fragment.bannerPager.setAdapter(loadTask.fragment.bannerAdapter);
			loadTask.fragment.bannerAdapter.notifyDataSetChanged();
		}

		loadTask.fragment.finishListRefresh();
	}
}
