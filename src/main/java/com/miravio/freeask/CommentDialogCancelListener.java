/*
 * Cancel handler for the comment dialogs. Its onClick does nothing, and the standard dialog button
 * closes the dialog by itself.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class CommentDialogCancelListener implements
        DialogInterface.OnClickListener {
    final MyCommentActivity activity;

    CommentDialogCancelListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
