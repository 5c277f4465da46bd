/*
 * Confirm handler for the comment delete dialog: whichever button it is bound to, a click calls
 * the activity's runDelete.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class CommentDeleteDialogListener implements
        DialogInterface.OnClickListener {
    final MyCommentActivity activity;

    CommentDeleteDialogListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.runDelete();
    }
}
