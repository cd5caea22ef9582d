/*
 * Drives the 我的 tab of MainActivity against the backend's user data. It covers the summary
 * figures, the once-a-day login award dialog, binding, listing and unbinding a bank card, row
 * reuse in the card list, and the customer-service dial confirmation. Each test first stores a
 * user in SPManager through the MyTabTestBase helpers and then builds the activity. The award test
 * stores only the user name, so the award is still due. Dialogs are found through ShadowDialog,
 * which keeps every dialog shown during the test, whether or not it was dismissed later.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valritix.express.R;
import com.valritix.express.common.activity.BankListActivity;
import com.valritix.express.common.activity.BindBankCardActivity;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.widgets.CustomDialogShowBankList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyFragmentTest extends MyTabTestBase {

	/**
	 * Returns the one shown dialog whose layout has award_img, or null if there is none. If a
	 * second dialog with award_img is found, the assertNull fails, so this also checks that the
	 * award never appears twice.
	 */
	private static Dialog awardDialog() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.award_img) != null) {
				assertNull(found);
				found = d;
			}
		}
		return found;
	}

	@Test
	public void summaryFromUserSpace() throws Exception {
		MainActivity a = main("13800000001");
		ImageView avatar = a.findViewById(R.id.my_img);
		// The avatar is set after layout, so the text fields are read only once it has become a
		// bitmap.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals("13800000001", text(a, R.id.my_username));
		assertEquals("1288.50", text(a, R.id.my_account_number));
		assertEquals("36.50", text(a, R.id.my_hongbao_number));
		assertEquals("520", text(a, R.id.my_point_number));
		assertEquals("GPS", SPManager.getInstance(a).getGPS());
		// main() recorded today's award as taken, so no award dialog may appear.
		assertNull(awardDialog());
	}

	@Test
	public void loginAwardOncePerDay() throws Exception {
		// Only the user name is stored, with no award date, so the award is due and MainActivity
		// shows the dialog once its request returns.
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800000002");
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> awardDialog() != null);
		Dialog award = awardDialog();
		award.findViewById(R.id.cancel_but).performClick();
		assertFalse(award.isShowing());
		// A second MainActivity on the same day must not show the award again.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		// Waiting for this figure makes sure the second screen's requests have finished before the
		// dialogs are checked.
		waitFor(() -> "1.00".equals(text(again, R.id.my_hongbao_number)));
		// ShadowDialog still lists the first, dismissed dialog. Getting that same instance back,
		// with no second match, shows that no new award dialog was created.
		assertSame(award, awardDialog());
	}

	@Test
	public void bindListUnbindAndAddCard() throws Exception {
		MainActivity m = main("13800000002");
		// While no card is bound, the card row opens BindBankCardActivity; after a bind, the same
		// row opens BankListActivity.
		BindBankCardActivity b = open(m, R.id.my_bandcard_rl, BindBankCardActivity.class);
		click(b.findViewById(R.id.open_account_select));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogShowBankList);
		ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist_listview);
		assertEquals(5, banks.getAdapter().getCount());
		// Picking position 2, the third of the five banks, writes that bank's name into the
		// selector.
		banks.performItemClick(null, 2, 2);
		assertEquals("中国农业银行", text(b, R.id.open_account_select));
		type(b, R.id.card_user_input, "李女士");
		type(b, R.id.card_number_input, "6228480012345678");
		type(b, R.id.open_brunch_bank_input, "五一路支行");
		type(b, R.id.moblie_phone_no_input, "13800000002");
		click(b.findViewById(R.id.bind_btn));
		// Binding without a code is refused synchronously, so the latest toast is read without
		// waiting.
		assertEquals("请输入验证码", toast());
		click(b.findViewById(R.id.get_verify_code_button));
		toastIs("验证码已发送");
		type(b, R.id.check_number_input, smsSentTo("13800000002"));
		click(b.findViewById(R.id.bind_btn));
		toastIs("绑定成功");
		// A successful bind finishes the screen.
		waitFor(b::isFinishing);

		BankListActivity l = open(m, R.id.my_bandcard_rl, BankListActivity.class);
		ListView cards = l.findViewById(R.id.bank_listview);
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		View row = cards.getAdapter().getView(0, null, cards);
		// The row shows the bank and the last four digits of the entered card number, 5678.
		assertEquals("中国农业银行 5678", text(row, R.id.bank_name) + " " + text(row, R.id.bank_card_four));
		// The long-click listener is called directly because the row returned by getView is not
		// attached to the list.
		cards.getOnItemLongClickListener().onItemLongClick(cards, row, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定解绑中国农业银行的银行卡吗？", text(confirm, R.id.dialog_title));
		confirm.findViewById(R.id.dialog_confirm_btn).performClick();
		toastIs("暂无绑定的银行卡");
		// Unbinding empties the adapter in place, so the same ListView now reports zero rows.
		assertEquals(0, cards.getAdapter().getCount());
		// With the list empty, the add button opens the bind screen again.
		open(l, R.id.add_bank_btn, BindBankCardActivity.class);
	}

	@Test
	public void bankListRebindsRecycledRows() throws Exception {
		BankListActivity l = open(main("13800000001"), R.id.my_bandcard_rl, BankListActivity.class);
		ListView cards = l.findViewById(R.id.bank_listview);
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		// Scrolling hands the first card's row to the second card.
		View row = cards.getAdapter().getView(1, cards.getAdapter().getView(0, null, cards), cards);
		// Every field of the reused view must be rewritten; a stale text left over from card one
		// would fail this check.
		assertEquals("中国建设银行 5566", text(row, R.id.bank_name) + " " + text(row, R.id.bank_card_four));
	}

	@Test
	public void callCustomerService() throws Exception {
		MainActivity m = main("13800000002");
		click(m.findViewById(R.id.my_contact_rl));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要联系客服吗？", text(d, R.id.dialog_title));
		// Cancelling closes the dialog and starts nothing.
		d.findViewById(R.id.dialog_concel_btn).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(m).getNextStartedActivity());
		click(m.findViewById(R.id.my_contact_rl));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		// Confirming starts a dial intent carrying the service number as a tel: URI.
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
