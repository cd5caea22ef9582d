/*
 * Exercises the vehicle tab of MainActivity and DefaultVehicleListActivity against the backend. It
 * checks which default vehicle the tab shows, which screens its rows open, how ticking a row
 * stores a new default in SPManager and returns CAR_RESULT, and how paging and refresh behave.
 * Requests finish off the main thread, so the helpers wait until lists have loaded. Rows are read
 * only after a fixed 1080×1920 layout, because ListView creates no children before it is laid out.
 */
package com.valritix.express.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.common.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xlistview.view.XListView;

public class CarTabTest extends CarTestBase {

	/** Main screen on 我的 until the My tab has stored the GPS flag, then the 车辆 tab. */
	private MainActivity carTab() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Reads sp, so gpsLogin or gpsLoginWithDefault must run before this helper.
		waitFor(() -> "GPS".equals(sp.getGPS()));
		click(main.findViewById(R.id.rb_car));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static int icon(ImageView v) {
		// Drawables are told apart by the resource id they were created from, such as truck,
		// electric_car or a title icon.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private DefaultVehicleListActivity vehicleList(Intent intent) throws Exception {
		DefaultVehicleListActivity list = Robolectric.buildActivity(DefaultVehicleListActivity.class, intent).setup().get();
		XListView lv = list.findViewById(R.id.default_vehicle_listview);
		// A count of 5 is the three vehicles plus XListView's header and footer, all on the first
		// page at the default page size of 6.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		lv.measure(1080, 1920);
		// Without this layout getChildAt returns null, and row() could find no rows.
		lv.layout(0, 0, 1080, 1920);
		return list;
	}

	/** Row i of the vehicle list (after XListView's header). */
	private static View row(DefaultVehicleListActivity list, int i) {
		// Only the rows laid out by vehicleList exist as children.
		return ((ListView) list.findViewById(R.id.default_vehicle_listview)).getChildAt(i + 1);
	}

