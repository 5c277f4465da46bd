/*
 * Plain data holder for one area record: region id, parent id, region name, region type and agency
 * id. Each has a getter and setter with no checks, so every int field reads 0 and the name reads
 * null until set.
 */
package com.miravio.freeask.model;

/**
 * One welive2_area row (regionId -1: not found).
 */
public class AreaItem {
	int regionId;
	int parentId;
	String regionName;
	int regionType;
	int agencyId;

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public int getRegionType() {
		return regionType;
	}

	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}

	public int getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(int agencyId) {
		this.agencyId = agencyId;
	}
}
