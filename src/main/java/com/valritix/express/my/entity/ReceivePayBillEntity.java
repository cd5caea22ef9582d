/*
 * Parses a JSON array of balance records into ReceivePayBillEventEntity objects in array order,
 * keeping the current balance and a caller-supplied message beside them.
 */
package com.valritix.express.my.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivePayBillEntity {

	private List<ReceivePayBillEventEntity> list = new ArrayList<ReceivePayBillEventEntity>();
	private String currentBalance;
	private String msg;
	
	public ReceivePayBillEntity(JSONArray jsonArray,String msg,String currentBalance) {
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element gives null from optJSONObject, which is handed to the event
			// constructor as is. An empty array yields an empty list.
			JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
			ReceivePayBillEventEntity entity = new ReceivePayBillEventEntity(jsonObjectItem);
			list.add(entity);
		}
		this.currentBalance = currentBalance;
		this.msg = msg;
	}
	
	public List<ReceivePayBillEventEntity> getList() {
		return list;
	}

	public void setList(List<ReceivePayBillEventEntity> list) {
		this.list = list;
	}

	public String getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(String currentBalance) {
		this.currentBalance = currentBalance;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
