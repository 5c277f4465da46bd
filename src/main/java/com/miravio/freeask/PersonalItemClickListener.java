package com.miravio.freeask;

import android.view.View;

/**
 * Hands personal-centre entry clicks to the fragment, which opens the screen for the view id.
 */
class PersonalItemClickListener implements View.OnClickListener {
	final PersonalFragment owner;
	PersonalItemClickListener(PersonalFragment fragment){
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.onItemClick(v.getId());
	}
}
