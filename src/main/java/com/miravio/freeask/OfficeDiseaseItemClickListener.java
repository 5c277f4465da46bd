/*
 * Sends the tapped row back to the caller as a RESULT_PICKED result with disease_id and
 * disease_name extras, then closes the picker. In office mode the values come from
 * Constants.SMALL_CATEGORIES; otherwise they come from the loaded diseases list.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OfficeDiseaseItemClickListener implements AdapterView.OnItemClickListener {
	final SelectOfficeAndDiseaseActivity activity;

	OfficeDiseaseItemClickListener(SelectOfficeAndDiseaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent result = new Intent();
		if (activity.type == SelectOfficeAndDiseaseActivity.TYPE_OFFICE) {
			if (position >= 0 && position < activity.items.size()) {
				result.putExtra("disease_id", Constants.SMALL_CATEGORIES.get(position).getId());
				result.putExtra("disease_name", Constants.SMALL_CATEGORIES.get(position).getName());
				activity.setResult(QuickChatStartActivity.RESULT_PICKED, result);
			}
		} else {
			if (position >= 0 && position < activity.diseases.size()) {
				// Appending "" turns the id into a String, so this branch puts the extra as a
				// String.
				result.putExtra("disease_id", activity.diseases.get(position).getId() + "");
				result.putExtra("disease_name", activity.diseases.get(position).getName());
				activity.setResult(QuickChatStartActivity.RESULT_PICKED, result);
			}
		}
		// finish runs even when the position is out of range; no result is set in that case, so
		// the caller gets whatever was set earlier, which is RESULT_CANCELED by default.
		activity.finish();
	}
}
