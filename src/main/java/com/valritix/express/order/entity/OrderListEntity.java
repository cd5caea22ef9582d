/*
 * Flattens one order JSON object into string fields, reading top-level keys plus the nested info
 * and express objects, whose fields are copied in beside the order's own. Every value is kept as
 * text, and a JSON null arrives as the string "null", which the list adapter checks for before
 * display. The class is Serializable so a whole order can travel as an Intent extra to the success
 * screen.
 */
package com.valritix.express.order.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListEntity implements Serializable {

	public String orderUuid;
	public String orderId;
	public String originalOrderId;// 运单id
	public String date;// 日期段
	public String time;// 时间段

	public String method;
	public String price;
	public String delyDistance;// 取货距离
	public String distDistance;// 送货距离
	public String delyRegion; // 起运区域
	public String delyAddress;
	public String delyLon;
	public String delyLat;
	public String appointmentDate;
	public String remark;
	public String receiveName;
	public String receiveMobile;
	public String receiveRegion;// 收货区域
	public String receiveCountry;
	public String receiveAddress;// 送货地址
	public String receiveLon;
	public String receiveLat;
	public String info;
	public String version;
	public String volume;
	public String type;
    public String pointContactName;
	public String pointContactPhone;// 联系方式
	public String height;
	public String Long;
	public String width;
	public String name;
	public String property;
	public String worth;
	public String weight;

	public String disabled;
	public String expressversion;
	public String sort;
	public String expressUuid;
	public String expressName;

	public String createdDate;
	public String updatedDate;

	public String color;
	public String delyCountry;

	/**
	 * Each getString and getJSONObject call throws JSONException when its key is missing, and
	 * getJSONObject also throws when the value is not an object. So one absent field rejects the
	 * whole order, and the object is never half built.
	 */
	public OrderListEntity(JSONObject obj) throws JSONException {
		this.orderUuid = obj.getString("orderUuid");
		this.orderId = obj.getString("orderId");
		this.originalOrderId = obj.getString("originalOrderId");
		this.date = obj.getString("date");
		this.time = obj.getString("time");
		this.method = obj.getString("method");
		this.price = obj.getString("price");
		this.delyDistance = obj.getString("delyDistance");
		this.distDistance = obj.getString("distDistance");
		this.delyRegion = obj.getString("delyRegion");
		this.delyAddress = obj.getString("delyAddress");
		this.delyLon = obj.getString("delyLon");
		this.delyLat = obj.getString("delyLat");
		this.appointmentDate = obj.getString("appointmentDate");
		this.remark = obj.getString("remark");
		this.receiveName = obj.getString("receiveName");
		this.receiveMobile = obj.getString("receiveMobile");
		this.receiveRegion = obj.getString("receiveRegion");
		this.receiveCountry = obj.getString("receiveCountry");
		this.receiveAddress = obj.getString("receiveAddress");
		this.receiveLon = obj.getString("receiveLon");
		this.receiveLat = obj.getString("receiveLat");
		// info is kept here as its raw string form and is also split into its separate fields
		// below.
		this.info = obj.getString("info");
		this.version = obj.getString("version");
		this.volume = obj.getString("volume");
		this.type = obj.getString("type");
		this.pointContactPhone = obj.getString("pointContactPhone");
		this.pointContactName= obj.getString("pointContactName");

		// info is looked up again for each of these seven fields, and each of its keys must be
		// present.
		this.height = obj.getJSONObject("info").getString("height");
		// The JSON key long_ is stored in the field Long.
		this.Long = obj.getJSONObject("info").getString("long_");
		this.width = obj.getJSONObject("info").getString("width");
		this.name = obj.getJSONObject("info").getString("name");
		this.property = obj.getJSONObject("info").getString("property");
		this.worth = obj.getJSONObject("info").getString("worth");
		this.weight = obj.getJSONObject("info").getString("weight");

		// The express object's version goes to expressversion, so it does not overwrite the
		// order's own version read above.
		this.disabled = obj.getJSONObject("express").getString("disabled");
		this.expressversion = obj.getJSONObject("express")
				.getString("version");
		this.sort = obj.getJSONObject("express").getString("sort");
		this.expressUuid = obj.getJSONObject("express").getString(
				"expressUuid");
		this.expressName = obj.getJSONObject("express").getString(
				"expressName");
		this.createdDate = obj.getJSONObject("express").getString(
				"createdDate");
		this.updatedDate = obj.getJSONObject("express").getString(
				"updatedDate");
		// The adapter passes this color string to Color.parseColor unless it is "null", so a
		// present value must be a parseable color.
		this.color = obj.getJSONObject("express").getString("color");

		// delyCountry is read last, after both nested objects, so a missing nested object throws
		// before this key is checked.
		this.delyCountry = obj.getString("delyCountry");
	}

}
