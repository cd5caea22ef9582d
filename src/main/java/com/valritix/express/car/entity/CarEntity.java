/*
 * Holds one vehicle record parsed from a server JSON object, with getters that turn absent values
 * into display text. The constructor reads every field with the lenient opt* calls, so a missing
 * key gives an empty string, 0 or NaN instead of an exception, and the nested otherValue object is
 * always built, empty if absent. Several String getters map both empty text and the literal "null"
 * to a placeholder, because org.json returns the text "null" for a JSON null. toString prints the
 * raw fields without that mapping.
 */
package com.valritix.express.car.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class CarEntity {

	private String msg;// 提示信息
	private String holdName;// 挂靠名称
	private int logoTypeId;//logo类型在客户端中判断，0小车，1默认车辆（特殊处理），2轿车,3客车,4货车,5电动车
	private String carNum;// 车牌号
	private int transType;// 终端在线状态
	private String position;// 地址位置
	private String carType; // 车辆类型
	private OtherValue otherValue;// 其他数据
	private double lo;// 经度
	private double lt;// 纬度
	private int lx;// 经度(百度)
	private int ly;// 纬度(百度)
	private int di;// 方向
	private String sd;// 当前速度
	private String al;// 报警状态
	/** ----------以下为页面接口方法信息--------- **/
	private String oid;// OID,车辆id
	private String gt;// GPRS时间
	private String rt;// 接收时间
	private String mi;// 里程
	private String sid;// SIM
	private String mid;// 序列号
	private String huser;// 客户名称
	private String hphone;// 客户电话
	private String mdtname;// 用户登录名
	private String ms;// 时间差
	/** ----------以上为页面接口方法信息--------- **/

	public CarEntity(JSONObject json, String msg) {
		// msg comes from the caller, not from the JSON; the other fields come from short keys such
		// as hn, obn, logo, tt, pi and ot.
		this.msg = msg;
		holdName = json.optString("hn");
		carNum = json.optString("obn");
		logoTypeId = json.optInt("logo");
		transType = json.optInt("tt");
		position = json.optString("pi");
		carType = json.optString("ot");
		// Built even when the key is missing or not an object, so getOtherValue returns null only
		// after setOtherValue is given null.
		JSONObject jsonOtherValue = json.optJSONObject("otherValue");
		if (jsonOtherValue == null) {
			otherValue = new OtherValue();
		} else {
			otherValue = new OtherValue(jsonOtherValue);
		}
		// optDouble yields NaN, not 0, for a missing or non-numeric key.
		lo = json.optDouble("lo");
		lt = json.optDouble("lt");
		// optInt yields 0 for a missing key, which callers cannot tell apart from a real 0.
		lx = json.optInt("lx");
		ly = json.optInt("ly");
		di = json.optInt("di");
		sd = json.optString("sd");
		al = json.optString("al");
		oid = json.optString("oid");
		gt = json.optString("gt");
		rt = json.optString("rt");
		mi = json.optString("mi");
		sid = json.optString("sid");
		mid = json.optString("mid");
		huser = json.optString("huser");
		hphone = json.optString("hphone");
		mdtname = json.optString("mdtname");
		ms = json.optString("ms");
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getHoldName() {
		// Example: a JSON hn of null arrives here as "null" and is shown as the placeholder, and
		// so is "".
		if (TextUtils.isEmpty(holdName) || holdName.equals("null")) {
			return "未设置用户名";
		} else {
			return holdName;
		}
	}

	public void setHoldName(String holdName) {
		this.holdName = holdName;
	}

	/**
	 * Raw code; CarListAdapter maps it to an icon and stores it as the default vehicle's logo
	 * type.
	 */
	public int getLogoTypeId() {
		return logoTypeId;
	}

	public void setLogoTypeId(int logoTypeId) {
		this.logoTypeId = logoTypeId;
	}

	public String getCarNum() {
		if (TextUtils.isEmpty(carNum) || carNum.equals("null")) {
			return "未设置车牌号";
		} else {
			return carNum;
		}
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * Gives labels for 0 and 1 and a fixed unknown-status text for every other value; the adapter
	 * reads the raw int through getTransTypeInt instead.
	 */
	public String getTransType() {
		String transTypeStr = null;
		switch (transType) {
		case 0:
			transTypeStr = "不在线";
			break;
		case 1:
			transTypeStr = "在线";
			break;
		default:
			transTypeStr = "未知状态";
			break;
		}
		return transTypeStr;
	}

	public int getTransTypeInt() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public String getPosition() {
		if (TextUtils.isEmpty(position) || position.equals("null")) {
			return "暂无位置信息";
		} else {
			return position;
		}
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public OtherValue getOtherValue() {
		return otherValue;
	}

	public void setOtherValue(OtherValue otherValue) {
		this.otherValue = otherValue;
	}

	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
	}

	public double getLt() {
		return lt;
	}

	public void setLt(double lt) {
		this.lt = lt;
	}

	public int getLx() {
		return lx;
	}

	public void setLx(int lx) {
		this.lx = lx;
	}

	public int getLy() {
		return ly;
	}

	public void setLy(int ly) {
		this.ly = ly;
	}

	public int getDi() {
		return di;
	}

	public void setDi(int di) {
		this.di = di;
	}

	public String getSd() {
		if (TextUtils.isEmpty(sd) || sd.equals("null")) {
			return "暂无速度信息";
		} else {
			return sd;
		}
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getAl() {
		return al;
	}

	public void setAl(String al) {
		this.al = al;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getGt() {
		if (TextUtils.isEmpty(gt) || gt.equals("null")) {
			// Unlike the other guarded getters, an absent gt yields an empty string rather than
			// placeholder text.
			return "";
		} else {
			return gt;
		}
	}

	public void setGt(String gt) {
		this.gt = gt;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getMi() {
		return mi;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public String getSid() {
		if (TextUtils.isEmpty(sid) || sid.equals("null")) {
			return "暂无SIM号";
		} else {
			return sid;
		}
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMid() {
		if (TextUtils.isEmpty(mid) || mid.equals("null")) {
			return "暂无序列号";
		} else {
			return mid;
		}
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getHuser() {
		// huser and hphone share the same short placeholder.
		if (TextUtils.isEmpty(huser) || huser.equals("null")) {
			return "无";
		} else {
			return huser;
		}
	}

	public void setHuser(String huser) {
		this.huser = huser;
	}

	public String getHphone() {
		if (TextUtils.isEmpty(hphone) || hphone.equals("null")) {
			return "无";
		} else {
			return hphone;
		}
	}

	public void setHphone(String hphone) {
		this.hphone = hphone;
	}

	public String getMdtname() {
		return mdtname;
	}

	public void setMdtname(String mdtname) {
		this.mdtname = mdtname;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	@Override
	public String toString() {
		// Prints raw field values, so empty or "null" strings appear as stored, and otherValue
		// prints in the default Object form because OtherValue has no toString.
		return "CarEntity [msg=" + msg + ", holdName=" + holdName
				+ ", logoTypeId=" + logoTypeId + ", carNum=" + carNum
				+ ", transType=" + transType + ", position=" + position
				+ ", carType=" + carType + ", otherValue=" + otherValue
				+ ", lo=" + lo + ", lt=" + lt + ", lx=" + lx + ", ly=" + ly
				+ ", di=" + di + ", sd=" + sd + ", al=" + al + ", oid=" + oid
				+ ", gt=" + gt + ", rt=" + rt + ", mi=" + mi + ", sid=" + sid
				+ ", mid=" + mid + ", huser=" + huser + ", hphone=" + hphone
				+ ", mdtname=" + mdtname + ", ms=" + ms + "]";
	}
}
