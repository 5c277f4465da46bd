/*
 * Cancel handler for the event dialogs. It does nothing, because the dialog button closes the
 * dialog itself.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class EventDialogCancelListener implements
        DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventDialogCancelListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
