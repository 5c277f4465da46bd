package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Cancel button of a chat dialog.
 */
class ChatDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogCancelListener(ChatActivity chatactivity) {
        activity = chatactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Cancel closes the dialog explicitly, and any cancel listener runs.
        dialoginterface.cancel();
    }
}
