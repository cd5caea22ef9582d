/*
 * Opens TrackActivity for vehicle 10001 with Geocoder shadowed by ShadowPlaceGeocoder. It checks
 * status, location text, and the marker at the vehicle's position with the camera on it. It then
 * covers polling started and stopped by buttons, a single refresh from the title bar, closing the
 * info panel, zoom buttons, and a reply that arrives after destroy. Each answered position adds a
 * Polyline, so lines() counts answered requests.
 */
package com.valritix.express.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.valritix.express.ShadowPlaceGeocoder;
import com.valritix.express.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Installs the shadow for this class's tests only.
 */
@Config(shadows = ShadowPlaceGeocoder.class)
public class TrackActivityTest extends CarTestBase {

	private TrackActivity track;
	private BaiduMap map;

	private int lines() throws Exception {
		return overlays(map, Polyline.class).size();
	}

	private void idle(int seconds) {
		// Advances the main looper clock, so 5 s timers fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void liveMarkerPollingRefreshPanelAndZoom() throws Exception {
		gpsLoginWithDefault("10001", "湘A12345", 4);
		ActivityController<TrackActivity> screen = Robolectric.buildActivity(TrackActivity.class).setup();
		track = screen.get();
		map = ((MapView) track.findViewById(R.id.mapView)).getMap();
		TextView status = track.findViewById(R.id.track_status);
		waitFor(() -> "状态:在线".equals(status.getText().toString()) && overlays(map, Marker.class).size() == 1);
		assertEquals("位置:湖南省湘潭市岳塘区附近", ((TextView) track.findViewById(R.id.track_location)).getText().toString());
		LatLng car = position(overlays(map, Marker.class).get(0));
		assertEquals(27.87, car.latitude, 1e-9);
		assertEquals(112.96, car.longitude, 1e-9);
		// Compared by reference: the camera targets the very LatLng the marker got.
		waitFor(() -> field(map, "target") == car);

		// Start: one request at once, then one every 5 s; each new point extends the route.
		click(track.findViewById(R.id.car_track_start));
		// Start sends one request at once, so the first line appears before any idle time.
		waitFor(() -> lines() == 1);
		idle(5);
		waitFor(() -> lines() == 2);
		click(track.findViewById(R.id.car_track_stop));
		// Ten seconds after stop bring no new line, so the timer was removed.
		idle(10);
		assertEquals(2, lines());
		click(track.findViewById(R.id.car_track_start));
		waitFor(() -> lines() == 3);
		idle(5);
		waitFor(() -> lines() == 4);
		click(track.findViewById(R.id.car_track_stop));

		// Refresh once from the title bar.
		click(track.findViewById(R.id.right_img_layout));
		// Refresh adds one line but starts no polling, as the idle afterwards shows.
		waitFor(() -> lines() == 5);
		idle(10);
		assertEquals(5, lines());
		// Still one marker: it moves rather than multiplies.
		assertEquals(1, overlays(map, Marker.class).size());

		click(track.findViewById(R.id.car_track_info_cancel));
		assertEquals(View.GONE, track.findViewById(R.id.car_track_info_rl).getVisibility());

		float zoom = field(map, "zoom");
		click(track.findViewById(R.id.btn_zoom_in));
		assertEquals(zoom + 1, (float) field(map, "zoom"), 0);
		click(track.findViewById(R.id.btn_zoom_out));
		click(track.findViewById(R.id.btn_zoom_out));
		// Each button changes zoom by one level, so in once and out twice ends one below the
		// start.
		assertEquals(zoom - 1, (float) field(map, "zoom"), 0);

		// A reply that comes after the screen is closed leaves the released map alone.
		click(track.findViewById(R.id.right_img_layout));
		screen.pause().stop().destroy();
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
		// The reply to the last refresh arrives after destroy and adds no marker to the released
		// map.
		assertTrue(overlays(map, Marker.class).isEmpty());
	}

	@Test
	public void noDefaultVehicleIsRefused() throws Exception {
		gpsLogin();
		Robolectric.setupActivity(TrackActivity.class);
		// The refusal toast comes during setup when no default vehicle is stored.
		assertEquals("未获取到车辆编号", ShadowToast.getTextOfLatestToast());
	}
}
