/*
 * Cancel handler for the question dialogs. Its onClick is empty, so the dialog button only closes
 * the dialog.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class QuestionDialogCancelListener implements
        DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionDialogCancelListener(
            MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
