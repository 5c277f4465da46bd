/*
 * On each touch-down, hides the area chooser's keyboard, then returns false so the touched view
 * still receives the event and scrolls or clicks as usual.
 */
package com.miravio.freeask;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HideKeyboardTouchListener implements OnTouchListener {
	final ChooseAreaActivity activity;
	
	HideKeyboardTouchListener(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				activity.hideKeyboard();
				break;
		}
		return false;
	}

}
