/*
 * Callback base where Success takes a typed result and Fail takes an error message.
 */
package com.valritix.express.callback;

public abstract class DResponseCallBack<T> {
	
	public abstract void Success(T Result);
    public abstract void Fail(String ErrMsg);
}
