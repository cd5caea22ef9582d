/*
 * Tests the order confirmation screen through Robolectric, opening it with the bundle the send
 * screen builds and waiting until the balance label and the 5-yuan price have loaded. The single
 * test runs submit through each validation toast in order, picks a goods type in the grid dialog,
 * and pays from the balance. It then reopens the screen to see the balance drop by the 7 paid, and
 * finds the new order in the posted-orders list with its fields as stored.
 */
package com.valritix.express.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.config.SPManager;
import com.valritix.express.home.entity.MyPostOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompleteOrderActivityTest extends AppTestBase {
	/**
	 * This holds the screen under test. It is replaced by every call to open, so text and type
	 * always act on the latest screen.
	 */
	private CompleteOrderActivity activity;

	/** Opens the confirmation with the bundle HelpMeSendActivity sends; waits for balance and price. */
	private void open() throws Exception {
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800000002");
		Bundle b = new Bundle();
		b.putInt("weightNum", 2);
		b.putString("conRegion", "湖南省-长沙市-岳麓区");
		b.putString("conCountry", "望月湖街道-望月湖社区");
		b.putString("conAdd", "望月湖小区3栋101");
		b.putString("reRegion", "湖南省-株洲市-天元区");
		b.putString("reCountry", "嵩山路街道-天台社区");
		b.putString("reAdd", "泰山路8号");
		b.putString("time", "2099-05-01  10:30");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CompleteOrderActivity.class).putExtra("orderBundle", b);
		activity = Robolectric.buildActivity(CompleteOrderActivity.class, it).setup().get();
		// Both conditions are needed, because the pay label gains its amount and the price its
		// value from separate loads.
		waitFor(() -> text(R.id.pay_type_name).contains("元") && text(R.id.order_money_tv).equals("5元"));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String s) {
		((EditText) activity.findViewById(id)).setText(s);
	}

	private void submit(String toast) {
		click(activity.findViewById(R.id.order_now_button));
		// Each submit must be refused with exactly the given toast, so the order of the screen's
		// checks decides which missing field is reported first.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsCreatedAndPaidByBalance() throws Exception {
		open();
		assertEquals("余额支付（可用余额50.00元）", text(R.id.pay_type_name));
		submit("请输入寄件人姓名");
		type(R.id.send_name, "李女士");
		type(R.id.send_phone, "13800000002");
		type(R.id.receive_name, "王先生");
		type(R.id.receive_phone, "123");
		// A three-digit receiver number fails the phone check, so a full eleven-digit number is
		// typed next.
		submit("收件人手机号码有误");
		type(R.id.receive_phone, "13900000099");
		submit("请选择物品类型");
		// The click is retried inside the wait until the latest dialog holds the types grid, since
		// the grid is not there at the first try.
		waitFor(() -> {
			click(activity.findViewById(R.id.please_choose_tv));
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.staff_type_gridview) != null;
		});
		Dialog types = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) types.findViewById(R.id.staff_type_gridview);
		ListAdapter a = grid.getAdapter();
		// Row 0's view is kept so it can later be rebound to row 1, the way a scrolling grid
		// reuses views.
		View file = a.getView(0, null, grid);
		// Each row is built fresh, and only the checkbox labelled 食品 is clicked. That click
		// records the choice and closes the dialog, as the wait below checks.
		for (int i = 0; i < a.getCount(); i++) {
			CheckBox cb = (CheckBox) a.getView(i, null, grid).findViewById(R.id.cb_type);
			if (cb.getText().toString().equals("食品")) {
				cb.performClick();
			}
		}
		waitFor(() -> !types.isShowing());
		assertEquals("食品", text(R.id.please_choose_tv));
		// the grid rebinds a scrolled-away row (文件's) for the chosen 食品: the choice stays
		a.getView(1, file, grid);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("食品", text(R.id.please_choose_tv));
		type(R.id.remarks_et, "易碎");
		// A tip of 2 on top of the 5 price gives the 7 named in the pay dialog. The balance later
		// drops by that amount, from 50.00 to 43.00.
		type(R.id.tip_et, "2");
		click(activity.findViewById(R.id.order_now_button));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("将从余额中支付7元", ((TextView) pay.findViewById(R.id.dialog_content)).getText().toString());
		// The tip field is disabled once the pay dialog is up, so the amount cannot change under
		// it.
		assertFalse(activity.findViewById(R.id.tip_et).isEnabled());
		click(pay.findViewById(R.id.dialog_confirm_btn));
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		open();
		assertEquals("余额支付（可用余额43.00元）", text(R.id.pay_type_name));
		MyPostOrdersActivity orders = Robolectric.setupActivity(MyPostOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.help_my_order_listview);
		waitFor(() -> list.getAdapter() != null);
		MyPostOrderEntity mine = null;
		// Indexes 1 to count-2 skip the header and footer rows that the list adapter wraps around
		// the orders.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			MyPostOrderEntity e = (MyPostOrderEntity) list.getAdapter().getItem(i);
			if (e.getReceiveName().equals("王先生")) {
				mine = e;
			}
		}
		// The stored order keeps status 0, the chosen type's uuid gt-002, and the receive country
		// with the '-' separator dropped.
		assertEquals(0, (int) mine.getOrederStauts());
		assertEquals("易碎", mine.getRemark());
		assertEquals("gt-002", mine.getProductTypeUuid());
		assertEquals("嵩山路街道天台社区", mine.getReceiveCountry());
	}
}
