package com.miravio.freeask;

import android.widget.Toast;

/**
 * Shows a short centered toast for the chat screen.
 */
class ChatToastRunnable implements Runnable {
    private final String message;
    final ChatActivity activity;

    ChatToastRunnable(ChatActivity chatactivity, String s) {
        activity = chatactivity;
        message = s;
    }

    public void run() {
        // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER.
        Toast toast = Toast.makeText(activity, message, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
