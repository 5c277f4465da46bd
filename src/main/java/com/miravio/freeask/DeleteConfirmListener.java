package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Positive button of the collect delete dialog.
 */
class DeleteConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final MyCollectActivity activity;

    DeleteConfirmListener(MyCollectActivity mycollectactivity) {
        activity = mycollectactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.runDelete();
    }
}
