package com.miravio.freeask;

class RefreshBannersRunnable implements Runnable {
	final HealthTab1Fragment fragment;

	RefreshBannersRunnable(HealthTab1Fragment healthTab1Fragment) {
		this.fragment = healthTab1Fragment;
	}

	@Override
	public void run() {
		fragment.bannerAdapter = fragment.new BannerPagerAdapter(fragment.context, fragment.banners);
		fragment.bannerPager.setAdapter(fragment.bannerAdapter);

		fragment.pageIndicator.setIndicator(fragment.banners.size());
        fragment.pageIndicator.setCurrIndicator(0);
	}
}
