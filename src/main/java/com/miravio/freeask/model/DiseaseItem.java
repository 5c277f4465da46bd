package com.miravio.freeask.model;

/**
 * One ask_disease row: id and dis_name, plus dis_desc, dis_time, dis_del and dis_pid as the
 * start-up download stores them.
 */
public class DiseaseItem {
	int id;
	String name;
	String subtitle;
	int count;
	int status;
	int position;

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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
