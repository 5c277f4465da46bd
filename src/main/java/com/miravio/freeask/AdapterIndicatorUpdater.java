/*
 * Rebuilds the banner pager's adapter from the fragment's current banner list and resets the page
 * indicator to that count, marking index 0.
 */
package com.miravio.freeask;

class AdapterIndicatorUpdater implements Runnable {
	final HomeFragment owner;

	AdapterIndicatorUpdater(HomeFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		owner.bannerAdapter = owner.new BannerPagerAdapter(owner.context, owner.bannerList);
		owner.bannerPager.setAdapter(owner.bannerAdapter);

		owner.indicator.setIndicator(owner.bannerList.size());
		owner.indicator.setCurrIndicator(0);
	}
}
