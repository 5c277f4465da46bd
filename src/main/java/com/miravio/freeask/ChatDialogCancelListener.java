/*
 * Dialog button handler for the chat screen: whichever button it is bound to, a click just cancels
 * the dialog it came from and ignores which button was pressed.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class ChatDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogCancelListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
