/*
 * Single-choice highlighting for the disease labels: the tapped view turns black and its matching
 * id becomes selectedId, while every other label turns gray.
 */
package com.miravio.freeask;

import android.graphics.Color;
import android.view.View;

class DiseaseSelectClickListener implements  View.OnClickListener{
	final ChatStartActivity activity;
	
	DiseaseSelectClickListener(ChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// diseaseViews and diseaseIds are parallel lists, so index i in one matches index i in the
		// other, and diseaseIds must be at least as long as diseaseViews.
		for(int i=0;i<activity.diseaseViews.size();i++){
			if(v.getId()==activity.diseaseViews.get(i).getId()){
				activity.diseaseViews.get(i).setTextColor(Color.BLACK);
				activity.selectedId=activity.diseaseIds.get(i);
			}else{
				activity.diseaseViews.get(i).setTextColor(activity.getResources().getColor(R.color.text_color_gray_disease));
			}
		}
	}
}
