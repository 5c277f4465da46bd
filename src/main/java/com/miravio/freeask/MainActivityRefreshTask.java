package com.miravio.freeask;

/**
 * Runnable wrapper so the unread-question check can be posted or scheduled.
 */
class MainActivityRefreshTask implements Runnable{
    final MainActivity owner;
    MainActivityRefreshTask(MainActivity activity){
        owner = activity;
    }

    @Override
    public void run() {
        owner.checkUnreadQuestions();
    }
}
