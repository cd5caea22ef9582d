// Stand-in for the Baidu map SDK's MapView: no tiles; draws its BaiduMap's polylines and markers around the map centre at the current zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GeoCoder.init(context);
		setBackgroundColor(0xffe8efe0);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/**
	 * Empty here, unlike the SDK's MapView, whose lifecycle calls resume and pause its map
	 * rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Degrees are projected linearly, at 256·2^zoom/360 pixels per degree on both axes, unlike
		// the SDK's Mercator map, where latitude distances stretch away from the equator.
		double scale = 256 * Math.pow(2, map.zoom) / 360;
		LatLng c = map.target;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline) {
				Polyline p = (Polyline) o;
				paint.setColor(p.color);
				paint.setStrokeWidth(p.width);
				for (int i = 1; i < p.points.size(); i++) {
					LatLng a = p.points.get(i - 1), b = p.points.get(i);
					canvas.drawLine(cx + (float) ((a.longitude - c.longitude) * scale), cy - (float) ((a.latitude - c.latitude) * scale),
							cx + (float) ((b.longitude - c.longitude) * scale), cy - (float) ((b.latitude - c.latitude) * scale), paint);
				}
			} else {
				Marker m = (Marker) o;
				LatLng pos = m.position;
				if (pos == null) {
					continue;
				}
				float x = cx + (float) ((pos.longitude - c.longitude) * scale);
				float y = cy - (float) ((pos.latitude - c.latitude) * scale);
				if (m.icon == null || m.icon.recycled) {
					paint.setColor(Color.RED);
					canvas.drawCircle(x, y, 12, paint);
					continue;
				}
				Drawable d = getResources().getDrawable(m.icon.resId);
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
				d.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w / 2, (int) y + h / 2);
				canvas.save();
				canvas.rotate(-m.rotate, x, y);
				d.draw(canvas);
				canvas.restore();
			}
		}
	}
}
