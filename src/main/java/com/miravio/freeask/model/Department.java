/*
 * Department record holding id, name, parent id and hotline; parentId has a setter but no getter,
 * so only the other three are readable here.
 */
package com.miravio.freeask.model;

public class Department {
	int id;
	String name;
	int parentId;
	String hotline;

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

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
}
