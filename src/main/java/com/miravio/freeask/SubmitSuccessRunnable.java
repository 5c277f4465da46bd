/*
 * After a successful quick submit, logs an analytics event, opens ChatActivity for the new answer
 * with create set to true and the returned doctor id, and finishes the quick-ask screen.
 */
package com.miravio.freeask;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

class SubmitSuccessRunnable implements Runnable{
	final QuickChatSubmitThread submitThread;
	
	SubmitSuccessRunnable(QuickChatSubmitThread thread){
		submitThread = thread;
	}
	
	@Override
	public void run(){
		MobclickAgent.onEvent(submitThread.activity, "ask_quicksubmit_success");
		Intent startChatIntent = new Intent(submitThread.activity, ChatActivity.class);
		startChatIntent.putExtra("answer_id", submitThread.activity.answerId);
		startChatIntent.putExtra("create", true);
		startChatIntent.putExtra("doctor_id", submitThread.activity.doctorId);
		submitThread.activity.startActivity(startChatIntent);
		// Finishing removes the quick-ask screen, so pressing back from the chat does not return
		// to the filled-in form.
		submitThread.activity.finish();
	}
}
