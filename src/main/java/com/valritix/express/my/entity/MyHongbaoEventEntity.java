/*
 * Holds one history entry read from JSON; a null object gives an empty comment and date, and a
 * missing awardAmount becomes the text "0" so it can still be read as a number.
 */
package com.valritix.express.my.entity;

import org.json.JSONObject;

/**
 * 红包明细的一条记录，数额为数字文本
 */
public class MyHongbaoEventEntity {

	private String comment;
	private String date;
	private String awardAmount;

	public MyHongbaoEventEntity(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		comment = json.optString("comment");
		date = json.optString("date");
		awardAmount = json.optString("awardAmount", "0");
	}

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public String getAwardAmount() {
		return awardAmount;
	}
}
