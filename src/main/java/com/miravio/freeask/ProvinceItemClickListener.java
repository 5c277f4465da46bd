/*
 * Click handler for the province list: choosing a province stores it as the area, using its own
 * region id both as selectedProvinceId and as the saved city id, and its parent id as the saved
 * province id.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.miravio.freeask.util.Utils;

class ProvinceItemClickListener implements OnItemClickListener {
	final ChooseAreaActivity activity;
	
	ProvinceItemClickListener(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedProvinceId=activity.provinceList.get(position).getRegionId();
		Utils.setAreaName(activity, activity.provinceList.get(position).getRegionName());
		Utils.setCityId(activity, activity.selectedProvinceId);
		Utils.setProvinceId(activity, activity.provinceList.get(position).getParentId());
		// The chooser finishes whether or not MainActivity is started.
		if (activity.launchMain){
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
		activity.finish();
	}

}
