/*
 * Background loader for the disease list. It fetches raw JSON through the activity, parses the
 * message array with the activity's parseDiseases, and posts the result to the activity's handler
 * as a DiseaseListUpdateRunnable.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.miravio.freeask.model.DiseaseItem;

class LoadDiseasesRunnable implements Runnable{
	final SelectOfficeAndDiseaseActivity activity;
	
	LoadDiseasesRunnable(SelectOfficeAndDiseaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ArrayList<DiseaseItem> diseaseResults = new ArrayList<DiseaseItem>();
		try{
			String result = activity.fetchDiseases();//获取
			// A null or empty response skips parsing and leaves the list empty.
			if(result != null && result.length() != 0){
				JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
				// The message array is read only when success equals Constants.CODE_SUCCESS; any
				// other code yields an empty list.
				if(json.getInt("success") == Constants.CODE_SUCCESS){
					JSONArray diseases = json.getJSONArray("message");
					ArrayList<DiseaseItem> newDiseases = activity.parseDiseases(diseases);
					for(int i = 0; i < newDiseases.size(); i++){
						diseaseResults.add(newDiseases.get(i));
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			// Posting from finally makes the update run after an exception too, with whatever was
			// collected, so the list view and progress view are always updated.
			activity.handler.post(new DiseaseListUpdateRunnable(this, diseaseResults));
		}
	}
}
