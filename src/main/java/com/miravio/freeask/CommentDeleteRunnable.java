package com.miravio.freeask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends the delete request for the selected comment and reports the result.
 */
class CommentDeleteRunnable implements Runnable {
    final MyCommentActivity activity;

    CommentDeleteRunnable(MyCommentActivity mycommentactivity) {
        activity = mycommentactivity;
    }

    public void run() {
        try {
            String s = activity.requestDelete();
            if (s == null || s.length() == 0) {
                activity.showToast("删除失败，请稍后再试");
            } else {
                int i = ((JSONObject) (new JSONTokener(s)).nextValue())
                        .getInt("success");
                // Only 1001 counts as success; any other code, or a reply that is not a JSON
                // object, shows the failure toast.
                if (i == 1001) {
                    (activity.handler).post(new CommentDeleteUpdateRunnable(this));
                    activity.showToast("删除完成");
                } else {
                    activity.showToast("删除失败，请稍后再试");
                }
            }
        } catch (Exception exception) {
            activity.showToast("删除失败，请稍后再试");
        } finally {
            // The progress dialog is closed on every path, including exceptions.
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
