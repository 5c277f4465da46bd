package com.miravio.freeask.a;

/**
 * One welive2_area row: width = region_id (-1: not found), height = parent_id,
 * label = region_name, x = region_type, y = agency_id.
 */
public class AreaItem {
	int width;
	int height;
	String label;
	int x;
	int y;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
