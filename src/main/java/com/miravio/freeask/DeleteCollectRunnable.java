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
                    (activity.handler).post(new Runnable() {
                        public void run() {
                            // An empty record id clears the whole list; otherwise the row is removed.
                            if (activity.selectedPosition == null
                                    || activity.selectedPosition.length() == 0)
                                activity.items.clear();
                            else
                                activity.items.remove(activity.selectedIndex);
                            activity.adapter.notifyDataSetChanged();
                        }
                    });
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
