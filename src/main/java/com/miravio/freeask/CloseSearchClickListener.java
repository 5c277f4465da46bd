/*
 * Closes the area search panel when it is visible: empties and unfocuses the input, switches back
 * to the main layout, hides the results and dismisses the soft keyboard. A click while the panel
 * is hidden does nothing.
 */
package com.miravio.freeask;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class CloseSearchClickListener implements OnClickListener {
	final ChooseAreaActivity activity;
	
	CloseSearchClickListener(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.searchLayout.isShown()){
			activity.searchInput.setText(null);
			activity.searchInput.clearFocus();
			activity.searchLayout.setVisibility(View.GONE);
			activity.mainLayout.setVisibility(View.VISIBLE);
			activity.searchList.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		}
	}

}
