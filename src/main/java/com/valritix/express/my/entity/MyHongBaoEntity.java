/*
 * Builds the list of MyHongbaoEventEntity records from a JSON array, keeping array order. The
 * current award balance and a message given by the caller are stored beside the list.
 */
package com.valritix.express.my.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHongBaoEntity {
	
	private List<MyHongbaoEventEntity> hongbaoEventList;
	private String currentAwardBalance;
	private String msg;
	
	public MyHongBaoEntity(JSONArray jsonArray,String msg,String currentAwardBalance) {
		this.currentAwardBalance = currentAwardBalance;
		this.msg = msg;
		hongbaoEventList = new ArrayList<MyHongbaoEventEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject yields null for an element that is not a JSON object, and that null is
			// passed on to the event constructor unchanged. An empty array leaves the list empty.
			JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
			
			MyHongbaoEventEntity entity = new MyHongbaoEventEntity(jsonObjectItem);
			
			hongbaoEventList.add(entity);
		}
	}
	
	
	public String getCurrentAwardBalance() {
		return currentAwardBalance;
	}

	public void setCurrentAwardBalance(String currentAwardBalance) {
		this.currentAwardBalance = currentAwardBalance;
	}

	public List<MyHongbaoEventEntity> getHongbaoEventList() {
		return hongbaoEventList;
	}

	public void setHongbaoEventList(List<MyHongbaoEventEntity> hongbaoEventList) {
		this.hongbaoEventList = hongbaoEventList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
