/*
 * Integer dictionary type codes 1 to 4 for coupon, staff type, order price and pay type.
 */
package com.valritix.express.constants;

/**
 * 字典码
 */
public class DictType {
	public final static int COUPON = 1;
	public final static int STAFF_TYPE = 2;
	public final static int ORDER_DE_PRICE = 3;
	public final static int PAY_TYPE = 4;
	
}
