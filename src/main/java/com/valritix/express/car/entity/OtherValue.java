/*
 * Holds the nested otherValue object of a vehicle or playback record. The no-argument form leaves
 * every field null. getV, getK and getM turn null, empty or the text "null" into placeholder text,
 * while getT and getMt return the raw value.
 */
package com.valritix.express.car.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class OtherValue {

	private String t;
	private String v; //车辆状态时间
	private String mt;
	private String k; //车辆状态描述
	private String m; //累计里程

	/**
	 * Missing keys become empty strings, not null.
	 */
	public OtherValue(JSONObject json) {
		t = json.optString("t");
		v = json.optString("v");
		mt = json.optString("mt");
		k = json.optString("k");
		m = json.optString("m");
	}

	public OtherValue() {
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getV() {
		if (TextUtils.isEmpty(v) || v.equals("null")) {
			return "无状态时间描述";
		} else {
			return v;
		}
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getMt() {
		return mt;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public String getK() {
		if (TextUtils.isEmpty(k) || k.equals("null")) {
			return "暂无车辆状态";
		} else {
			return k;
		}
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getM() {
		if (TextUtils.isEmpty(m) || m.equals("null")) {
			return "暂无里程信息";
		} else {
			return m;
		}
	}

	public void setM(String m) {
		this.m = m;
	}

}
