/*
 * Background thread that submits a quick question. It builds form fields from the user's stored
 * id, channel and location plus the activity's chosen office, disease and question text, posts
 * them, and parses the JSON reply. A success code stores the answer and doctor ids on the
 * activity, records the ask time and posts SubmitSuccessRunnable. The limit code posts
 * SubmitLimitRunnable, and any other outcome reports a failure through postMessage. The progress
 * dialog is cancelled on every path.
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

class QuickChatSubmitThread extends Thread{
	final QuickChatStartActivity activity;
	
	QuickChatSubmitThread(QuickChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
			params.add(new BasicNameValuePair("Listans[lis_vis_id]", Utils.getUserId(activity)));
			// The doctor field is sent only when a doctor has already been chosen; otherwise the
			// doctor_id read from the reply fills it in.
			if(activity.doctorId != null){
				params.add(new BasicNameValuePair("Listans[lis_exp_id]", activity.doctorId));
			}
			params.add(new BasicNameValuePair("Listans[lis_pas_name]", Utils.getLoginChannel(activity)));
			int provinceId = Utils.getProvinceId(activity);
			// Province and city ids are ints turned into strings, for example 12 becomes "12".
			params.add(new BasicNameValuePair("Listans[lis_are_pid]", provinceId + ""));
			int cityId = Utils.getCityId(activity);
			params.add(new BasicNameValuePair("Listans[lis_are_sid]", cityId + ""));
			params.add(new BasicNameValuePair("Listans[lis_dis_kid]", activity.selectedOfficeId));
			params.add(new BasicNameValuePair("Listans[lis_dis_did]", activity.selectedDiseaseId));
			params.add(new BasicNameValuePair("Listans[mes_source]", "0"));
			params.add(new BasicNameValuePair("Listans[mes_type]", "0"));
			params.add(new BasicNameValuePair("Listans[mes_message]", activity.questionInput.getText().toString()));
			String result = HttpHelper.post("https://www.askapp.example//newaskd/upload/index.php?r=admini/api/public/Sendanswer", params);
			Log.d("QuickChatStartActivity", "开始提问1：" + params.toString());
			Log.d("QuickChatStartActivity", "开始提问2：" + result);
			// A null reply, an unparseable body, or a reply whose top value is not an object all
			// end in the same failure message; the last case is caught by the outer catch.
			if(result != null){
				JSONTokener jsonParser = new JSONTokener(result);
				try {
					JSONObject answer = (JSONObject) jsonParser.nextValue();
					if(answer.getInt("success") == Constants.CODE_SUCCESS){
						// Both ids are stored before SubmitSuccessRunnable is posted, because it
						// reads them to open the chat.
						activity.answerId = answer.getString("id");
						activity.doctorId = answer.getString("doctor_id");
						Utils.setLastAskTime(activity, Utils.getCompactTimestamp());
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.questionInput.getWindowToken(), 0);
						activity.handler.post(new SubmitSuccessRunnable(this));
					}else if(answer.getInt("success") == Constants.CODE_LIMITED){
						activity.handler.post(new SubmitLimitRunnable(this));
					}else{
						activity.postMessage("提交失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activity.postMessage("提交失败，请稍后再试");
				}
			}else{
				activity.postMessage("提交失败，请稍后再试");
			}
		}catch(Exception e){
			e.printStackTrace();
			activity.postMessage("提交失败，请稍后再试");
		}finally{
			// Cancelling in finally closes the dialog after success, failure or an exception; the
			// null check covers a run with no dialog.
			if(activity.progressDialog != null){
				activity.progressDialog.cancel();
			}
		}
	}
}
