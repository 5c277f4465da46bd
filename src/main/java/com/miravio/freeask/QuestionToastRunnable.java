package com.miravio.freeask;

import android.widget.Toast;

/**
 * Shows a short centered toast on the questions screen.
 */
class QuestionToastRunnable implements Runnable {
    private final String message;
    final MyQuestionsActivity activity;

    QuestionToastRunnable(MyQuestionsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        // 0 is short duration and 17 is center gravity.
        Toast toast = Toast.makeText(activity, message, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
