package com.miravio.freeask.model;

import org.json.JSONObject;

/**
 * The doctor of a conversation, read from the "doctor" object of Answe_detailed
 * (the doctor's exp_* fields plus the hos_name and hos_phone of the doctor's hospital).
 */
public class DoctorInfo {
	JSONObject doctor;

	public DoctorInfo(JSONObject doctor) {
		this.doctor = doctor;
	}

	public String getExpertId() {
		return doctor.optString("id");
	}

	public String getName() {
		return doctor.optString("exp_name");
	}

	public String getTitle() {
		return doctor.optString("exp_level");
	}

	public String getPhoto() {
		return doctor.optString("exp_pic");
	}

	public String getInfo() {
		return doctor.optString("exp_desc");
	}

	public String getAdviceCount() {
		return doctor.optString("exp_asknum");
	}

	public String getConsultCount() {
		return doctor.optString("exp_asknum");
	}

	public String getSatisfaction() {
		return doctor.optString("exp_opinion");
	}

	public String getHospitalId() {
		return doctor.optString("exp_hos_id");
	}

	public String getHospitalName() {
		return doctor.optString("hos_name");
	}

	public String getPhone() {
		return doctor.optString("hos_phone");
	}
}