	@Test
	public void tabShowsDefaultVehicleAndItsRowsOpenTheScreens() throws Exception {
		// Logo type 4 is shown with R.drawable.truck, as asserted below.
		gpsLoginWithDefault("10001", "湘A12345", 4);
		MainActivity main = carTab();
		assertEquals("湘A12345", ((TextView) main.findViewById(R.id.car_number)).getText().toString());
		assertEquals(R.drawable.truck, icon(main.findViewById(R.id.car_type_img)));
		// Just showing the tab starts no other screen while a default is stored.
		assertNull(shadowOf(main).getNextStartedActivity());
		ListView rows = main.findViewById(R.id.main_fragment_car_listview);
		Class<?>[] screens = { DefaultVehicleListActivity.class, TrackActivity.class, PlayBackActivity.class, FormActivity.class };
		// Rows 0 to 3 open the vehicle list, live track, playback and mileage form, in that order.
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tickedVehicleBecomesDefaultAndReturnsToTab() throws Exception {
		gpsLogin();
		MainActivity main = carTab();
		TextView plate = main.findViewById(R.id.car_number);
		assertEquals("暂无默认车辆", plate.getText().toString());
		// With no default stored, the tab starts the vehicle list by itself. That intent is kept
		// so the list's result can be fed back to the tab.
		Intent opened = shadowOf(main).getNextStartedActivity();
		DefaultVehicleListActivity list = vehicleList(opened);
		TextView header = list.findViewById(R.id.default_vehicle_tv);
		assertEquals("没有默认车辆", header.getText().toString());
		assertEquals("湘A6B789", ((TextView) row(list, 1).findViewById(R.id.item_carnum_tv)).getText().toString());
		assertEquals("不在线", ((TextView) row(list, 1).findViewById(R.id.state)).getText().toString());

		click(row(list, 1).findViewById(R.id.item_checkbox));
		shadowOf(Looper.getMainLooper()).idle();
		// Ticking vehicle 10002 sets the header to its plate with the name in parentheses,
		// switches the title icon and stores the id.
		assertEquals("湘A6B789(长沙顺达物流)", header.getText().toString());
		assertEquals(R.drawable.default_title_ele, icon(list.findViewById(R.id.default_vehicle_iv)));
		assertEquals("10002", sp.getDefaultVehicleId());

		click(list.findViewById(R.id.left_layout));
		assertTrue(list.isFinishing());
		assertEquals(Constants.CAR_RESULT, shadowOf(list).getResultCode());
		// Robolectric does not deliver the finished list's result, so the test passes CAR_RESULT
		// to the tab by hand with the original intent.
		shadowOf(main).receiveResult(opened, Constants.CAR_RESULT, null);
		assertEquals("湘A6B789", plate.getText().toString());
		assertEquals(R.drawable.electric_car, icon(main.findViewById(R.id.car_type_img)));

		// Chosen again from the tab's first row: the list ticks the stored vehicle; another tick replaces it.
		((ListView) main.findViewById(R.id.main_fragment_car_listview)).performItemClick(null, 0, 0);
		opened = shadowOf(main).getNextStartedActivity();
		list = vehicleList(opened);
		// On reopening, the list ticks the row whose id matches the stored default.
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.item_checkbox)).isChecked());
		click(row(list, 0).findViewById(R.id.item_checkbox));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.item_checkbox)).isChecked());
		// Only one box stays ticked at a time.
		assertTrue(!((CheckBox) row(list, 1).findViewById(R.id.item_checkbox)).isChecked());
		// A refresh keeps the tick and the header on the vehicle just chosen.
		String chosen = text(list, R.id.default_vehicle_tv);
		refresh(list.findViewById(R.id.default_vehicle_listview));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.item_checkbox)).isChecked());
		assertTrue(!((CheckBox) row(list, 1).findViewById(R.id.item_checkbox)).isChecked());
		assertEquals(chosen, text(list, R.id.default_vehicle_tv));
		list.onBackPressed();
		// The result is again supplied by hand; the tab then rereads the default, which is now row
		// 0's vehicle with the truck icon.
		shadowOf(main).receiveResult(opened, Constants.CAR_RESULT, null);
		assertEquals("湘A12345", plate.getText().toString());
		assertEquals(R.drawable.truck, icon(main.findViewById(R.id.car_type_img)));
	}

	@Test
	public void loadMoreEndsWhenNoMoreVehicles() throws Exception {
		gpsLogin();
		DefaultVehicleListActivity list = vehicleList(new Intent());
		XListView lv = list.findViewById(R.id.default_vehicle_listview);
		// With the header and three rows before it, child 4 is the footer; clicking its first
		// child asks for more.
		click(((ViewGroup) lv.getChildAt(4)).getChildAt(0));
		// Two seconds of looper time let delayed work run before the test waits for the all-loaded
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "数据已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, lv.getAdapter().getCount());

		// A vehicle added on the server shows after a refresh, once the network is back.
		refreshOffline(lv);
		// Reaches into the server's private state by reflection. The new vehicle is a copy of the
		// third one with a new oid and plate, and it reuses 10003's track.
		Object st = field(server, "st");
		List<JSONObject> vehicles = field(st, "vehicles");
		vehicles.add(new JSONObject(vehicles.get(2).toString()).put("oid", "10004").put("obn", "湘A99999"));
		Map<String, Object> tracks = field(st, "tracks");
		tracks.put("10004", tracks.get("10003"));
		refresh(lv);
		assertEquals(6, lv.getAdapter().getCount());
		// Adapter positions count the header, so item 4 is the fourth vehicle, the one just added.
		assertEquals("湘A99999", ((CarEntity) lv.getAdapter().getItem(4)).getCarNum());
	}

	@Test
	public void defaultOnALaterPageIsTickedThere() throws Exception {
		gpsLoginWithDefault("10003", "湘A88888", 2);
		// Pages of 2 put the third vehicle, the default 10003, on page 2. pageSize is static, so
		// finally restores 6 for later tests.
		HttpConstants.pageSize = 2;
		try {
			DefaultVehicleListActivity list = Robolectric.setupActivity(DefaultVehicleListActivity.class);
			XListView lv = list.findViewById(R.id.default_vehicle_listview);
			waitFor(() -> lv.getAdapter() != null);
			TextView header = list.findViewById(R.id.default_vehicle_tv);
			assertEquals("湘A88888", header.getText().toString());
			// The header already shows the stored plate before its page loads, and logo 2 gives
			// default_title_car.
			assertEquals(R.drawable.default_title_car, icon(list.findViewById(R.id.default_vehicle_iv)));
			// A load more that reaches no server, or finds the network off, stops; the next one still
			// fetches page 2.
			SiteManager.setROOT_URL("http://127.0.0.1:1/api/");
			loadMore(lv);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			SiteManager.setROOT_URL("http://127.0.0.1:" + server.getPort() + "/api/");
			offline(true);
			loadMore(lv);
			// Offline, the refusal toast is already there with no wait, so the check happens
			// before any request.
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
			offline(false);
			loadMore(lv);
			// Five counts header, footer and all three vehicles, so page 2 was fetched after the
			// two stopped attempts.
			waitFor(() -> lv.getAdapter().getCount() == 5);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("湘A88888(张师傅)", header.getText().toString());
			// Adapter position 3 is the third vehicle, 10003, ticked once its page arrives.
			assertTrue(((CheckBox) lv.getAdapter().getView(3, null, lv).findViewById(R.id.item_checkbox)).isChecked());
		} finally {
			HttpConstants.pageSize = 6;
		}
	}
}
