/*
 * Holds one income/expense entry read from JSON; a null object gives an empty comment and date,
 * and a missing balance becomes the text "0" so it can still be read as a number.
 */
package com.valritix.express.my.entity;

import org.json.JSONObject;

/**
 * 收支账单的一条记录，数额为数字文本
 */
public class ReceivePayBillEventEntity {

	private String comment;
	private String date;
	private String balance;

	public ReceivePayBillEventEntity(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		comment = json.optString("comment");
		date = json.optString("date");
		balance = json.optString("balance", "0");
	}

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public String getBalance() {
		return balance;
	}
}
