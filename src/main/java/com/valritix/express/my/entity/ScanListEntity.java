/*
 * Models one product property and turns a JSON array text into a list of them in array order.
 * parse returns an empty list for null or empty text but throws JSONException on malformed text.
 * isTop is kept as raw text, so callers compare it against "1" themselves.
 */
package com.valritix.express.my.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的一条属性；isTop 为 "1" 的属性显示在标题处
 */
public class ScanListEntity {

	private String proName;
	private String proValue;
	private String isTop;

	public ScanListEntity(JSONObject json) {
		proName = json.optString("proName");
		proValue = json.optString("proValue");
		isTop = json.optString("isTop");
	}

	/** proData 为属性数组的JSON文本，为空时返回空列表 */
	public static ArrayList<ScanListEntity> parse(String proData) throws JSONException {
		ArrayList<ScanListEntity> list = new ArrayList<ScanListEntity>();
		if (TextUtils.isEmpty(proData)) {
			return list;
		}
		JSONArray array = new JSONArray(proData);
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws when an element is not an object, so one bad element fails the
			// whole parse.
			list.add(new ScanListEntity(array.getJSONObject(i)));
		}
		return list;
	}

	public String getProName() {
		return proName;
	}

	public String getProValue() {
		return proValue;
	}

	public String getIsTop() {
		return isTop;
	}
}
