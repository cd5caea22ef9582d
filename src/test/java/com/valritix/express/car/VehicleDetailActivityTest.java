/*
 * Drives the vehicle detail screen through Robolectric. A click on a row of the default-vehicle
 * list starts the screen with that row's carId, and the test reuses the started intent to build
 * the screen and check each label it fills. A second test checks the refusal toasts for a missing
 * carId and for an unknown one.
 */
package com.valritix.express.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valritix.express.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VehicleDetailActivityTest extends CarTestBase {

	@Test
	public void rowOfVehicleListOpensItsDetail() throws Exception {
		gpsLogin();
		DefaultVehicleListActivity list = Robolectric.setupActivity(DefaultVehicleListActivity.class);
		ListView lv = list.findViewById(R.id.default_vehicle_listview);
		// The click needs all five rows loaded, because before that the list is empty.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("10001", detail.getStringExtra("carId"));

		VehicleDetailActivity a = Robolectric.buildActivity(VehicleDetailActivity.class, detail).setup().get();
		waitFor(() -> text(a, R.id.vehicle_detail_car_num).equals("车牌号：湘A12345"));
		assertEquals("SIM：14700000001", text(a, R.id.vehicle_detail_sim));
		assertEquals("序列号：860000000010001", text(a, R.id.vehicle_detail_serial_num));
		assertEquals("联系人：张师傅", text(a, R.id.vehicle_detail_contact_person));
		assertEquals("联系电话：13800000001", text(a, R.id.vehicle_detail_contact_phone));
		// Today's date is joined to a fixed clock time, so the check holds on any day the test
		// runs.
		String time = java.time.LocalDate.now() + " 07:21:00";
		assertEquals("时间：" + time, text(a, R.id.vehicle_detail_time));
		assertEquals("速度：0km/h", text(a, R.id.vehicle_detail_speed));
		assertEquals("里程：12202.8", text(a, R.id.vehicle_detail_mile));
		assertEquals("状态：静止," + time, text(a, R.id.vehicle_detail_state));
		assertEquals("位置：湖南省湘潭市岳塘区附近", text(a, R.id.vehicle_detail_location));
	}

	@Test
	public void missingCarIdOrUnknownVehicleIsRefused() throws Exception {
		gpsLogin();
		Robolectric.setupActivity(VehicleDetailActivity.class);
		// A missing carId is refused during setup, so its toast is read at once. The toast for the
		// unknown id comes later, so the test waits for it.
		assertEquals("未获取到车辆编号", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(VehicleDetailActivity.class, new Intent().putExtra("carId", "99999")).setup();
		waitFor(() -> "未找到该车辆".equals(ShadowToast.getTextOfLatestToast()));
	}
}
