/*
 * Deletes one question, or all of them when selectedId is empty, in two stages. First it works
 * locally: it removes the matching rows from the unreadquestion table and cancels the related
 * notifications. Then it sends the delete to the server through requestDelete. Errors in the local
 * stage are only logged, so they do not stop the server request. Only a success code from the
 * server posts QuestionDeleteUpdateRunnable to remove the row from the list, and the progress
 * dialog is cancelled at the end.
 */
package com.miravio.freeask;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.miravio.freeask.util.AskDbHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

class QuestionDeleteRunnable implements Runnable {
    final MyQuestionsActivity activity;

    QuestionDeleteRunnable(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The helper and the notification manager are created lazily and stored on the activity,
        // so later runs reuse them.
        if (activity.dbHelper == null)
            activity.dbHelper = new AskDbHelper(activity, Constants.DB_NAME,
                    null, Constants.DB_VERSION);
        activity.database = activity.dbHelper.getReadableDatabase();
        try {
            if (activity.notificationManager == null)
                activity.notificationManager = (NotificationManager) activity.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            if (activity.selectedId == null || activity.selectedId.length() == 0) {
                activity.database.delete("unreadquestion",
                        null, null);
                activity.notificationManager.cancelAll();
            } else {
                activity.database
                        .delete("unreadquestion", "questionid=?",
                                new String[]{activity.selectedId});
                // This cancels only a notification posted with this tag and id 0. Notifications
                // posted under other tags or ids stay visible.
                activity.notificationManager.cancel(activity.selectedId, 0);
            }
        } catch (Exception e) {
            Log.d("MyQuestionsActivity", "删除出错");
            e.printStackTrace();
        } finally {
            // The database and helper are closed here, before the server call, so they are not
            // held open while the request waits.
            if (activity.database != null
                    && activity.database.isOpen())
                activity.database.close();
            if (activity.dbHelper != null)
                activity.dbHelper.close();
        }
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
                    activity.handler.post(new QuestionDeleteUpdateRunnable(this));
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
