package com.miravio.freeask;

import java.util.TimerTask;

/**
 * Posted callback that ends the double-back-to-exit window.
 */
class ExitFlagResetTask extends TimerTask {
    final MainActivity owner;
    ExitFlagResetTask(MainActivity activity){
        owner = activity;
    }
    
    @Override
    public void run() {
        // 重置返回键点击标志
        MainActivity.backPressed = false;
    }
}
