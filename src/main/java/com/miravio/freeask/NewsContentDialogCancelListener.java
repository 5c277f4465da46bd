package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Cancel button of a news-page dialog.
 */
class NewsContentDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final NewsContentActivity activity;

    NewsContentDialogCancelListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Cancel closes the dialog explicitly.
        dialoginterface.cancel();
    }
}
