/*
 * Posts a comment on a news article and reports the outcome with toasts. It builds the form
 * fields, posts them, and parses the JSON reply. On a success code it hides the keyboard and posts
 * ClearCommentInputTask to clear the input and reload comments. A failure code, a null reply,
 * unparsable JSON or any exception shows a failure toast, and the progress dialog is cancelled in
 * every case.
 */
package com.miravio.freeask;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

class SubmitCommentTask implements Runnable {
	final NewsContentActivity activity;

	private final String comment;

	SubmitCommentTask(NewsContentActivity activity, String comment) {
		this.activity = activity;
		this.comment = comment;
	}

	public void run() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// This field is sent with the fixed value 2 on every comment.
			params.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
			// 评论人ID
			params.add(new BasicNameValuePair("Review[rev_vis_id]",Utils.getUserId(activity.context)));
			// 用户TOKEN
			params.add(new BasicNameValuePair("password", Utils.getToken(activity.context)));
			// 文章ID
			params.add(new BasicNameValuePair("Review[rev_art_id]", activity.newsId));
			// 评论文章标题
			params.add(new BasicNameValuePair("Review[rev_art_title]", activity.title));
			// 评论内容
			params.add(new BasicNameValuePair("Review[rev_word]", comment));

			String response = HttpHelper.post("https://www.askapp.example//newaskd/upload/index.php?r=admini/api/public_child/Review",params);
			// the request parameters carry the user's token, so they are not logged
			Log.d("NewsContentActivity", "评论结果：" + response);

			// A null body from HttpHelper.post is treated as a failed submission.
			if (response != null) {
				JSONTokener jsonParser = new JSONTokener(response);
				try {
					// The cast expects a JSON object. An array or string reply throws
					// ClassCastException, which the outer catch turns into the same failure toast.
					JSONObject dataObject = (JSONObject) jsonParser.nextValue();

					if (dataObject.getInt("success") == Constants.CODE_SUCCESS) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);

						activity.showToast("评论成功,刷新查看评论");
						// Clearing the input and reloading comments run through the activity's
						// handler after the success toast has been requested.
						activity.handler.post(new ClearCommentInputTask(this));
					} else {
						activity.showToast("提交失败，请稍后再试");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					activity.showToast("提交失败，请稍后再试");
				}
			} else {
				activity.showToast("提交失败，请稍后再试");
			}

		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("提交失败，请稍后再试");
		} finally {
			// Runs on every path, including thrown exceptions, so the dialog cannot be left open.
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
			}
		}
	}
}
