/*
 * Background thread that posts one chat message to the Sendanswer endpoint. The Listans[...] form
 * fields come from the ChatActivity's current question, area, hospital, disease and doctor ids
 * plus the user id and login channel. On a success code it hides the keyboard, stores part of the
 * returned lis_mes_id and posts an AppendSentMessageRunnable to the activity's handler. Any other
 * code or an exception shows a failure tip. On every path it then posts an
 * EnableSendButtonRunnable and cancels the progress dialog if one exists.
 */
package com.miravio.freeask;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.miravio.freeask.util.HttpHelper;
import com.miravio.freeask.util.Utils;

class SendMessageThread extends Thread{

	final ChatActivity activity;
	private final String message;
	
	SendMessageThread(ChatActivity activity, String message){
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run(){
		try{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Listans[lis_fromk]", "2"));
			params.add(new BasicNameValuePair("Listans[lis_vis_id]", Utils.getUserId(activity)));
			params.add(new BasicNameValuePair("Listans[lis_pas_name]", Utils.getLoginChannel(activity)));
			params.add(new BasicNameValuePair("Listans[id]", activity.answerId));
			params.add(new BasicNameValuePair("Listans[lis_are_pid]", activity.areaProvinceId));
			params.add(new BasicNameValuePair("Listans[lis_are_sid]", activity.areaCityId));
			params.add(new BasicNameValuePair("Listans[lis_hos_id]", activity.hospitalId));
			params.add(new BasicNameValuePair("Listans[lis_dis_kid]", activity.diseaseKindId));
			params.add(new BasicNameValuePair("Listans[lis_dis_did]", activity.diseaseId));
			params.add(new BasicNameValuePair("Listans[mes_source]", "1"));
			params.add(new BasicNameValuePair("Listans[mes_type]", "0"));
			params.add(new BasicNameValuePair("Listans[mes_message]", message));
			params.add(new BasicNameValuePair("Listans[lis_exp_id]", activity.doctorId));
			Log.d("TAG", "二次提交结果1="+params.toString());
			String response = HttpHelper.post("https://www.askapp.example//newaskd/upload/index.php?r=admini/api/public/Sendanswer", params);
			Log.d("ChatActivity", "二次提交结果2="+response);
			// A null or non-JSON response throws here and reaches the catch, which shows the same
			// tip as a failure code.
			JSONObject jsonResult = new JSONObject(response);
			if(response != null && jsonResult.getInt("success") == Constants.CODE_SUCCESS){
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
				// Keeps the first ten characters, so "abcdefghijkl" gives "abcdefghij". An id
				// shorter than ten throws, and the send is then reported as failed.
				activity.sentMessageId = jsonResult.getString("lis_mes_id").substring(0, 10);
				activity.handler.post(new AppendSentMessageRunnable(this, message));
			}else{
				activity.showTip("提交失败，请稍后再试");
			}
		}catch(Exception e){
			e.printStackTrace();
			activity.showTip("提交失败，请稍后再试");
		}finally{
			activity.handler.post(new EnableSendButtonRunnable(this));
			if(activity.progressDialog != null){
				activity.progressDialog.cancel();
			}
		}
	}
}
