/*
 * Runnable that calls MainActivity.checkUnreadQuestions, so the check can be passed to a thread or
 * handler.
 */
package com.miravio.freeask;

class CheckUnreadQuestionsTask implements Runnable{
    final MainActivity owner;
    CheckUnreadQuestionsTask(MainActivity activity){
        owner = activity;
    }

    @Override
    public void run() {
        owner.checkUnreadQuestions();
    }
}
