/*
 * Read-only entry built in one step: the constructor sets a string id, a name and an int image,
 * and the class has no setters.
 */
package com.miravio.freeask.model;

public class CategoryItem {
	String id;
	String name;
	int image;

	public CategoryItem(String id, String name, int image) {
		this.id = id;
		this.name = name;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}
}
