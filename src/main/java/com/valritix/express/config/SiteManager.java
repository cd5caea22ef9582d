/*
 * Keeps the server root URL and H5 page URL in public static fields shared across the app; both
 * are empty strings until set.
 */
package com.valritix.express.config;

public class SiteManager {
	public static  String ROOT_URL = "";//正式/演示服务地址
	public static  String H5_URL = "";

	
	
	public static String getROOT_URL() {
		return ROOT_URL;
	}

	public static void setROOT_URL(String rOOT_URL) {
		ROOT_URL = rOOT_URL;
		setUrl();
	}
	public static void setUrl(){
		
	}

	public static String getH5_URL() {
		return H5_URL;
	}

	public static void setH5_URL(String h5_URL) {
		H5_URL = h5_URL;
	}
	
}
