/*
 * Shared steps for the order tests: store a courier's user name, open MainActivity on its order
 * tab, follow the intents each screen starts, and count, tap and confirm rows in the three order
 * lists. Screens are reached only through next, which takes the started intent and builds that
 * activity, so steps must follow the order in which the app starts screens. The row helpers assume
 * each list has exactly one header row before its data.
 */
package com.valritix.express.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.config.SiteManager;
import com.valritix.express.constants.HttpConstants;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the order tests: the courier's dashboard, the next screen, list rows. */
abstract class OrderTestBase extends AppTestBase {
	static final String COURIER = "13800000001";
	static final int POOL = R.id.order_receiver_detail_listview, PICKUP = R.id.take_delivery_detail_listview,
			DELIVERY = R.id.delivery_goods_listview;

	@After
	public void resetPageSize() {
		// pageSize is static, so a test that changes it would carry the change into the next test
		// without this reset.
		HttpConstants.pageSize = 6;
	}

	void as(String user) {
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName(user);
	}

	/** MainActivity with the courier stored, on the 订单 tab once its figures have arrived. */
	MainActivity dashboard() throws Exception {
		return dashboard(COURIER);
	}

	MainActivity dashboard(String user) throws Exception {
		// Stored before the activity is built, so the user name is already in place when
		// MainActivity's lifecycle runs.
		as(user);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_order)).setChecked(true);
		// The wait ends only once the pending count is shown and is not 0, so a courier with no
		// pending orders never satisfies it.
		waitFor(() -> main.findViewById(R.id.pending_order_number_txt) != null
				&& !"0".equals(text(main, R.id.pending_order_number_txt)));
		return main;
	}

	/** The screen the activity started last, checked for its class and brought up. */
	<T extends Activity> T next(Activity from, Class<T> cls) {
		// Robolectric removes the intent it returns and gives null when nothing was started, in
		// which case the next line fails with a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The order tabs from the dashboard's 待接单 button, with the three lists loaded. */
	ReceiveOrderMainActivity orderTabs(Activity main) throws Exception {
		click(main.findViewById(R.id.pending_order_btn));
		ReceiveOrderMainActivity tabs = next(main, ReceiveOrderMainActivity.class);
		// The pickup and delivery lists may be empty, so for them the "no orders" view also
		// counts; the pool list must show rows.
		waitFor(() -> rows(tabs, POOL) > 0 && loaded(tabs, PICKUP, R.id.no_order_show_1) && loaded(tabs, DELIVERY, R.id.no_order_show));
		return tabs;
	}

	/** Switches tab and waits for its list. */
	void tab(ReceiveOrderMainActivity tabs, int radio, int list) throws Exception {
		click(tabs.findViewById(radio));
		waitFor(() -> rows(tabs, list) > 0);
	}

	/** A list has its first answer: rows, or its "no orders" text. */
	static boolean loaded(Activity a, int list, int empty) {
		return rows(a, list) > 0 || a.findViewById(empty).getVisibility() == View.VISIBLE;
	}

	/** Taps a row's action button and confirms the dialog it opens. */
	void confirmRow(Activity a, int list, int i) {
		click(row(a, list, i).findViewById(R.id.receive_order_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.dialog_confirm_btn));
	}

	OrderDetailActivity detail(Activity tabs, int list, int i) {
		tapRow(tabs, list, i);
		return next(tabs, OrderDetailActivity.class);
	}

	/** Taps the list's "查看更多" footer. */
	void loadMore(Activity a, int list) {
		loadMore((ListView) a.findViewById(list));
	}

	/** Taps the list's "查看更多" while the backend answers 404, and waits for the failure toast. */
	void loadMoreFails(Activity a, int list) throws Exception {
		// Clears earlier toasts so that an identical earlier failure toast cannot end the wait at
		// once.
		ShadowToast.reset();
		String root = SiteManager.getROOT_URL();
		// The root is put back afterwards so that later steps reach the backend again.
		SiteManager.setROOT_URL(root + "x/");
		loadMore(a, list);
		waitToast("服务器异常，请稍后重试");
		SiteManager.setROOT_URL(root);
	}

	static int rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// The adapter counts headers and footers, so they are subtracted: 8 adapter items with one
		// header and one footer give 6 rows. A hidden list counts as 0.
		return lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE ? 0
				: lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i of a list as the list draws it (the list's header row comes first). */
	static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		// Position i + 1 skips the single header, so row 0 is adapter position 1; passing no
		// recycled view asks the adapter for a fresh row view, not the one on screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** Taps row i of a list. */
	void tapRow(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		// The listener sees the header-inclusive position and an id of 0, whatever the row's own
		// id is.
		lv.performItemClick(row(a, list, i), i + 1, 0);
	}

	void waitToast(String text) throws Exception {
		// Only the latest toast is matched, and an earlier toast with the same text ends the wait
		// at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
