/*
 * Opens ProDetailActivity for the tapped doctor, passing the office, disease and doctor ids.
 */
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
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Adapter positions run two rows ahead of the data, so position 2 maps to doctors index 0.
		// Positions below that or past the end are ignored.
		position -= 2;
		if (position >= 0 && position < ProListActivity.doctors.size()) {
			Intent intent = new Intent(activity, ProDetailActivity.class);
			Doctor doctor = ProListActivity.doctors.get(position);
			intent.putExtra("officeId", activity.officeId);
			intent.putExtra("deseaseId", activity.diseaseId);
			intent.putExtra("doctorId", doctor.getId());
			activity.startActivity(intent);
		}
	}
}
