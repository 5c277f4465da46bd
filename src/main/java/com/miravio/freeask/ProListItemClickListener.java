package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miravio.freeask.model.Doctor;

class ProListItemClickListener implements AdapterView.OnItemClickListener {
    final ProListActivity activity;
    
	ProListItemClickListener(ProListActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
		arg2 -= 2;
		if (arg2 >= 0 && arg2 < ProListActivity.doctors.size()) {
			Intent intent = new Intent(activity, ProDetailActivity.class);
			Doctor doctor = ProListActivity.doctors.get(arg2);
			intent.putExtra("officeId", activity.officeId);
			intent.putExtra("deseaseId", activity.diseaseId);
			intent.putExtra("doctorId", doctor.getId());
			activity.startActivity(intent);
		}
	}
}
