/*
 * Runnable that calls MainActivity.uploadSoftLog, so the upload can be passed to a thread or
 * handler.
 */
package com.miravio.freeask;

class UploadSoftLogTask implements Runnable {
    final MainActivity owner;
    UploadSoftLogTask(MainActivity activity){
        owner = activity;
    }
    @Override
    public void run() {
        owner.uploadSoftLog();
    }
}
