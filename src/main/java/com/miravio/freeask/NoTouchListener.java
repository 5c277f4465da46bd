/*
 * Touch listener that consumes every event by returning true; HomeFragment sets it on the
 * quick-question layout.
 */
package com.miravio.freeask;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener implements View.OnTouchListener {
    final HomeFragment owner;
    NoTouchListener(HomeFragment fragment){
        owner = fragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
