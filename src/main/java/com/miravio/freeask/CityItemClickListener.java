/*
 * Click handler for the city list: saves the tapped city's name and id, and its parent id as the
 * province, optionally opens MainActivity, then always closes the chooser.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.miravio.freeask.util.Utils;

class CityItemClickListener implements OnItemClickListener {
	final ChooseAreaActivity activity;
	
	CityItemClickListener(ChooseAreaActivity chooseAreaActivity){
		activity=chooseAreaActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes activity.cityList directly, so that list must still match what the
		// adapter shows.
		Utils.setAreaName(activity, activity.cityList.get(position).getRegionName());
		Utils.setCityId(activity, activity.cityList.get(position).getRegionId());
		Utils.setProvinceId(activity, activity.cityList.get(position).getParentId());
		if (activity.launchMain){
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
		activity.finish();
	}

}
