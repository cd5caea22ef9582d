/*
 * Holds one express company record, either built from a name alone with every other field left
 * null, or read from a JSON object in which all eight keys must be present, since getString throws
 * JSONException on a missing key.
 */
package com.valritix.express.order.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressCompanyEntity implements Serializable {

	public String disabled;

	public String version;

	public String sort;

	public String expressUuid;
	public String expressName;

	public String createdDate;
	public String updatedDate;

	public String color;

	public ExpressCompanyEntity(String expressName){
		this.expressName=expressName;

	}

	public ExpressCompanyEntity(JSONObject obj)
			throws JSONException {

		this.disabled = obj.getString("disabled");
		this.version = obj.getString("version");
		this.sort = obj.getString("sort");
		this.expressUuid = obj.getString("expressUuid");
		this.expressName = obj.getString("expressName");
		this.createdDate = obj.getString("createdDate");
		this.updatedDate = obj.getString("updatedDate");
		this.color = obj.getString("color");

	}
}
