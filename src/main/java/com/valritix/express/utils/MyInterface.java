/*
 * Holds a single-method callback that hands a String name back to its caller.
 */
package com.valritix.express.utils;

public class MyInterface {
	public interface DialogCallBack {
		void callBack(String name);
	}
}
