/*
 * Dialog button handler for the article screen: whichever button it is bound to, a click cancels
 * the dialog it came from and ignores which button was pressed.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class NewsContentDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final NewsContentActivity activity;

    NewsContentDialogCancelListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
