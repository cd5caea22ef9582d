/*
 * Callback base with one Success method that receives a Bitmap, and no failure method.
 */
package com.valritix.express.callback;

import android.graphics.Bitmap;

public abstract class UserFaceCallBack {
	
	public abstract void Success(Bitmap bitmap);
    
}
