/*
 * Passes each edit of the search box to filterAreas as it happens; the before and after callbacks
 * are left empty.
 */
package com.miravio.freeask;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final ChooseAreaActivity activity;
	
	SearchTextWatcher(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// an empty query is sent as "#"
		if (s.length()>0){
			// s holds the whole current text, not only the changed part, so the full query is
			// filtered again each time.
			activity.filterAreas(s.toString());
		}else{
			activity.filterAreas("#");
		}
	}

}
