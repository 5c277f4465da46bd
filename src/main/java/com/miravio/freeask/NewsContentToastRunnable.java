package com.miravio.freeask;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a short centered toast on the news page.
 */
class NewsContentToastRunnable implements Runnable {
    private final String message;
    final NewsContentActivity activity;

    NewsContentToastRunnable(NewsContentActivity newscontentactivity, String s) {
        activity = newscontentactivity;
        message = s;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
