package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Cancel button of the collect delete dialog.
 */
class CollectCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final MyCollectActivity activity;

    CollectCancelListener(MyCollectActivity mycollectactivity) {
        activity = mycollectactivity;
    }

    /**
     * Does nothing; the dialog closes by default on a button press.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
