/*
 * Covers the posted-orders list screen through Robolectric. The tests cover paging with a failed
 * request and with the network off, each status's label and buttons, cancelling from a current and
 * a stale screen, pull-to-refresh, paying an unpaid order through CompleteOrderActivity, and the
 * order detail with and without a delivery trail. The XListView adapter puts a header row before
 * the orders and a footer row after them, so the helpers shift every index by one and count two
 * fewer rows. Rows are rebuilt with getView each time they are read, so each check sees the
 * current binding.
 */
package com.valritix.express.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.config.SPManager;
import com.valritix.express.config.SiteManager;
import com.valritix.express.home.entity.MyPostOrderEntity;
import com.valritix.express.order.TakeDeliverySuccessActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xlistview.view.XListView;

public class MyPostOrdersActivityTest extends AppTestBase {
	/**
	 * These are the status labels indexed by status number, 0 to 7, so an order with status s must
	 * show STATUS[s].
	 */
	private static final String[] STATUS = {"未分配", "取货中", "收货中", "已完成", "已取消", "已拒收", "代签收", "未付款"};
	private MyPostOrdersActivity activity;
	private XListView list;

	private void open() throws Exception {
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800000002");
		activity = Robolectric.setupActivity(MyPostOrdersActivity.class);
		list = (XListView) activity.findViewById(R.id.help_my_order_listview);
		waitFor(() -> list.getAdapter() != null);
	}

	private int rows() {
		// This subtracts 2 for the header and footer rows, so with 6 orders the adapter counts 8.
		return list.getAdapter().getCount() - 2;
	}

	private MyPostOrderEntity entity(int i) {
		// This shifts past the header, so order 0 is at adapter position 1.
		return (MyPostOrderEntity) list.getAdapter().getItem(i + 1);
	}

