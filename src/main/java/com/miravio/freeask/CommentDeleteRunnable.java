/*
 * Runs the delete for the user's comments. It asks the activity to send the request and reads the
 * success code from the JSON reply. Only a success code posts CommentDeleteUpdateRunnable to the
 * activity's handler to update the list. Each outcome shows a toast, and the finally block cancels
 * the progress dialog in every case.
 */
package com.miravio.freeask;

import org.json.JSONObject;
import org.json.JSONTokener;

class CommentDeleteRunnable implements Runnable {
    final MyCommentActivity activity;

    CommentDeleteRunnable(MyCommentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String response = activity.requestDelete();
            if (response == null || response.length() == 0) {
                activity.showToast("删除失败，请稍后再试");
            } else {
                // A reply that is not a JSON object, or that lacks a success key, throws here and
                // falls through to the failure toast.
                int successCode = ((JSONObject) new JSONTokener(response).nextValue())
                        .getInt("success");
                if (successCode == Constants.CODE_SUCCESS) {
                    activity.handler.post(new CommentDeleteUpdateRunnable(this));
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
