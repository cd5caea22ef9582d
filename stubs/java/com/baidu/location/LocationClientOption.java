// Stand-in for the Baidu location SDK's options: the settings the app makes, kept as given.
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * The stub's LocationClient reads none of these settings, so unlike the SDK they change
	 * nothing about fixes.
	 */
	private boolean openGps;
	private String addrType;
	private String coorType;
	private int scanSpan;
	private boolean disableCache;
	private int priority;
	private LocationMode locationMode;
	private boolean needAddress;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void disableCache(boolean disable) {
		disableCache = disable;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}
}
