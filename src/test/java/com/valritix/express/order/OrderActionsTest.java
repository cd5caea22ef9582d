/*
 * Exercises what a courier does to an order and checks how each list and the dashboard counts
 * follow. The actions are accepting from the pool, picking up, cancelling back to the pool,
 * signing off with the receiver's code, and refusing with a code and a reason. Each action is
 * tried from a list row and also from OrderDetailActivity where that screen offers it. The
 * starting data holds three pool orders, one to pick up and two out for delivery. Counts are
 * checked after the success toast, and the screens the app starts are taken through next(from,
 * cls).
 */
package com.valritix.express.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderActionsTest extends OrderTestBase {

	/** Types the receiver's code into the password popup the activity opened. */
	PopUpContactDialogActivity code(Activity from, String code) {
		// The popup is an activity started by the caller, so it is taken as the next screen before
		// the code is typed.
		PopUpContactDialogActivity pop = next(from, PopUpContactDialogActivity.class);
		((EditText) pop.findViewById(R.id.input_edit_text)).setText(code);
		return pop;
	}

	@Test
	public void acceptMovesTheOrderToPickup() throws Exception {
		MainActivity main = dashboard();
		ReceiveOrderMainActivity tabs = orderTabs(main);
		// Pool row 0 is accepted straight from the list, so the 3 pool orders become 2.
		confirmRow(tabs, POOL, 0);
		waitToast("接单成功!");
		assertEquals(2, rows(tabs, POOL));
		next(tabs, TakeDeliverySuccessActivity.class);
		// The dashboard's pending figure drops from 3 to 2 once MainActivity refreshes.
		waitFor(() -> "2".equals(text(main, R.id.pending_order_number_txt)));

		OrderDetailActivity d = detail(tabs, POOL, 0);
		click(d.findViewById(R.id.jiedan_btn));
		waitFor(d::isFinishing);
		next(d, TakeDeliverySuccessActivity.class);
		assertEquals(1, rows(tabs, POOL));
		tab(tabs, R.id.rb_take_delivery, PICKUP);
		// Pickup held 1 order; the two accepted ones make 3.
		waitFor(() -> rows(tabs, PICKUP) == 3);
	}

	@Test
	public void onlyAnApprovedCourierMayAccept() throws Exception {
		ReceiveOrderMainActivity tabs = orderTabs(dashboard("13800000002"));
		confirmRow(tabs, POOL, 0);
		// The first user has not applied to be a courier, and the second user's application is
		// still pending. Neither attempt changes the pool or starts a screen.
		waitToast("请先申请成为派送人");
		as("13800000003");
		confirmRow(tabs, POOL, 0);
		waitToast("您的派送人申请尚未通过审核");
		assertEquals(3, rows(tabs, POOL));
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void pickupMovesTheOrderToDelivery() throws Exception {
		ReceiveOrderMainActivity tabs = orderTabs(dashboard());
		tab(tabs, R.id.rb_take_delivery, PICKUP);
		confirmRow(tabs, PICKUP, 0);
		waitToast("取货成功!");
		// Picking up the only pickup order empties that list, which then shows its empty-state
		// view.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_order_show_1).getVisibility());
		next(tabs, TakeDeliverySuccessActivity.class);
		tab(tabs, R.id.rb_deliver_goods, DELIVERY);
		// Delivery had 2 orders; the picked-up one makes 3.
		waitFor(() -> rows(tabs, DELIVERY) == 3);

		click(tabs.findViewById(R.id.rb_receiver_order));
		confirmRow(tabs, POOL, 0);
		waitToast("接单成功!");
		next(tabs, TakeDeliverySuccessActivity.class);
		tab(tabs, R.id.rb_take_delivery, PICKUP);
		OrderDetailActivity d = detail(tabs, PICKUP, 0);
		click(d.findViewById(R.id.quhuo_btn));
		waitFor(d::isFinishing);
		next(d, TakeDeliverySuccessActivity.class);
		waitToast("取货成功!");
		// Picking the newly accepted order up from the detail screen brings a fourth order to
		// delivery.
		waitFor(() -> rows(tabs, DELIVERY) == 4);
	}

	@Test
	public void cancelFromTheDetailReturnsTheOrderToThePool() throws Exception {
		MainActivity main = dashboard();
		ReceiveOrderMainActivity tabs = orderTabs(main);
		tab(tabs, R.id.rb_take_delivery, PICKUP);
		OrderDetailActivity d = detail(tabs, PICKUP, 0);
		click(d.findViewById(R.id.cancle_btn));
		PopUpContactDialogActivity pop = next(d, PopUpContactDialogActivity.class);
		// The popup asks for confirmation, and yes_order_btn confirms the cancel.
		click(pop.findViewById(R.id.yes_order_btn));
		waitToast("取消订单成功!");
		assertTrue(d.isFinishing());
		assertEquals(0, rows(tabs, PICKUP));
		// The cancelled order returns to the pool, so 3 becomes 4, and the dashboard's pending
		// figure follows.
		waitFor(() -> rows(tabs, POOL) == 4 && "4".equals(text(main, R.id.pending_order_number_txt)));
	}

	@Test
	public void signOffNeedsTheReceiversCode() throws Exception {
		MainActivity main = dashboard();
		ReceiveOrderMainActivity tabs = orderTabs(main);
		tab(tabs, R.id.rb_deliver_goods, DELIVERY);
		click(row(tabs, DELIVERY, 0).findViewById(R.id.receive_order_btn));
		// A wrong code still closes the popup, but the server rejects it and the order stays, so
		// delivery keeps 2.
		assertTrue(code(tabs, "000000").isFinishing());
		waitToast("签收码错误，请向收件人核对");
		assertEquals(2, rows(tabs, DELIVERY));

		click(row(tabs, DELIVERY, 0).findViewById(R.id.receive_order_btn));
		// Each order has its own receiver code, and 112233 belongs to delivery row 0.
		code(tabs, "112233");
		waitToast("签收成功!");
		assertEquals(1, rows(tabs, DELIVERY));
		// The completed-order figure goes from 2 to 3.
		waitFor(() -> "3".equals(text(main, R.id.order_no_txt)));

		OrderDetailActivity d = detail(tabs, DELIVERY, 0);
		click(d.findViewById(R.id.shouhuo_btn));
		code(d, "246810");
		waitFor(d::isFinishing);
		waitToast("签收成功!");
		// With both orders signed, delivery shows its empty-state view.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_order_show).getVisibility());
	}

	@Test
	public void refusalTakesCodeThenReason() throws Exception {
		MainActivity main = dashboard();
		ReceiveOrderMainActivity tabs = orderTabs(main);
		tab(tabs, R.id.rb_deliver_goods, DELIVERY);
		OrderDetailActivity d = detail(tabs, DELIVERY, 0);
		click(d.findViewById(R.id.refuse_btn));
		// Refusal asks for the receiver's code first; the reason screen is started from the popup.
		PopUpContactDialogActivity pop = code(d, "112233");
		ReasonInputActivity reason = next(pop, ReasonInputActivity.class);
		click(reason.findViewById(R.id.sub_layout));
		// An empty reason is refused at once, so the toast is read without waiting.
		assertEquals("请输入拒收原因", ShadowToast.getTextOfLatestToast());
		((EditText) reason.findViewById(R.id.input_edit_text)).setText("包装破损");
		click(reason.findViewById(R.id.sub_layout));
		waitFor(d::isFinishing);
		assertTrue(reason.isFinishing());
		waitFor(() -> rows(tabs, DELIVERY) == 1);
		// Delivery loses the refused order, and the refused figure goes from 1 to 2.
		waitFor(() -> "2".equals(text(main, R.id.refuse_order_show_txt)));
	}
}
