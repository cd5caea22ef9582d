/*
 * Wraps the point history parsed from a JSON array, with one MyPointEventEntity per element in
 * array order. The current and accumulated point values and a message supplied by the caller are
 * kept alongside it.
 */
package com.valritix.express.my.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPointEntity {
	
	/**
	 * Created with the object so the constructor can append to it directly. getPointEventList
	 * returns this same list, not a copy, so callers that change it change this entity's data.
	 */
	private List<MyPointEventEntity> pointEventList = new ArrayList<MyPointEventEntity>();
	private String currentPoint;
	private String accumulatePoint;
	private String msg;
	
	public MyPointEntity(JSONArray jsonArray,String msg,String currentPoint,String accumulatePoint) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
			
			MyPointEventEntity entity = new MyPointEventEntity(jsonObjectItem);
			
			pointEventList.add(entity);
		}
		
		this.currentPoint = currentPoint;
		this.accumulatePoint = accumulatePoint;
		this.msg = msg;
	}
	
	public List<MyPointEventEntity> getPointEventList() {
		return pointEventList;
	}

	public void setPointEventList(List<MyPointEventEntity> pointEventList) {
		this.pointEventList = pointEventList;
	}

	public String getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(String currentPoint) {
		this.currentPoint = currentPoint;
	}

	public String getAccumulatePoint() {
		return accumulatePoint;
	}

	public void setAccumulatePoint(String accumulatePoint) {
		this.accumulatePoint = accumulatePoint;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
