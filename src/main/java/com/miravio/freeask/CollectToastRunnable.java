/*
 * Meant to be posted to a handler, since Toast.makeText needs a thread with a looper. Gravity
 * CENTER with zero offsets moves it from the default bottom position.
 */
package com.miravio.freeask;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a short centered toast on the collect screen.
 */
class CollectToastRunnable implements Runnable {
    private final String message;
    final MyCollectActivity activity;

    CollectToastRunnable(MyCollectActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
