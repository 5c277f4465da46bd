/*
 * Loads the disease choices for the quick chat screen. The list starts with a placeholder item of
 * id 0 that prompts the user to choose a disease. If the reply reports success, the server's
 * diseases are parsed and added after it. The finally block then cancels the progress dialog and
 * posts the list to the UI handler.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.miravio.freeask.model.DiseaseItem;

class QuickChatDiseaseLoadRunnable implements Runnable {
	final QuickChatStartActivity activity;
	
	QuickChatDiseaseLoadRunnable(QuickChatStartActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		ArrayList<DiseaseItem> diseaseItemList = new ArrayList<DiseaseItem>();
		try {
			DiseaseItem diseaseItem = new DiseaseItem();
			diseaseItem.setId(0);
			diseaseItem.setName("请选择疾病");
			diseaseItemList.add(diseaseItem);
			// Because the placeholder is added first, a failed or empty fetch still posts a
			// one-item list.
			String response = activity.requestDiseaseList();

			if (response != null && response.length() != 0) {
				JSONObject dataObject = (JSONObject) new JSONTokener(response).nextValue();
				// A reply with any other success code leaves only the placeholder and shows no
				// error message.
				if (dataObject.getInt("success") == Constants.CODE_SUCCESS) {
					JSONArray detailListArray = dataObject
							.getJSONArray("message");
					ArrayList<DiseaseItem> diseaseList = activity.parseResponse(detailListArray);
					for (int i = 0; i < diseaseList.size(); i++) {
						diseaseItemList.add(diseaseList.get(i));
					}
				}
			} else {
				activity.postMessage("获取数据失败, 请稍候再试.");
			}
		} catch (Exception e) {
			// JSON parse errors and a non-object reply land here as well, so they get the same
			// message as an empty reply.
			e.printStackTrace();
			activity.postMessage("获取数据失败, 请稍候再试.");
		} finally {
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
			}
			activity.handler.post(new QuickChatDiseaseUpdateRunnable(this, diseaseItemList));
		}
	}
}
