/*
 * Tracks banner paging for HomeFragment: it counts idle states on the last page in wrapCount,
 * stops the parent from intercepting touches while the pager scrolls, and moves the page indicator
 * to each selected page.
 */
package com.miravio.freeask;

import android.support.v4.view.ViewPager;

class HomeBannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment owner;
    
    HomeBannerPageChangeListener(HomeFragment fragment){
        owner = fragment;
    }
    
    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // Only the last page counts; with an empty bannerList the target index is -1, so the
            // count never rises.
            if(owner.bannerPager.getCurrentItem() == owner.bannerList.size() - 1)
                owner.wrapCount ++;
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            // Any settling motion restarts the count, so it only grows over repeated idle states
            // on the last page.
            owner.wrapCount = 0;
            break;
        }
        if(owner.wrapCount > 1){
            if(state == ViewPager.SCROLL_STATE_IDLE){
            }
        }
    }

    // 当当前页面被滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position: 当前页面, positionOffset:页面偏移百分比, positionOffsetPixels:页面偏离距离(pixels).
        owner.bannerPager.requestDisallowInterceptTouchEvent(true);
    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        // 当新的页面被选中时调用的方法，在这里可以更改当前页面的位置指示图片
        owner.indicator.setCurrIndicator(position);
    }
}
