package com.valritix.express.constants;

/**
 * 集合排序类型
 *
 */
public class SortType {
	/**
	 * 排序   正序排序
	 */
	public final static String ASC = "asc";
	
	/**
	 * 倒序排序
	 */
	public final static String DESC = "desc";
}
