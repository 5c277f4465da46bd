/*
 * Background thread that submits a new question: it builds form fields from the stored user and
 * area settings and the ask screen's state, posts them to SEND_ANSWER_URL and reads the JSON
 * "success" code. On success it stores the returned answer and doctor ids in the activity before
 * posting OpenChatRunnable, which reads them. CODE_LIMITED posts FrequencyLimitRunnable, and any
 * other result shows a failure toast. The progress dialog is cancelled in every case.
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

class SubmitAnswerTask extends Thread {
	final ChatStartActivity activity;
	
	SubmitAnswerTask(ChatStartActivity chatStartActivity){
		activity=chatStartActivity;
	}

	@Override
	public void run() {
		try {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
		params.add(new BasicNameValuePair("Listans[lis_vis_id]", Utils.getUserId(activity)));
		// The doctor and hospital fields are sent only when a doctor was chosen beforehand; on
		// success the reply's doctor_id is stored either way.
		if (activity.doctorId!=null){
			params.add(new BasicNameValuePair("Listans[lis_exp_id]", activity.doctorId));
			params.add(new BasicNameValuePair("Listans[lis_hos_id]", activity.hospitalId));
		}
		params.add(new BasicNameValuePair("Listans[lis_pas_name]", Utils.getLoginChannel(activity)));
		int provinceId=Utils.getProvinceId(activity);
		params.add(new BasicNameValuePair("Listans[lis_are_pid]", provinceId+""));
		int cityId=Utils.getCityId(activity);
		params.add(new BasicNameValuePair("Listans[lis_are_sid]", cityId+""));
		params.add(new BasicNameValuePair("Listans[lis_dis_kid]", Integer.toString(activity.diseaseKindId)));
		// fall back to the disease kind when no specific disease was chosen
		if (activity.diseaseId!=0){
			params.add(new BasicNameValuePair("Listans[lis_dis_did]", activity.diseaseId+""));
		}else{
			// For example, diseaseKindId 22 with diseaseId 0 sends lis_dis_did=22, the same value
			// as lis_dis_kid.
			params.add(new BasicNameValuePair("Listans[lis_dis_did]", activity.diseaseKindId+""));
		}
		params.add(new BasicNameValuePair("Listans[mes_source]", "0"));
		params.add(new BasicNameValuePair("Listans[mes_type]", "0"));
		params.add(new BasicNameValuePair("Listans[mes_message]", activity.messageInput.getText().toString()));
		String submitReturned=HttpHelper.post(Constants.SEND_ANSWER_URL, params);
		Log.d("ChatStartActivity", "开始提问1："+params.toString());
		Log.d("ChatStartActivity", "开始提问2："+submitReturned);
		Log.d("ChatStartActivity", "开始提问3："+Constants.SEND_ANSWER_URL);
		if (submitReturned!=null){
			JSONTokener tokener=new JSONTokener(submitReturned);
			try{
				// A reply that is not an object throws ClassCastException, which the outer catch
				// handles; a missing success field throws JSONException, which the inner catch
				// handles. Both end in the failure toast.
				JSONObject jobj=(JSONObject)tokener.nextValue();
				if (jobj.getInt("success")==Constants.CODE_SUCCESS){
					activity.answerId=jobj.getString("id");
					activity.doctorId=jobj.getString("doctor_id");
					// The last ask time is saved only on success, so limited or failed attempts
					// leave it unchanged.
					Utils.setLastAskTime(activity, Utils.getCompactTimestamp());
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
					activity.handler.post(new OpenChatRunnable(this));
				}else if (jobj.getInt("success")==Constants.CODE_LIMITED){
					activity.handler.post(new FrequencyLimitRunnable(this));
				}else{
					activity.showToast("提交失败，请稍后再试");
				}
			}catch(JSONException e){
				e.printStackTrace();
				activity.showToast("提交失败，请稍后再试");
			}
		}else{
			activity.showToast("提交失败，请稍后再试");
		}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("提交失败，请稍后再试");
		}finally{
			// Runs after every path, including exceptions, so the dialog is always closed if one
			// was created.
			if (activity.progressDialog!=null){
				activity.progressDialog.cancel();
			}
		}
	}

}
