/*
 * Keeps the banner page indicator in step with the ViewPager, and counts in bannerLoopCount how
 * often the pager comes to rest on the last banner, resetting that count whenever the pager starts
 * settling.
 */
package com.miravio.freeask;

import android.support.v4.view.ViewPager;

/**
 * ViewPager页面切换事件
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final HealthInfoFragment fragment;

	BannerPageChangeListener(HealthInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.pageIndicator.setCurrIndicator(position);
	}

	/**
	 * Called on every scroll step, so the parent stays blocked from taking over the swipe for the
	 * whole drag.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 请求父类不要拦截子控件的触摸事件
		fragment.bannerPager.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch(state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				//dragging
				break;
			// With five banners, coming to rest on index 4 adds one to the count.
			case ViewPager.SCROLL_STATE_IDLE:
				// pager turned
				if (fragment.bannerPager.getCurrentItem() == fragment.banners.size() - 1)
				{
					fragment.bannerLoopCount++;
				}
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				//waiting, pager settling
				fragment.bannerLoopCount = 0;
				break;
		}

		if (fragment.bannerLoopCount > 1 && state == ViewPager.SCROLL_STATE_IDLE) {
		}
	}
}
