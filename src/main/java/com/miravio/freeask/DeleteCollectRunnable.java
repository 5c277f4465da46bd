/*
 * Worker-thread task that sends the delete request and reads the JSON success code. Only
 * CODE_SUCCESS posts CollectDeleteUpdateRunnable to the handler and reports completion. An empty
 * response, any other code or any exception reports failure, and the progress dialog is cancelled
 * in finally whenever it exists.
 */
package com.miravio.freeask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends the delete request for the selected collection (or all of them) and reports the result.
 */
class DeleteCollectRunnable implements Runnable {
    final MyCollectActivity activity;

    DeleteCollectRunnable(MyCollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String response = activity.requestDelete();
            if (response == null || response.length() == 0) {
                activity.showDeleteResult("删除失败，请稍后再试");
            } else {
                int successCode = ((JSONObject) new JSONTokener(response).nextValue())
                        .getInt("success");
                if (successCode == Constants.CODE_SUCCESS) {
                    activity.handler.post(new CollectDeleteUpdateRunnable(this));
                    activity.showDeleteResult("删除完成");
                } else {
                    activity.showDeleteResult("删除失败，请稍后再试");
                }
            }
        } catch (Exception e) {
            activity.showDeleteResult("删除失败，请稍后再试");
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
