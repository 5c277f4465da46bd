/*
 * Mutable doctor record set field by field: id, name, level, description, ask count, opinion,
 * picture URL, introduction, hospital id and delete flag. The ask count is an int here, unlike the
 * string form DoctorInfo returns.
 */
package com.miravio.freeask.model;

public class Doctor {
	int id;
	String name;
	String level;
	String desc;
	int askNum;
	String opinion;
	String picUrl;
	String introduce;
	int hospitalId;
	int deleteFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getAskNum() {
		return askNum;
	}

	public void setAskNum(int askNum) {
		this.askNum = askNum;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * hospitalId and deleteFlag are only written: this class has no getter for either.
	 */
	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
