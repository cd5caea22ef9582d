// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays and the centre/zoom the app sets, and has its MapView redrawn.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	volatile LatLng target = new LatLng(0, 0);
	volatile float zoom = 12;
	private final View view;

	BaiduMap(View view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		changed();
		return o;
	}

	public void setMapStatus(MapStatusUpdate u) {
		if (u.target != null) {
			target = u.target;
		}
		float z = Float.isNaN(u.zoom) ? zoom + u.zoomBy : u.zoom;
		zoom = Math.max(3, Math.min(21, z));
		changed();
	}

	public void clear() {
		overlays.clear();
		changed();
	}

	void remove(Overlay o) {
		overlays.remove(o);
		changed();
	}

	void changed() {
		view.postInvalidate();
	}
}
