/*
 * Fixed identifier strings for the balance, WeChat and Alipay payment types; compare them with
 * equals, not ==.
 */
package com.valritix.express.constants;

public class PayType {
	/** 余额 */
	public final static String BANLANCE = "350047b8-8855-45ff-9895-0ee2aca7b4c3";
	/** 微信 */
	public final static String WECHAT = "c82c59f7-eaec-4b2e-bc01-4fc789be93b2";
	/** 支付宝 */
	public final static String ALIPAY = "fcafad31-249f-4e9d-ab2b-074dddd5f8de";
}
