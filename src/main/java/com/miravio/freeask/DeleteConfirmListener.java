/*
 * Dialog button handler that starts the delete through runDelete; the dialog and the index of the
 * pressed button are ignored.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Positive button of the collect delete dialog.
 */
class DeleteConfirmListener implements
        DialogInterface.OnClickListener {
    final MyCollectActivity activity;

    DeleteConfirmListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.runDelete();
    }
}
