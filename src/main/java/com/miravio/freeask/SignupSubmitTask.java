/*
 * Submits an activity sign-up as a form POST on whatever thread runs it, then reports the result
 * through toasts. On success it posts a FinishActivityTask to the activity's handler so the
 * activity closes on that handler's thread. Every path, including thrown exceptions, ends by
 * cancelling the activity's progress dialog if one exists.
 */
package com.miravio.freeask;

import android.util.Log;

import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SignupSubmitTask implements Runnable {
	private final String signupName;
	private final String signupPhone;
	
	final EnterNameActivity activity;

	SignupSubmitTask(EnterNameActivity activity, String name, String phone) {
		this.activity = activity;
		this.signupName = name;
		this.signupPhone = phone;
		
	}
	
	@Override
	public void run() {
		try {
			
			// Form fields carry the user id and token from Utils, the article id held by the
			// activity, and the entered name and phone.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
			nameValuePairs.add(new BasicNameValuePair("sport[user_id]", Utils.getUserId(activity.context)));
			nameValuePairs.add(new BasicNameValuePair("sport[password]", Utils.getToken(activity.context)));
			nameValuePairs.add(new BasicNameValuePair("sport[article_id]", activity.articleId));
			nameValuePairs.add(new BasicNameValuePair("sport[name]", signupName));
			nameValuePairs.add(new BasicNameValuePair("sport[phone]", signupPhone));
			
			String response = HttpHelper.post("https://www.qa-service.example//newaskd/upload/index.php?r=admini/api/public_child/Sendsport", nameValuePairs);
			Log.d("EnterNameActivity", "活动报名：" + response);
			
			// A null response is treated as a failed submission.
			if (response != null) {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject responseObj = null;
				try {
					// nextValue returns whatever JSON value the text starts with; if that is not
					// an object the cast throws ClassCastException, which the outer catch turns
					// into the failure toast.
					responseObj = (JSONObject) jsonParser.nextValue();
					// CODE_SUCCESS shows a fixed success message and closes the activity,
					// CODE_NO_DATA shows the server's own mes text, and any other code gets the
					// generic failure toast.
					if (responseObj.getInt("success") == Constants.CODE_SUCCESS) {
						EnterNameActivity.showToast(activity, "报名成功");
						activity.handler.post(new FinishActivityTask(this));
					} else if (responseObj.getInt("success") == Constants.CODE_NO_DATA) {
						EnterNameActivity.showToast(activity, responseObj.getString("mes"));
					} else {
						EnterNameActivity.showToast(activity, "提交失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					EnterNameActivity.showToast(activity, "提交失败，请稍后再试");
				}
			} else {
				EnterNameActivity.showToast(activity, "提交失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			EnterNameActivity.showToast(activity, "提交失败，请稍后再试");
		} finally {
			// Sits in finally, so the dialog is cancelled after success, failure or an exception
			// alike.
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
			}
		}
	}
}
