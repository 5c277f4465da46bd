/*
 * Runnable that calls HomeFragment.loadBanners; initBanner starts it on a new thread.
 */
package com.miravio.freeask;

class BannerLoadTask implements Runnable {
    final HomeFragment owner;
    BannerLoadTask(HomeFragment fragment){
        owner = fragment;
    }
    @Override
    public void run() {
        owner.loadBanners();
    }
}
