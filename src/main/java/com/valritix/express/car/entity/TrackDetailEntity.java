/*
 * Holds a date and a track value string from JSON; both fall back to empty strings when their keys
 * are missing.
 */
package com.valritix.express.car.entity;

import org.json.JSONObject;

public class TrackDetailEntity {

	private String date;
	private String trackValue;

	public TrackDetailEntity(JSONObject json) {
		date = json.optString("date");
		trackValue = json.optString("trackValue");
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTrackValue() {
		return trackValue;
	}

	public void setTrackValue(String trackValue) {
		this.trackValue = trackValue;
	}

}