	/** The row as the list draws it (position after the header). */
	private View row(int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	private int find(String uuid) {
		for (int i = 0; i < rows(); i++) {
			if (entity(i).getOrderUUid().equals(uuid)) {
				return i;
			}
		}
		// An unknown uuid fails the test at once instead of returning a bad index.
		throw new AssertionError(uuid);
	}

	private boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listPagesWithEachStatusTextAndButtons() throws Exception {
		open();
		// The first page holds 6 orders.
		assertEquals(6, rows());
		// A page that fails on the server, or is not asked for with the network off, is asked for by the next load more.
		String root = SiteManager.getROOT_URL();
		// Pointing the root URL at a missing path makes the next page fail. The footer returning
		// to its idle text shows the failure was handled.
		SiteManager.setROOT_URL(root + "none/");
		loadMore(list);
		TextView footer = footer(list);
		waitFor(() -> "查看更多".equals(footer.getText().toString()));
		SiteManager.setROOT_URL(root);
		// With the network off, the refusal toast is read right away without waiting.
		offline(true);
		loadMore(list);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		offline(false);
		loadMore(list);
		// Back online, the same load brings the total to 10, so the failed and skipped tries did
		// not use up a page. One more load finds nothing more.
		waitFor(() -> rows() == 10);
		loadMore(list);
		waitFor(() -> "数据已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows());
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < rows(); i++) {
			int s = entity(i).getOrederStauts();
			View r = row(i);
			seen.add(s);
			assertEquals(STATUS[s], text(r, R.id.order_state));
			assertEquals("单号：" + entity(i).getOrderId(), text(r, R.id.order_id));
			// Statuses 0, 1 and 7 leave an order open and show its cancel layout. Among those,
			// only status 7 also shows the pay button.
			boolean open = s == 0 || s == 1 || s == 7;
			assertEquals(open, shown(r, R.id.cancel_order_layout));
			assertEquals(s == 7, open && shown(r, R.id.order_pay_btn));
		}
		// All 8 statuses appear among the 10 orders, so every row binding is checked.
		assertEquals(8, seen.size());
	}

	@Test
	public void cancelAsksThenRowShowsCancelled() throws Exception {
		open();
		XListView first = list;
		MyPostOrdersActivity firstActivity = activity;
		// This row is built from the first screen and kept. It still offers cancel after the
		// second screen has cancelled the order.
		View stale = row(find("ord-1001"));
		open();
		int i = find("ord-1001");
		// Cancel asks first. After the toast, the dialog must be closed and the row rebound as
		// cancelled.
		click(row(i).findViewById(R.id.order_cancel_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认删除订单？", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		click(d.findViewById(R.id.dialog_confirm_btn));
		waitFor(() -> "取消订单成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isShowing());
		assertEquals("已取消", text(row(i), R.id.order_state));
		assertFalse(shown(row(i), R.id.cancel_order_layout));

		// The first screen still offers the cancel: the server refuses it now.
		click(stale.findViewById(R.id.order_cancel_btn));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
		waitFor(() -> "订单正在处理，目前状态不能取消！".equals(ShadowToast.getTextOfLatestToast()));

		// Refreshing the first screen shows the cancel, and its header stops spinning.
		list = first;
		TextView header = header(list);
		click(header);
		assertEquals("正在刷新...", header.getText().toString());
		// Until the answer comes, the old rows stay and can be read and touched.
		int j = find("ord-1001");
		assertEquals("未分配", text(row(j), R.id.order_state));
		// Position j + 1 accounts for the header row.
		list.performItemClick(row(j), j + 1, 0);
		assertEquals("ord-1001", shadowOf(firstActivity).getNextStartedActivity().getStringExtra("orderUuid"));
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		assertEquals(6, rows());
		assertEquals("已取消", text(row(find("ord-1001")), R.id.order_state));

		// A refresh with the network off is refused with the same toast as paging.
		refreshOffline(list);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payUnpaidOpensConfirmationWithItsBundleAndLowBalanceIsRefused() throws Exception {
		open();
		click(row(find("ord-1012")).findViewById(R.id.order_pay_btn));
		// The pay click starts the confirmation for a result, which is read after the main looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CompleteOrderActivity.class.getName(), it.getComponent().getClassName());
		// A repay uses its own bundle key, carrying the order uuid and type name instead of the
		// fields of a new order.
		Bundle b = it.getBundleExtra("rePayBundle");
		assertEquals("ord-1012", b.getString("orderUuid"));
		assertEquals("数码产品", b.getString("productTypeName"));

		CompleteOrderActivity pay = Robolectric.buildActivity(CompleteOrderActivity.class, it).setup().get();
		assertEquals("沈女士", ((TextView) pay.findViewById(R.id.receive_name)).getText().toString());
		click(pay.findViewById(R.id.order_now_button));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
		waitFor(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the confirmation stays open instead of finishing.
		assertFalse(pay.isFinishing());

		// Paying ord-1011 succeeds, so its confirmation finishes and sets a result code.
		click(row(find("ord-1011")).findViewById(R.id.order_pay_btn));
		shadowOf(Looper.getMainLooper()).idle();
		Intent paid = shadowOf(activity).getNextStartedActivityForResult().intent;
		CompleteOrderActivity ok = Robolectric.buildActivity(CompleteOrderActivity.class, paid).setup().get();
		click(ok.findViewById(R.id.order_now_button));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
		waitFor(ok::isFinishing);
		ListAdapter before = list.getAdapter();
		// Handing that result back must reload the list, shown by a new adapter instance, and the
		// paid order now shows status 0.
		shadowOf(activity).receiveResult(paid, shadowOf(ok).getResultCode(), null);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(6, rows());
		assertEquals("未分配", text(row(find("ord-1011")), R.id.order_state));
	}

	@Test
	public void detailShowsFieldsAndTrailOrNone() throws Exception {
		open();
		int i = find("ord-1004");
		// Position and id are both i + 1, the adapter position after the header.
		list.performItemClick(row(i), i + 1, i + 1);
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals("ord-1004", it.getStringExtra("orderUuid"));
		Dialog before = ShadowDialog.getLatestDialog();
		MyPostOrderDetailActivity d = Robolectric.buildActivity(MyPostOrderDetailActivity.class, it).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The detail opens its own loading dialog, distinct from any dialog shown before.
		assertNotSame(before, loading);
		assertEquals(d.getString(R.string.loading_data), ((TextView) loading.findViewById(R.id.tv)).getText().toString());
		waitFor(() -> !loading.isShowing());
		View v = d.getWindow().getDecorView();
		assertEquals("SLT160004", text(v, R.id.orderId));
		assertEquals("三隆通", text(v, R.id.layout_1_1));
		assertEquals("吴先生", text(v, R.id.receiver_name_show));
		assertEquals("15.00元", text(v, R.id.price_show));
		assertEquals("湖南省长沙市岳麓区莲花镇莲花镇代办点", text(v, R.id.take_order_address));
		assertEquals("湖南省长沙市芙蓉区文艺路街道识字岭路18号", text(v, R.id.receive_order_address));
		assertEquals("日用品", text(v, R.id.name_show));
		assertEquals("4kg", text(v, R.id.weight_show));
		assertEquals("配送信息", text(v, R.id.delivery_label));
		assertEquals("派送人：张师傅 13800000001", text(v, R.id.order_delivery_info));
		ListView trail = (ListView) d.findViewById(R.id.order_delivery_listview);
		assertEquals(3, trail.getAdapter().getCount());
		assertEquals("派送人已接单", text(trail.getAdapter().getView(0, null, trail), R.id.info));

		click(d.findViewById(R.id.right_true));
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(TakeDeliverySuccessActivity.class.getName(), map.getComponent().getClassName());
		// The map intent's flags must equal 3 exactly.
		assertEquals(3, map.getFlags());
		TakeDeliverySuccessActivity m = Robolectric.buildActivity(TakeDeliverySuccessActivity.class, map).setup().get();
		assertEquals("15.0km", text(m, R.id.take_distance_show)); // the courier's distance to the pickup

		int j = find("ord-1003");
		list.performItemClick(row(j), j + 1, j + 1);
		MyPostOrderDetailActivity none = Robolectric.buildActivity(MyPostOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Order ord-1003 has no delivery trail, so the label says so and the trail list is hidden.
		waitFor(() -> "没有配送信息".equals(text(none.getWindow().getDecorView(), R.id.delivery_label)));
		assertEquals("YT8800123456", text(none.getWindow().getDecorView(), R.id.orderId));
		assertEquals(View.GONE, none.findViewById(R.id.order_delivery_listview).getVisibility());

		// With the network off the list's loading dialog closes, and 查看地图 on a detail without its order says so.
		offline(true);
		Robolectric.setupActivity(MyPostOrdersActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This reuses the ord-1004 intent from above, so only the network being off separates this
		// screen from the one that opened the map.
		MyPostOrderDetailActivity off = Robolectric.buildActivity(MyPostOrderDetailActivity.class, it).setup().get();
		click(off.findViewById(R.id.right_true));
		assertEquals("没有货品经纬度信息", ShadowToast.getTextOfLatestToast());
	}
}
