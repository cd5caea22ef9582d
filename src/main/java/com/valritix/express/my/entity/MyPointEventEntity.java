/*
 * Holds one points history entry read from JSON; a null object gives an empty comment and date,
 * and a missing point becomes the text "0" so it can still be read as a number.
 */
package com.valritix.express.my.entity;

import org.json.JSONObject;

/**
 * 积分明细的一条记录，数额为数字文本
 */
public class MyPointEventEntity {

	private String comment;
	private String date;
	private String point;

	public MyPointEventEntity(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		comment = json.optString("comment");
		date = json.optString("date");
		point = json.optString("point", "0");
	}

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public String getPoint() {
		return point;
	}
}
