/*
 * Sends the favourite request for the current article through the activity and reports the outcome
 * as a toast. On success it shows a success message. When the success code differs, it shows the
 * server's mes text. For a null or unparsable reply it shows a generic failure message. The
 * progress dialog is cancelled in every case.
 */
package com.miravio.freeask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class NewsFavoriteRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsFavoriteRunnable(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String response = activity.requestCollect();
        try {
            // Only null is screened out here. An empty reply goes to the parser, which fails, and
            // ends in the failure toast.
            if (response != null) {
                try {
                    JSONObject json = (JSONObject) (new JSONTokener(response)).nextValue();
                    if (json.getInt("success") == Constants.CODE_SUCCESS)
                        activity.showToast("收藏成功");
                    else
                        activity.showToast(json.getString("mes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showToast("提交失败，请稍后再试");
                }
            } else
                activity.showToast("提交失败，请稍后再试");
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("提交失败，请稍后再试");
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
