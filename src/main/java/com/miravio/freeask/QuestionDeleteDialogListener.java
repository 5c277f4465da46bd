package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Positive button of the question delete dialog.
 */
class QuestionDeleteDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionDeleteDialogListener(
            MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Confirming starts the question delete.
        activity.startDelete();
    }
}
