/*
 * Holds a region's id and name read from JSON, with missing keys becoming empty strings; the
 * object must not be null, as it is read without a check.
 */
package com.valritix.express.my.entity;

import org.json.JSONObject;

/**
 * 一个地区（省/市/区县/乡镇/村）
 */
public class ProvinceEntity {

	private String regionId;
	private String regionName;

	public ProvinceEntity(JSONObject json) {
		regionId = json.optString("regionId");
		regionName = json.optString("regionName");
	}

	public String getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}
}
