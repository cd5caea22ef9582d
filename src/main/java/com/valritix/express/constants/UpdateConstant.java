/*
 * Directory and file name for the downloaded update package.
 */
package com.valritix.express.constants;

public interface UpdateConstant {
	
	public final static String downloadDir = "express";
	public final static String downloadName = "express.apk";
	
}
