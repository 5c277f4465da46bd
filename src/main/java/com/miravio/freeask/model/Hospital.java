/*
 * Hospital record with id, name, phone and description; all four have setters, but desc has no
 * getter and cannot be read back here.
 */
package com.miravio.freeask.model;

public class Hospital {
	int id;
	String name;
	String phone;
	String desc;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
