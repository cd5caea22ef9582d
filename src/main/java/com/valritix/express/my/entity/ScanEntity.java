/*
 * Holds product details from a JSON object: name, price, image id, factory name and remark, type
 * name, and the product data both as raw text and as a ScanListEntity list. The factory and type
 * details arrive as JSON text inside string fields and are parsed a second time here. The message
 * is supplied separately by the caller.
 */
package com.valritix.express.my.entity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanEntity {
	private String goodsName;
	private ArrayList<ScanListEntity> proDataE = new ArrayList<ScanListEntity>();
	private String msg;
	private String typeName;//商品类型名称
	private String remark;//备注名称
	private String price;//售价
	private String factoryName;//厂家名称
	private String imgsUuid;//图片
	private String proData;
	
	public ScanEntity(JSONObject jsonObject,String msg) throws JSONException {
		goodsName = jsonObject.optString("goodsName");
		price = jsonObject.optString("price");
		imgsUuid = jsonObject.optString("imgsUuid");
		// factoryUuid and typeUuid must each hold JSON object text. If either is absent, optString
		// gives "" and new JSONObject throws a JSONException, which the constructor passes on. The
		// js variable is reused for the second parse only after its first values have been copied
		// out.
		JSONObject js = new JSONObject(jsonObject.optString("factoryUuid"));
		remark = js.optString("remark");//备注名称
		factoryName = js.optString("factoryName");//厂家名称
		js = new JSONObject(jsonObject.optString("typeUuid"));
		typeName = js.optString("typeName");//商品类型名称
		proData = jsonObject.optString("proData");
		proDataE = ScanListEntity.parse(proData);
		this.msg = msg;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public ArrayList<ScanListEntity> getProDataE() {
		return proDataE;
	}
	public void setProDataE(ArrayList<ScanListEntity> proDataE) {
		this.proDataE = proDataE;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getFactoryName() {
		return factoryName;
	}
	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}
	public String getImgsUuid() {
		return imgsUuid;
	}
	public void setImgsUuid(String imgsUuid) {
		this.imgsUuid = imgsUuid;
	}
	
	
}
