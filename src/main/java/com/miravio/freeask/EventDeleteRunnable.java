/*
 * Deletes the selected event, or all events, on the server through the activity's requestDelete
 * and checks the JSON success code. On success it posts EventDeleteUpdateRunnable to the
 * activity's handler to update the list. Each outcome ends with a toast, and the progress dialog
 * is cancelled in the finally block.
 */
package com.miravio.freeask;

import org.json.JSONObject;
import org.json.JSONTokener;

class EventDeleteRunnable implements Runnable {
    final MyEventActivity activity;

    EventDeleteRunnable(MyEventActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String response = activity.requestDelete();
            if (response == null || response.length() == 0) {
                activity.showToast("删除失败，请稍后再试");
            } else {
                // A reply that is not a JSON object, or has no success key, throws and ends in the
                // failure toast.
                int successCode = ((JSONObject) new JSONTokener(response).nextValue())
                        .getInt("success");
                if (successCode == Constants.CODE_SUCCESS) {
                    activity.handler.post(new EventDeleteUpdateRunnable(this));
                    activity.showToast("删除完成");
                } else {
                    activity.showToast("删除失败，请稍后再试");
                }
            }
        } catch (Exception e) {
            activity.showToast("删除失败，请稍后再试");
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
