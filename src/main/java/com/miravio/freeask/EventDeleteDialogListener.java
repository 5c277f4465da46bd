package com.miravio.freeask;

import android.content.DialogInterface;

/**
 * Positive button of the event delete dialog.
 */
class EventDeleteDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventDeleteDialogListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Confirming starts the event delete.
        activity.startDelete();
    }
}
