/*
 * Inflates a zoom-in and a zoom-out button and turns their clicks into zoom steps on a Baidu map.
 * The map must be attached with setMapView after inflation; until then clicks do nothing.
 */
package com.valritix.express.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.valritix.express.R;

/** 地图放大/缩小按钮, 代替百度自带的缩放控件 */
public class ZoomControlsView extends LinearLayout implements View.OnClickListener {

	private MapView mapView;

	public ZoomControlsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.zoom_controls_in_out, this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		if (mapView == null) {
			return;
		}
		if (v.getId() == R.id.btn_zoom_in) {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}
}
