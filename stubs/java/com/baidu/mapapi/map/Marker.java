// Stand-in for the Baidu map SDK's Marker: a point with an icon and a rotation (degrees counter-clockwise) on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	volatile LatLng position;
	final BitmapDescriptor icon;
	volatile float rotate;
	boolean flat;
	final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, float rotate, boolean flat, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.rotate = rotate;
		this.flat = flat;
		this.draggable = draggable;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.changed();
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
		map.changed();
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}
}
