/*
 * Carries account summary values read from a JSON object, plus a message the caller passes in
 * separately. Every value is read with optString, so an absent key becomes an empty string and the
 * constructor does not throw for it.
 */
package com.valritix.express.my.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEntity {
	private String point;
	private String balance;
	private String awardBalance;
	private String msg;
	private String fromGpsApp;
	//取自 cardPhoto 字段
	private String imgUrl;
	
	public MyEntity(JSONObject jsonObject,String msg) throws JSONException {
		point = jsonObject.optString("point");
		balance = jsonObject.optString("balance");
		awardBalance = jsonObject.optString("awardBalance");
		fromGpsApp = jsonObject.optString("fromGpsApp");
		imgUrl = jsonObject.optString("cardPhoto");
		this.msg = msg;
	}
	public String getPoint() {
		// A JSON null reaches optString as the text "null", which getPoint, getBalance and
		// getAwardBalance turn into "0". An absent key stays "" and is returned as is.
		return point.equals("null") ? "0":point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getBalance() {
		return balance.equals("null") ? "0" : balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getAwardBalance() {
		return awardBalance.equals("null") ?"0":awardBalance;
	}
	public void setAwardBalance(String awardBalance) {
		this.awardBalance = awardBalance;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getFromGpsApp() {
		return fromGpsApp;
	}
	public void setFromGpsApp(String fromGpsApp) {
		this.fromGpsApp = fromGpsApp;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
	
}
