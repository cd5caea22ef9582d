/*
 * Checks what the dashboard and the order lists show from the backend's order data. It covers the
 * dashboard figures, paging of the pool with its last-page toast, retrying failed pages in all
 * three tabs, which tab the in-progress entry opens, and which action bar each list's detail
 * shows. It also covers phone taps on rows reused for other orders, and reloading after the
 * activity is recreated. orders() exposes the backend's order list, and tests change its entries
 * so that later requests serve the changed data. Indexes into orders() address the backend's list,
 * not the rows on screen.
 */
package com.valritix.express.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.constants.HttpConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderListsTest extends OrderTestBase {
	@Test
	public void dashboardShowsTheCouriersFigures() throws Exception {
		MainActivity main = dashboard();
		// Three pool orders; three in progress, made up of one to pick up and two out for
		// delivery; one refused; and two completed.
		assertEquals("3", text(main, R.id.pending_order_number_txt));
		assertEquals("3", text(main, R.id.handling_order_show_txt));
		assertEquals("1", text(main, R.id.refuse_order_show_txt));
		assertEquals("2", text(main, R.id.order_no_txt));
		assertEquals("39.00", text(main, R.id.income_txt));
		assertEquals("今日收益 25.00元", text(main, R.id.revenue_today_txt));
		assertEquals("今日完成订单 1单", text(main, R.id.finish_today_order_txt));
	}

	@Test
	public void pendingTabPagesUpToTheLastPage() throws Exception {
		// Two per page over three pool orders: page 1 holds 2, page 2 holds 1, and page 3 is
		// empty.
		HttpConstants.pageSize = 2;
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb_receiver_order)).isChecked());
		assertEquals(2, rows(tabs, POOL));
		View first = row(tabs, POOL, 0);
		assertEquals("SF1023456789", text(first, R.id.orderId));
		assertEquals("18.00元", text(first, R.id.order_price));
		assertEquals("17.6KM", text(first, R.id.distance_value)); // the courier's 7.6 km to the pickup and the 10.0 km route
		loadMore(tabs, POOL);
		waitFor(() -> rows(tabs, POOL) == 3);
		loadMore(tabs, POOL);
		waitToast("已经是最后一页了");
		assertEquals(3, rows(tabs, POOL));
		assertEquals("46.3KM", text(row(tabs, POOL, 2), R.id.distance_value)); // 0.4 + 45.9 in floats
		// Two older orders come back to the pool: pulls ask for page 3 again, and the one after the answer
		// that counts 3 pages shows its order.
		orders().get(9).put("status", 0);
		orders().get(12).put("status", 0);
		// Resetting makes the next last-page toast a new one rather than the earlier one.
		ShadowToast.reset();
		loadMore(tabs, POOL);
		waitToast("已经是最后一页了");
		loadMore(tabs, POOL);
		waitFor(() -> rows(tabs, POOL) == 4);
		assertEquals("SLT160013", text(row(tabs, POOL, 3), R.id.orderId));
	}

	@Test
	public void aFailedLoadMoreCanBeTriedAgain() throws Exception {
		HttpConstants.pageSize = 1;
		// Status 1 moves that order into the pickup list, so at one order per page each of the
		// three lists has a second page.
		orders().get(9).put("status", 1); // a second order to pick up
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		int[][] lists = { { R.id.rb_receiver_order, POOL }, { R.id.rb_take_delivery, PICKUP }, { R.id.rb_deliver_goods, DELIVERY } };
		String[] second = { "SLT160001", "SLT160010", "ZT7300987654" }; // each list's order on page 2
		for (int i = 0; i < 3; i++) {
			int list = lists[i][1];
			tab(tabs, lists[i][0], list);
			// A failed page in each tab must not stop the next pull; the retry brings row 1 from
			// page 2.
			loadMoreFails(tabs, list);
			loadMore(tabs, list);
			waitFor(() -> rows(tabs, list) == 2);
			assertEquals(second[i], text(row(tabs, list, 1), R.id.orderId));
		}
	}

	@Test
	public void inProgressOpensTheFirstTabThatHasOrders() throws Exception {
		MainActivity main = dashboard();
		click(main.findViewById(R.id.handling_order_layout));
		// Peeking waits without taking the intent, so next() can still build the screen.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ReceiveOrderMainActivity tabs = next(main, ReceiveOrderMainActivity.class);
		// In-progress opens on the pickup tab, which is checked, shown, and holds one order.
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb_take_delivery)).isChecked());
		assertTrue(tabs.findViewById(PICKUP).isShown());
		waitFor(() -> rows(tabs, PICKUP) == 1);

		as("13800000003");
		click(main.findViewById(R.id.handling_order_layout));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// With no in-progress orders for the third user, the intent carries switchFlag 0.
		assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("switchFlag", -1));
	}

	@Test
	public void eachListOpensTheDetailWithItsButtons() throws Exception {
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		int[][] cases = { { 0, POOL, R.id.bottom_bar2 }, { R.id.rb_take_delivery, PICKUP, R.id.bottom_bar },
				{ R.id.rb_deliver_goods, DELIVERY, R.id.bottom_bar3 } };
		for (int[] c : cases) {
			// Case 0 stands for the pool, which is the tab already shown.
			if (c[0] != 0) {
				tab(tabs, c[0], c[1]);
			}
			tapRow(tabs, c[1], 0);
			OrderDetailActivity d = next(tabs, OrderDetailActivity.class);
			assertEquals("订单详情", text(d, R.id.title));
			for (int bar : new int[] { R.id.bottom_bar, R.id.bottom_bar2, R.id.bottom_bar3 }) {
				// Only the list's own bar is visible: pickup uses bottom_bar, the pool
				// bottom_bar2, and delivery bottom_bar3.
				assertEquals(bar == c[2] ? View.VISIBLE : View.GONE, d.findViewById(bar).getVisibility());
			}
		}
	}

	@Test
	public void aRowReusedForAnOrderWithoutAPhoneCallsNobody() throws Exception {
		List<JSONObject> orders = orders();
		orders.get(0).put("pointContactPhone", JSONObject.NULL); // the pool's second row
		orders.get(4).put("receiveMobile", JSONObject.NULL); // the delivery list's second row
		orders.get(9).put("pointContactPhone", JSONObject.NULL).put("status", 5); // the refused list's second row
		// The data is changed before the dashboard loads, so every list is built with the missing
		// numbers.
		MainActivity main = dashboard();
		ReceiveOrderMainActivity tabs = orderTabs(main);
		tapPhoneOfReusedRow(tabs, POOL, "tel:073188880001");
		tab(tabs, R.id.rb_deliver_goods, DELIVERY);
		tapPhoneOfReusedRow(tabs, DELIVERY, "tel:13900000016");
		click(main.findViewById(R.id.refuse_order_layout));
		RefuseOrderListActivity r = next(main, RefuseOrderListActivity.class);
		waitFor(() -> rows(r, PICKUP) == 2);
		tapPhoneOfReusedRow(r, PICKUP, "tel:13800000002");
	}

	@Test
	public void orderTabsComeBackAfterARotation() throws Exception {
		MainActivity main = dashboard();
		click(main.findViewById(R.id.pending_order_btn));
		ActivityController<ReceiveOrderMainActivity> c = Robolectric.buildActivity(ReceiveOrderMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> rows(c.get(), POOL) > 0);
		// recreate() rebuilds the activity as a rotation does, and the new instance must load its
		// pool list again.
		c.recreate();
		waitFor(() -> rows(c.get(), POOL) > 0);
	}

	@SuppressWarnings("unchecked")
	List<JSONObject> orders() throws Exception {
		// Reaches the server's order list through the fields st and orders.
		return (List<JSONObject>) OrderMapTest.field(OrderMapTest.field(server, "st"), "orders");
	}

	/** Taps row 0's phone, then binds row 1 (no phone) into that row as a scrolled list does and taps again. */
	void tapPhoneOfReusedRow(Activity a, int list, String first) {
		View old = row(a, list, 0);
		click(old.findViewById(R.id.phone_number));
		assertEquals(first, shadowOf(a).getNextStartedActivity().getDataString());
		ListView lv = (ListView) a.findViewById(list);
		// Position 2 is list row 1, after the one header view. Passing old as the view to reuse
		// rebinds it the way a scrolled list would.
		lv.getAdapter().getView(2, old, lv);
		click(old.findViewById(R.id.phone_number));
		// The phone tap must now start nothing, so the row's listener has to be rebound along with
		// its texts.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
