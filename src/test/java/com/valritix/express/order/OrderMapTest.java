/*
 * Robolectric tests for the map screen shown after an order is taken, reached through the order
 * tabs helpers in OrderTestBase. The tests read the map's markers straight out of the stub
 * BaiduMap by reflection and compare them as strings. Each test first places a GPS fix in the
 * shadow LocationManager, and WO, the last expected marker, carries exactly that point. A third
 * test checks that the rules page loads its H5 address.
 */
package com.valritix.express.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valritix.express.R;
import com.valritix.express.config.SiteManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OrderMapTest extends OrderTestBase {

	@Before
	public void placeTheCourier() {
		// GPS is used rather than network because the stub LocationClient asks for the GPS fix
		// first; 28.2, 112.95 reappears in WO.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(28.2);
		loc.setLongitude(112.95);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/**
	 * Walks from the object's class up through its superclasses, so package-private stub fields
	 * such as BaiduMap.overlays can be reached; the first class declaring the name wins, and
	 * NoSuchFieldException is thrown when none does.
	 */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The markers the map keeps, as "icon@lat,lng". */
	static List<String> markers(TakeDeliverySuccessActivity m) throws Exception {
		List<String> out = new ArrayList<>();
		// Every overlay is read for position and icon, so a map holding a Polyline would throw
		// NoSuchFieldException here; the list keeps the order in which overlays were added.
		for (Object o : (List<?>) field(((MapView) m.findViewById(R.id.bmapview)).getMap(), "overlays")) {
			LatLng p = (LatLng) field(o, "position");
			out.add(m.getResources().getResourceEntryName((Integer) field(field(o, "icon"), "resId")) + "@" + p.latitude + "," + p.longitude);
		}
		return out;
	}

	static final String QU = "qu@28.2205,112.9312", WO = "wo@28.2,112.95";

	@Test
	public void acceptShowsTheMapAndOffersToCallTheSender() throws Exception {
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		click(row(tabs, POOL, 1).findViewById(R.id.phone_number));
		// getNextStartedActivity removes the intent it returns, so each later check sees only what
		// was started after it.
		assertEquals("tel:13800000002", shadowOf(tabs).getNextStartedActivity().getDataString());
		confirmRow(tabs, POOL, 1);
		waitToast("接单成功!");
		TakeDeliverySuccessActivity m = next(tabs, TakeDeliverySuccessActivity.class);
		assertEquals("接单成功", text(m, R.id.title));
		assertEquals("继续接单", text(m, R.id.continue_take));
		assertEquals(View.GONE, m.findViewById(R.id.user_name_layout).getVisibility());
		// The whole list is compared, so both the number of markers and the order they were added
		// in matter.
		assertEquals(List.of(QU, "shou@28.1951,112.9802", WO), markers(m));

		// The contact popup is only expected once the paused main looper's clock has moved on; two
		// seconds of idling lets it start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PopUpContactDialogActivity pop = next(m, PopUpContactDialogActivity.class);
		assertEquals("李女士", text(pop, R.id.name_label_show));
		click(pop.findViewById(R.id.call_btn));
		Intent call = shadowOf(pop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		click(m.findViewById(R.id.contact_custom));
		assertEquals("tel:13800000002", shadowOf(m).getNextStartedActivity().getDataString());
		click(m.findViewById(R.id.user_phone_number));
		assertEquals("tel:" + text(m, R.id.user_phone_number), shadowOf(m).getNextStartedActivity().getDataString());
	}

	@Test
	public void pickupAndTheDetailsMapRowShowTheMap() throws Exception {
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		tab(tabs, R.id.rb_take_delivery, PICKUP);
		confirmRow(tabs, PICKUP, 0);
		waitToast("取货成功!");
		TakeDeliverySuccessActivity m = next(tabs, TakeDeliverySuccessActivity.class);
		assertEquals("取件成功", text(m, R.id.title));
		assertEquals(View.VISIBLE, m.findViewById(R.id.user_name_layout).getVisibility());
		assertEquals("吴先生", text(m, R.id.user_name_show));
		assertEquals(List.of("qu@28.1502,112.8055", "shou@28.1899,113.0055", WO), markers(m));

		// Row 0 of the pool list is opened from the same tabs screen; its map button leads to the
		// map screen with a different title and exit label.
		OrderDetailActivity d = detail(tabs, POOL, 0);
		click(d.findViewById(R.id.right_true));
		m = next(d, TakeDeliverySuccessActivity.class);
		assertEquals("查看地图", text(m, R.id.title));
		assertEquals("退出查看", text(m, R.id.continue_take));
		assertEquals(List.of("qu@28.1912,113.0012", "shou@28.2463,113.0821", WO), markers(m));
		click(m.findViewById(R.id.continue_take));
		assertTrue(m.isFinishing());
	}

	@Test
	public void rulesPageShowsItsTitleAndLoadsItsH5Page() throws Exception {
		// ProtocolActivity puts the intent's flag value into the address: 7 here gives getH5_URL()
		// followed by 7.
		ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, new Intent().setFlags(7)).setup().get();
		assertEquals("禁止发布的事项信息", text(p, R.id.title));
		assertEquals(SiteManager.getH5_URL() + "7", shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
