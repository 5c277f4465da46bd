package com.miravio.freeask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends the delete request for the selected collection (or all of them) and reports the result.
 */
class DeleteCollectRunnable implements Runnable {
    final MyCollectActivity activity;

    DeleteCollectRunnable(MyCollectActivity mycollectactivity) {
        activity = mycollectactivity;
    }

    public void run() {
        try {
            String s = activity.requestDelete();
            if (s == null || s.length() == 0) {
                activity.showDeleteResult("删除失败，请稍后再试");
            } else {
                int i = ((JSONObject) (new JSONTokener(s)).nextValue())
                        .getInt("success");
                if (i == 1001) {
                    (activity.handler).post(new CollectDeleteUpdateRunnable(this));
                    activity.showDeleteResult("删除完成");
                } else {
                    activity.showDeleteResult("删除失败，请稍后再试");
                }
            }
        } catch (Exception exception) {
            activity.showDeleteResult("删除失败，请稍后再试");
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
