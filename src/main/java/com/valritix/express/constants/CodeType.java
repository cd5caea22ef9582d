/*
 * Lists scan code kinds, each carrying a string identical to its constant name.
 */
package com.valritix.express.constants;

/**
 * 扫描结果的码类型，getValue() 放在 resultBundle 的 "codeType" 中
 */
public enum CodeType {
	/** 二维码 */
	QR_CODE("QR_CODE"),
	/** 一维码（商品条码） */
	ELSE("ELSE");

	private final String value;

	CodeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
