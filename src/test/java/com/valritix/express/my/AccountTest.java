/*
 * Covers the My tab's account screen: the balance, paging through the receive/pay bill list, and
 * withdrawing to a chosen bank card with an SMS code. Screens are opened from MainActivity through
 * MyTabTestBase helpers, and the withdrawal code is read from the activity's private timecode once
 * it holds six digits. The withdrawal test keeps a bill list opened earlier and shows it picks up
 * the new row only after a refresh. The balance falls from 1288.50 to 1200.00 after an 88.50
 * withdrawal.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.valritix.express.R;
import com.valritix.express.config.SiteManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import xlistview.view.XListView;

public class AccountTest extends MyTabTestBase {

	/**
	 * Opens the account page for the user and waits until the balance text matches, so callers
	 * start with the data loaded.
	 */
	private MyAccountActivity account(String user, String shown) throws Exception {
		MyAccountActivity a = open(main(user), R.id.my_account_ll, MyAccountActivity.class);
		waitFor(() -> shown.equals(text(a, R.id.my_account_cash)));
		return a;
	}

	private AccountWithdrawActivity withdraw() throws Exception {
		// Always the first user with ¥1288.50, the figure the withdrawal limits below are measured
		// against.
		return open(account("13800000001", "¥1288.50"), R.id.my_account_withdraw_button, AccountWithdrawActivity.class);
	}

	private String smsCode(AccountWithdrawActivity w) throws Exception {
		click(w.findViewById(R.id.get_verify_code_button));
		// Six digits tell an issued code apart from a placeholder or the empty value a failed
		// request leaves.
		waitFor(() -> ((String) field(w, "timecode")).matches("\\d{6}"));
		return field(w, "timecode");
	}

	@Test
	public void balanceAndBillPaging() throws Exception {
		ReceivePayBillActivity bill = open(account("13800000001", "¥1288.50"), R.id.my_account_check_bill, ReceivePayBillActivity.class);
		XListView list = bill.findViewById(R.id.receive_pay_listview);
		// Six rows form the first page, and the refused load more must not change that count.
		waitFor(() -> rows(list) == 6);
		// A load more the backend refuses (no login) stops the footer and takes its page back.
		loadMoreRefused(list, "13800000001");
		// The next load adds two rows to reach 8; one more load says everything is loaded, keeps 8
		// rows and restores the footer label.
		loadMore(list);
		waitFor(() -> rows(list) == 8);
		loadMore(list);
		toastIs("数据已全部加载");
		assertEquals(8, rows(list));
		assertEquals("查看更多", footer(list).getText().toString());
	}

	@Test
	public void withdrawToAnotherCard() throws Exception {
		ReceivePayBillActivity bill = open(account("13800000001", "¥1288.50"), R.id.my_account_check_bill, ReceivePayBillActivity.class);
		XListView list = bill.findViewById(R.id.receive_pay_listview);
		waitFor(() -> rows(list) == 6);
		AccountWithdrawActivity w = withdraw();
		assertEquals("中国工商银行(尾号0123)", text(w, R.id.withdraw_bank));
		// The limit drops the balance's trailing zero, giving 1288.5.
		assertEquals("1288.5元", text(w, R.id.max_withdraw_cash));
		click(w.findViewById(R.id.choose_withdraw_bank_rl));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView cards = d.findViewById(R.id.dialog_listview);
		// The list shows one card at a time, scrolled to the second.
		cards.setSelection(1);
		// Measuring and a one-pixel-tall layout make the ListView build its child view, so
		// getChildAt(0) exists for the click and the colour check.
		cards.measure(0, 0);
		cards.layout(0, 0, 480, 1);
		cards.performItemClick(cards.getChildAt(0), 1, 1);
		// The chosen row is highlighted in #B2B2B2, and confirming copies that card to the
		// withdraw screen.
		assertEquals(Color.parseColor("#B2B2B2"), ((ColorDrawable) cards.getChildAt(0).getBackground()).getColor());
		d.findViewById(R.id.dialog_ok_but).performClick();
		assertEquals("中国建设银行(尾号5566)", text(w, R.id.withdraw_bank));
		type(w, R.id.verify_code_et, smsCode(w));
		type(w, R.id.input_withdraw_number, "88.5");
		click(w.findViewById(R.id.my_account_withdraw_button));
		toastIs("成功提取88.50元");
		assertTrue(w.isFinishing());
		// Reopening the account shows 1288.50 minus 88.50, which is ¥1200.00.
		account("13800000001", "¥1200.00");
		// The bill list opened before the withdrawal shows it after a refresh, once the network is back.
		assertTrue(!rowTexts(list).contains("-88.50"));
		refreshOffline(list);
		refresh(list);
		assertTrue(rowTexts(list).contains("提现到中国建设银行(尾号5566) -88.50"));
	}

	@Test
	public void withdrawChecksAndRules() throws Exception {
		AccountWithdrawActivity w = withdraw();
		// A three-character code is refused before the amount is looked at.
		type(w, R.id.verify_code_et, "123");
		click(w.findViewById(R.id.my_account_withdraw_button));
		assertEquals("验证码有误", toast());
		type(w, R.id.verify_code_et, smsCode(w));
		// Both 0 and a lone dot are refused as amounts.
		type(w, R.id.input_withdraw_number, "0");
		click(w.findViewById(R.id.my_account_withdraw_button));
		assertEquals("请输入正确的提现金额", toast());
		type(w, R.id.input_withdraw_number, ".");
		click(w.findViewById(R.id.my_account_withdraw_button));
		assertEquals("请输入正确的提现金额", toast());
		// Exactly the whole 1288.5 is refused as insufficient, so the full balance cannot be taken
		// out in one withdrawal.
		type(w, R.id.input_withdraw_number, "1288.5");
		click(w.findViewById(R.id.my_account_withdraw_button));
		assertEquals("可提现金额不足", toast());
		click(w.findViewById(R.id.withdraw_rule));
		assertPage(next(), 2);
	}

	@Test
	public void failedSmsRequestStopsTheCountdown() throws Exception {
		AccountWithdrawActivity w = withdraw();
		// Breaks the root URL so the code request fails; after the emptied timecode and one looper
		// second, the button shows its idle label again.
		SiteManager.setROOT_URL(SiteManager.getROOT_URL() + "gone/");
		click(w.findViewById(R.id.get_verify_code_button));
		waitFor(() -> "".equals(field(w, "timecode")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("发送验证码", text(w, R.id.get_verify_code_button));
	}
}
