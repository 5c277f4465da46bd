/*
 * Runnable that shows a message as a short toast centred on screen, using the article activity as
 * context, so it must run on the UI thread.
 */
package com.miravio.freeask;

import android.view.Gravity;
import android.widget.Toast;

class NewsContentToastRunnable implements Runnable {
    private final String message;
    final NewsContentActivity activity;

    NewsContentToastRunnable(NewsContentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
