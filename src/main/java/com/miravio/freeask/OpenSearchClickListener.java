/*
 * On click, switches the area chooser from its main layout to search mode: it shows the search
 * layout and its result list and focuses the input so typing can start at once.
 */
package com.miravio.freeask;

import android.view.View;
import android.view.View.OnClickListener;

class OpenSearchClickListener implements OnClickListener {
	final ChooseAreaActivity activity;
	
	OpenSearchClickListener(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public void onClick(View v) {
		activity.mainLayout.setVisibility(View.GONE);
		activity.searchLayout.setVisibility(View.VISIBLE);
		activity.searchList.setVisibility(View.VISIBLE);
		activity.searchInput.requestFocus();
	}

}
