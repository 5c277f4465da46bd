/*
 * Confirm handler for the question delete dialog: whichever button it is bound to, a click calls
 * the activity's startDelete.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class QuestionDeleteDialogListener implements
        DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionDeleteDialogListener(
            MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startDelete();
    }
}
