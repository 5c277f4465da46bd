/*
 * Confirm handler for the event delete dialog: whichever button it is bound to, a click calls the
 * activity's startDelete.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class EventDeleteDialogListener implements
        DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventDeleteDialogListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startDelete();
    }
}
