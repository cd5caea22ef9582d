/*
 * Holds one day's mileage read from JSON; optInt boxes 0 for a missing key, so the null check in
 * getDaymileage matters only after setDaymileage(null).
 */
package com.valritix.express.car.entity;

import org.json.JSONObject;

public class MileageEntity {

	private String date;
	private Integer daymileage;

	public MileageEntity(JSONObject json) {
		date = json.optString("date");
		daymileage = json.optInt("daymileage");
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getDaymileage() {
		if(daymileage==null){
			return 0;
		}
		return daymileage;
	}

	public void setDaymileage(Integer daymileage) {
		this.daymileage = daymileage;
	}
}
