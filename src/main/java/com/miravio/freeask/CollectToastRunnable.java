package com.miravio.freeask;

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
        // Duration 0 is short and gravity 17 is center.
        Toast toast = Toast.makeText(activity, message, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
