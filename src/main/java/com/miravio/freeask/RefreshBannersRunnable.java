/*
 * Rebuilds the banner adapter from the fragment's current banners, attaches it to the pager, and
 * resets the page indicator to one entry per banner with the first one selected.
 */
package com.miravio.freeask;

class RefreshBannersRunnable implements Runnable {
	final HealthInfoFragment fragment;

	RefreshBannersRunnable(HealthInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.bannerAdapter = fragment.new BannerPagerAdapter(fragment.context, fragment.banners);
		fragment.bannerPager.setAdapter(fragment.bannerAdapter);

		fragment.pageIndicator.setIndicator(fragment.banners.size());
        fragment.pageIndicator.setCurrIndicator(0);
	}
}
