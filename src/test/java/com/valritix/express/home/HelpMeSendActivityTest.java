/*
 * Exercises the send-parcel screen through Robolectric with a fixed last-known GPS location, while
 * ShadowPlaceGeocoder answers with a chosen province, city and district. The helpers reach the
 * region pickers inside the latest popup window, drag a PickerView with touch events until it
 * shows a wanted entry, and turn the year wheel of the time dialog. The tests follow the two-stage
 * address popup (region, then township and community), the weight stepper, the Hunan-only rule,
 * the fallback when the located region is not listed, every refusal toast on ordering, and the
 * bundle handed to CompleteOrderActivity.
 */
package com.valritix.express.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.ShadowPlaceGeocoder;
import com.valritix.express.R;
import com.valritix.express.config.SPManager;
import com.valritix.express.home.wheel.WheelView;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.widgets.PickerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow replaces geocoding for every test in the class, so each open decides which region the
 * screen takes as located.
 */
@Config(shadows = ShadowPlaceGeocoder.class)
public class HelpMeSendActivityTest extends AppTestBase {
	private HelpMeSendActivity activity;

	/** Opens the screen with the device located in the given province, city and district; waits for the region cascade. */
	private void open(String province, String city, String district) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SPManager.getInstance(app).setUserName("13800000002");
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(28.23);
		loc.setLongitude(112.93);
		// The location itself never changes, and only the geocoder answer set on the next line
		// differs between tests.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		ShadowPlaceGeocoder.set(province, city, district);
		activity = Robolectric.setupActivity(HelpMeSendActivity.class);
		// The test waits for the latest dialog to close, which marks the region lists as filled
		// before any picker is read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private View pop(int id) {
		// Every picker lives in the latest popup window, so this must be called while the right
		// popup is open.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private String shown(int id) {
		return ((PickerView) pop(id)).getCurrentTxt();
	}

	private void touch(View v, int action, float y) {
		// Only y varies, so the picker is dragged vertically, with the down, move and up times all
		// zero.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
	}

	/** Drags the picker until it shows the text, then lets go. */
	private void pick(int id, String text) {
		PickerView pv = (PickerView) pop(id);
		// Starting at a large y leaves room to drag both ways.
		float y = 2000;
		touch(pv, MotionEvent.ACTION_DOWN, y);
		// The loop makes up to 300 moves and stops once the text shows. y falls from 2000 to 1500
		// over the first 100 moves, then climbs to 2500 by the 300th, so entries on both sides of
		// the start are passed. If the text never shows, the assert fails.
		for (int i = 0; i < 300 && !text.equals(pv.getCurrentTxt()); i++) {
			y += i < 100 ? -5 : 5;
			touch(pv, MotionEvent.ACTION_MOVE, y);
		}
		touch(pv, MotionEvent.ACTION_UP, y);
		assertEquals(text, pv.getCurrentTxt());
	}

	private void text(int id, String s) {
		((EditText) activity.findViewById(id)).setText(s);
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the date wheel, moves the year by the given step and confirms. */
	private void pickYear(int step) {
		click(activity.findViewById(R.id.rl1));
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) d.findViewById(R.id.year);
		// setCurrentItem moves the wheel directly instead of by touch, and the confirm click then
		// applies the chosen time.
		year.setCurrentItem(year.getCurrentItem() + step);
		click(d.findViewById(R.id.confirm_btn));
		// Idling lets posted updates reach the time label before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void order() {
		click(activity.findViewById(R.id.order_now_button));
	}

	@Test
	public void locatedRegionsPreselectAndOrderOpensConfirmation() throws Exception {
		open("湖南省", "长沙市", "岳麓区");
		click(activity.findViewById(R.id.consignor_address));
		assertEquals("湖南省", shown(R.id.province_pv));
		assertEquals("长沙市", shown(R.id.city_pv));
		assertEquals("岳麓区", shown(R.id.county_pv));
		click(pop(R.id.pop_finish));
		pick(R.id.township_pv, "望月湖街道");
		// Picking a township reloads the community column, so the test waits for the new list
		// before picking from it.
		waitFor(() -> "金牛社区".equals(shown(R.id.county_pv)));
		pick(R.id.county_pv, "望月湖社区");
		click(pop(R.id.pop_county_finish));
		assertEquals("湖南省长沙市岳麓区望月湖街道望月湖社区", label(R.id.consignor_address));

		click(activity.findViewById(R.id.receiver_address));
		// Changing the city reloads the districts. Finishing the region stage then loads the
		// township stage, whose defaults the next asserts read.
		pick(R.id.city_pv, "株洲市");
		waitFor(() -> "天元区".equals(shown(R.id.county_pv)));
		click(pop(R.id.pop_finish));
		waitFor(() -> "天台社区".equals(shown(R.id.county_pv)));
		assertEquals("嵩山路街道", shown(R.id.township_pv));
		click(pop(R.id.pop_county_finish));
		assertEquals("湖南省株洲市天元区嵩山路街道天台社区", label(R.id.receiver_address));

		text(R.id.consigor_detail_address, "望月湖小区3栋101");
		text(R.id.receiver_detail_address, "泰山路8号");
		// One minus leaves the label at 1kg, then two pluses and a minus bring it to 2, the weight
		// later sent in the bundle.
		click(activity.findViewById(R.id.weight_sub));
		assertEquals("1千克", label(R.id.weight_num_tv));
		click(activity.findViewById(R.id.weight_add));
		click(activity.findViewById(R.id.weight_add));
		click(activity.findViewById(R.id.weight_sub));
		assertEquals("2千克", label(R.id.weight_num_tv));
		pickYear(1);
		String time = label(R.id.time_method_tv);
		// A year ahead is in the future, so this time passes the past-time check.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), time.substring(0, 4));
		order();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompleteOrderActivity.class.getName(), next.getComponent().getClassName());
		// In the bundle the region names are joined with '-', while the address label joins them
		// with no separator.
		Bundle b = next.getBundleExtra("orderBundle");
		assertEquals(2, b.getInt("weightNum"));
		assertEquals("湖南省-长沙市-岳麓区", b.getString("conRegion"));
		assertEquals("望月湖街道-望月湖社区", b.getString("conCountry"));
		assertEquals("望月湖小区3栋101", b.getString("conAdd"));
		assertEquals("湖南省-株洲市-天元区", b.getString("reRegion"));
		assertEquals("嵩山路街道-天台社区", b.getString("reCountry"));
		assertEquals("泰山路8号", b.getString("reAdd"));
		assertEquals(time, b.getString("time"));
	}

	@Test
	public void onlyHunanGoesPastTheCounty() throws Exception {
		open("湖南省", "长沙市", "岳麓区");
		click(activity.findViewById(R.id.receiver_address));
		// Picking another province reloads the city and district columns, which then show the
		// entries the next asserts name.
		pick(R.id.province_pv, "广东省");
		waitFor(() -> "南山区".equals(shown(R.id.county_pv)));
		assertEquals("深圳市", shown(R.id.city_pv));
		click(pop(R.id.pop_finish));
		// A non-Hunan choice is refused at the region stage, and the label keeps its default
		// string.
		assertEquals("暂只支持湖南地区", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.receiver_address), label(R.id.receiver_address));
	}

	@Test
	public void unlistedRegionFallsBackToTheMiddleEntry() throws Exception {
		// For a located province that the picker does not list, each column shows the entry
		// asserted here. For an unlisted city inside Hunan, only the city and district columns
		// change.
		open("四川省", "成都市", "武侯区");
		click(activity.findViewById(R.id.consignor_address));
		assertEquals("广东省", shown(R.id.province_pv));
		assertEquals("深圳市", shown(R.id.city_pv));
		assertEquals("南山区", shown(R.id.county_pv));
		// Calling open again builds a new activity, so the earlier screen's choices do not carry
		// over.
		open("湖南省", "郴州市", "北湖区");
		click(activity.findViewById(R.id.consignor_address));
		assertEquals("株洲市", shown(R.id.city_pv));
		assertEquals("天元区", shown(R.id.county_pv));
	}

	@Test
	public void eachMissingFieldIsRefusedAndPastTimeCleared() throws Exception {
		open("湖南省", "长沙市", "岳麓区");
		// The checks run in this order: receiver address, then sender address, then time, then the
		// same-address rule. Each fill below clears one refusal and reveals the next.
		order();
		assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.receiver_address));
		// Both stages are finished with their defaults. The sender is later filled the same way
		// with the same detail text, and the final order refuses that.
		click(pop(R.id.pop_finish));
		click(pop(R.id.pop_county_finish));
		text(R.id.receiver_detail_address, "莲花村5组");
		order();
		assertEquals("请先填写发货地址", ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.consignor_address));
		click(pop(R.id.pop_finish));
		click(pop(R.id.pop_county_finish));
		text(R.id.consigor_detail_address, "莲花村5组");
		order();
		assertEquals("请先选择取货时间", ShadowToast.getTextOfLatestToast());
		// A year back is in the past, so the time is refused and the label is cleared to empty.
		pickYear(-1);
		assertEquals("取货时间只能在当前或未来", ShadowToast.getTextOfLatestToast());
		assertEquals("", label(R.id.time_method_tv));
		pickYear(1);
		order();
		assertEquals("发货地址与收获地址不能相同", ShadowToast.getTextOfLatestToast());
		// None of the refused orders started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity.findViewById(R.id.forbidden_info_tv));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
		// The flags must equal 7 exactly, so any added or dropped flag fails the test.
		assertEquals(7, next.getFlags());
	}
}
