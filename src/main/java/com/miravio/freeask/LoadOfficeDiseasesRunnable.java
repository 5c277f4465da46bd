/*
 * Loads the disease list for ChatStartActivity. It fills the activity's diseaseNames and
 * diseaseIds lists and sets diseaseCount from the response's message array. It always posts
 * HideViewRunnable to the activity's handler, then sends a message whose what is 1 on success and
 * 2 on an empty response or any parse failure.
 */
package com.miravio.freeask;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class LoadOfficeDiseasesRunnable implements Runnable{
	final ChatStartActivity activity;
	
	LoadOfficeDiseasesRunnable(ChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void run() {
    	Message msg = new Message();
    	msg.what = 1; // 成功
    	String result = activity.requestDiseases();
    	if(result == "" || result == null){
    		msg.what = 2; // 报错
    	}else{
    		try {
    			JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
    			JSONArray diseases = json.getJSONArray("message");
    			activity.diseaseCount = diseases.length();
    			for (int i = 0; i < activity.diseaseCount; i++) {
    				JSONObject disease = diseases.getJSONObject(i);
    				activity.diseaseNames.add(disease.getString("dis_name"));
    				// The id arrives as a string and is converted. A non-numeric id throws, and
    				// the catch turns that into what=2, but the diseases added before it stay in
    				// the lists.
    				activity.diseaseIds.add(Integer.valueOf(disease.getString("id")));
    			}
    		} catch (Exception e) {
    			msg.what = 2; // 报错
    		}
    	} 
    	activity.handler.post(new HideViewRunnable(activity)); // 成功或报错都隐藏加载中
    	// The hide runnable is queued before the message on the same handler, so it runs first.
    	activity.handler.sendMessage(msg);
    }
}
