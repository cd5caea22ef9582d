/*
 * Holds one track-playback point parsed from JSON, with plain getters and setters and no
 * placeholder mapping. The JSON keys are longer than the field names: longitude, latitude,
 * longitudex, latitudey, direction and alarm fill lo, la, lox, lay, di and alarmType, and state
 * fills tt. The Integer fields are boxed from optInt, so after construction they hold 0 rather
 * than null for missing keys; only setters can make them null.
 */
package com.valritix.express.car.entity;

import org.json.JSONObject;

public class PlayBackEntity {

	private String receiveTime;
	private Integer lo;
	private Integer la;
	private Integer lox;
	private Integer lay;
	private Integer di;
	private String gpsTime;
	private Integer gpsF;
	private Integer speed;
	private Integer mile;
	private String mdtStatus;
	private Integer alarmType;
	private OtherValue othervalue;
	
	/**
	 * Not read by the constructor, so it stays null until setPi is called.
	 */
	private String pi;
	private String tt;

	public PlayBackEntity(JSONObject json, String msg) {
		// receiveTime, gpsTime and mdtStatus fall back to empty strings when their keys are
		// absent.
		receiveTime = json.optString("receiveTime");
		lo = json.optInt("longitude");
		la = json.optInt("latitude");
		lox = json.optInt("longitudex");
		lay = json.optInt("latitudey");
		di = json.optInt("direction");
		gpsTime = json.optString("gpsTime");
		gpsF = json.optInt("gpsF");
		speed = json.optInt("speed");
		mile = json.optInt("mile");
		mdtStatus = json.optString("mdtStatus");
		alarmType = json.optInt("alarm");
		// Always built, empty when the key is missing or not an object, so getOthervalue returns
		// non-null until a setter replaces it.
		JSONObject jsonOtherValue = json.optJSONObject("otherValue");
		if (jsonOtherValue == null) {
			othervalue = new OtherValue();
		} else {
			othervalue = new OtherValue(jsonOtherValue);
		}
		// Read as a string here, whereas CarEntity parses its tt as an int.
		tt = json.optString("state");
	}

	public String getPi() {
		return pi;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Integer getLo() {
		return lo;
	}

	public void setLo(Integer lo) {
		this.lo = lo;
	}

	public Integer getLa() {
		return la;
	}

	public void setLa(Integer la) {
		this.la = la;
	}

	public Integer getLox() {
		return lox;
	}

	public void setLox(Integer lox) {
		this.lox = lox;
	}

	public Integer getLay() {
		return lay;
	}

	public void setLay(Integer lay) {
		this.lay = lay;
	}

	public Integer getDi() {
		return di;
	}

	public void setDi(Integer di) {
		this.di = di;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public Integer getGpsF() {
		return gpsF;
	}

	public void setGpsF(Integer gpsF) {
		this.gpsF = gpsF;
	}

	public Integer getSpeed() {
		return speed;
	}

	public void setSpeed(Integer speed) {
		this.speed = speed;
	}

	public Integer getMile() {
		return mile;
	}

	public void setMile(Integer mile) {
		this.mile = mile;
	}

	public String getMdtStatus() {
		return mdtStatus;
	}

	public void setMdtStatus(String mdtStatus) {
		this.mdtStatus = mdtStatus;
	}

	public Integer getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(Integer alarmType) {
		this.alarmType = alarmType;
	}

	public OtherValue getOthervalue() {
		return othervalue;
	}

	public void setOthervalue(OtherValue othervalue) {
		this.othervalue = othervalue;
	}

}
