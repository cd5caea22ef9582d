/*
 * Covers the My tab's red packet screen (MyHongBaoActivity) and points screen (MyPointActivity):
 * balances, paged detail lists, rule pages and red packet withdrawal. ledger reaches into the test
 * server's data for a user, so a test can append copied rows until a second page exists. Paging
 * tests switch the network off around a load more. This shows that a failed page request is given
 * back, so the next successful load fetches that same page.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;

import xlistview.view.XListView;

public class HongBaoPointTest extends MyTabTestBase {

	/**
	 * Opens the red packet screen for the first user and waits until the balance text matches.
	 */
	private MyHongBaoActivity hongBao(String shown) throws Exception {
		MyHongBaoActivity h = open(main("13800000001"), R.id.my_hongbao_ll, MyHongBaoActivity.class);
		waitFor(() -> shown.equals(text(h, R.id.my_hongbao_number)));
		return h;
	}

	@Test
	public void redPacketsListRulesAndWithdraw() throws Exception {
		MyHongBaoActivity h = hongBao("36.50元");
		XListView list = h.findViewById(R.id.my_hongbao_detail_listview);
		assertEquals("每日登录红包 1.00元\n完成十单奖励 20.00元\n红包提取 -10.00元\n新派送人红包 25.50元\n", rowTexts(list));
		loadMore(list);
		toastIs("数据已全部加载");
		click(h.findViewById(R.id.right_text_layout));
		assertPage(next(), 3);
		HongBaoWithdrawActivity w = open(h, R.id.withdraw_cash_button, HongBaoWithdrawActivity.class);
		// The limit drops the trailing zero of 36.50.
		assertEquals("36.5", text(w, R.id.max_withdraw_hongbao));
		click(w.findViewById(R.id.withdraw_hongbao_button));
		assertEquals("请输入提取金额", toast());
		// An eleven-digit amount gets the integer-amount message rather than the limit message.
		type(w, R.id.input_withdraw_number, "99999999999");
		click(w.findViewById(R.id.withdraw_hongbao_button));
		assertEquals("请输入整数金额", toast());
		// 37 is above the 36.5 balance; 30 goes through, leaving the 6.50 that the refresh later
		// shows.
		type(w, R.id.input_withdraw_number, "37");
		click(w.findViewById(R.id.withdraw_hongbao_button));
		assertEquals("最多能取36.5", toast());
		type(w, R.id.input_withdraw_number, "30");
		click(w.findViewById(R.id.withdraw_hongbao_button));
		toastIs("提取成功");
		click(w.findViewById(R.id.withdraw_hongbao_rule));
		assertPage(next(), 2);
		// Back on the red packets, a refresh shows the new balance and the withdrawal, once the network is back.
		refreshOffline(list);
		refresh(list);
		assertEquals("6.50元", text(h, R.id.my_hongbao_number));
		assertEquals("红包提取 -30.00元\n每日登录红包 1.00元\n完成十单奖励 20.00元\n红包提取 -10.00元\n新派送人红包 25.50元\n", rowTexts(list));
	}

	@Test
	public void redPacketsLoadWithoutNetwork() throws Exception {
		JSONArray awards = ledger("13800000001", "awards");
		// Three copies of the fourth award turn four rows into seven, one past a six-row first
		// page, so a second page exists.
		awards.put(awards.get(3)).put(awards.get(3)).put(awards.get(3));
		MainActivity m = main("13800000001");
		click(m.findViewById(R.id.my_hongbao_ll));
		// The activity starts offline so its first request fails, and the network returns before
		// the manual pull-up.
		Intent intent = next();
		offline(true);
		MyHongBaoActivity h = start(intent, MyHongBaoActivity.class);
		offline(false);
		// The first page never came: a pull-up (the list's own gesture, no footer yet) loads it.
		h.onLoadMore();
		// Advancing the main looper two seconds lets any delayed work from the pull-up run before
		// rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		XListView list = h.findViewById(R.id.my_hongbao_detail_listview);
		waitFor(() -> rows(list) == 6);
		// A load more without network takes its page back: the next one brings page 2.
		offline(true);
		loadMore(list);
		offline(false);
		assertEquals("查看更多", footer(list).getText().toString());
		loadMore(list);
		waitFor(() -> rows(list) == 7);
	}

	@Test
	public void noRedPacketsCannotWithdraw() throws Exception {
		MyHongBaoActivity h = open(main("13800000002"), R.id.my_hongbao_ll, MyHongBaoActivity.class);
		waitFor(() -> "0元".equals(text(h, R.id.my_hongbao_number)));
		click(h.findViewById(R.id.withdraw_cash_button));
		assertEquals("余额不足", toast());
	}

	@Test
	public void pointsListAndRules() throws Exception {
		JSONArray points = ledger("13800000001", "points");
		// Two copies of the fifth entry make seven rows: a full first page of six, plus one on
		// page two.
		points.put(points.get(4)).put(points.get(4));
		MyPointActivity p = open(main("13800000001"), R.id.my_point_ll, MyPointActivity.class);
		XListView list = p.findViewById(R.id.my_point_detail_listview);
		waitFor(() -> rows(list) == 6);
		// The balance is 520, and the fourth row is the exchange entry at -50.
		assertEquals("520", text(p, R.id.my_point_number));
		assertEquals("积分兑换 -50", rowTexts(list).split("\n")[3]);
		// A load more without network, or one the backend refuses (no login), stops the footer and takes its page back.
		offline(true);
		loadMore(list);
		offline(false);
		assertEquals("查看更多", footer(list).getText().toString());
		loadMoreRefused(list, "13800000001");
		loadMore(list);
		waitFor(() -> rows(list) == 7);
		// Past the last page, the points list answers with a different wording than the red packet
		// list.
		loadMore(list);
		toastIs("没有更多内容");
		click(p.findViewById(R.id.right_text_layout));
		assertPage(next(), 4);
	}
}
