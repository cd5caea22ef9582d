// Stand-in for the Baidu map SDK's marker image: an app drawable resource, drawn by MapView until recycled.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;
	boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/**
	 * Only sets a flag; the SDK's recycle frees the bitmap.
	 */
	public void recycle() {
		recycled = true;
	}
}
