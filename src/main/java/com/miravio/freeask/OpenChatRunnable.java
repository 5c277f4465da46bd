/*
 * Runs on the ask screen's handler after a successful submit: records an analytics event, opens
 * ChatActivity with the new answer id, create=true and the doctor id, then finishes the ask
 * screen.
 */
package com.miravio.freeask;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

class OpenChatRunnable implements Runnable {
	final SubmitAnswerTask task;
	
	OpenChatRunnable(SubmitAnswerTask submitTask){
		task=submitTask;
	}

	@Override
	public void run() {
		MobclickAgent.onEvent(task.activity, "ask_submit_success");
		Intent intent=new Intent(task.activity, ChatActivity.class);
		intent.putExtra("answer_id", task.activity.answerId);
		intent.putExtra("create", true);
		intent.putExtra("doctor_id", task.activity.doctorId);
		task.activity.startActivity(intent);
		task.activity.finish();
	}
}
