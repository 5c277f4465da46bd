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
	public void onPageSelected(int arg0) {
		fragment.pageIndicator.setCurrIndicator(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 请求父类不要拦截子控件的触摸事件
		fragment.bannerPager.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch(arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				//dragging
				break;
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

		if (fragment.bannerLoopCount > 1 && arg0 == ViewPager.SCROLL_STATE_IDLE) {
		}
	}
}
