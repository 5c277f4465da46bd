/*
 * Button listener for a dialog whose click handler is empty, so choosing that button changes no
 * state and sends nothing.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Cancel button of the collect delete dialog.
 */
class CollectCancelListener implements
        DialogInterface.OnClickListener {
    final MyCollectActivity activity;

    CollectCancelListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
