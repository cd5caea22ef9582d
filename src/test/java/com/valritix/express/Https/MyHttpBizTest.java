/*
 * Drives MyHttpBiz and ScanHttpBiz calls against the backend through HttpBizBase's call helper.
 * That helper captures each outcome in a Reply holding the fail text, the ok value and a done
 * flag, while whats() gives the message codes posted to the shared handler. The tests cover
 * refusal texts sent to the failure callback, empty lists reported to the handler instead of a
 * success, a red-packet withdrawal answered with the new balance, and reply bodies that cannot be
 * parsed.
 */
package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Message;

import com.valritix.express.constants.Constants;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.entity.MyEntity;
import com.valritix.express.my.entity.MyPointEntity;
import com.valritix.express.my.entity.ProvinceEntity;
import com.valritix.express.my.entity.ReceivePayBillEntity;
import com.valritix.express.my.entity.ScanEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MyHttpBizTest extends HttpBizBase {

	@Test
	public void refusalsReachTheCallback() throws Exception {
		// NOBODY is an account the backend does not know, so its refusal text comes back unchanged
		// through fail.
		Reply<MyEntity> r = call(x -> MyHttpBiz.getMyInfo(handler, NOBODY, x));
		assertEquals("用户不存在", r.fail);
		Reply<Message> m = call(x -> MyHttpBiz.withdrawCash(handler, COURIER, "100", "000000", "card-0001", x));
		assertEquals("验证码错误", m.fail);
		m = call(x -> MyHttpBiz.withdrawHongBao(handler, COURIER, 1000, x));
		assertEquals("红包余额不足", m.fail);
	}

	@Test
	public void emptyListsTellTheHandler() throws Exception {
		Reply<MyPointEntity> r = call(x -> MyHttpBiz.getMyPointDetail(handler, SENDER, 1, 2, x));
		// One point-detail request posts RUQUEST_NULL twice and never reaches the success
		// callback.
		assertEquals(Arrays.asList(Constants.RUQUEST_NULL, Constants.RUQUEST_NULL), whats());
		assertFalse(r.done);
		Reply<ReceivePayBillEntity> b = call(x -> MyHttpBiz.getMyAccount(handler, "13800000004", 1, 6, x));
		assertEquals(Collections.singletonList(Constants.RUQUEST_NULL), whats());
		assertFalse(b.done);
		Reply<List<BankEntity>> cards = call(x -> MyHttpBiz.queryBindCard(handler, SENDER, 1, 6, x));
		// Bank cards report an empty list with their own code, RUQUEST_NULL_BIND_CARD, not the
		// shared RUQUEST_NULL.
		assertEquals(Collections.singletonList(Constants.RUQUEST_NULL_BIND_CARD), whats());
		Reply<List<ProvinceEntity>> areas = call(x -> MyHttpBiz.getArea(0, handler, SENDER, "999", x));
		assertEquals(Collections.singletonList(Constants.RUQUEST_NULL), whats());
	}

	@Test
	public void redPacketWithdrawalAnswersTheNewBalance() throws Exception {
		Reply<Message> m = call(x -> MyHttpBiz.withdrawHongBao(handler, COURIER, 1, x));
		// Withdrawing 1 leaves the remaining red-packet balance, which arrives as a two-decimal
		// string in the success Message's obj.
		assertEquals("35.50", m.ok.obj);
	}

	@Test
	public void unreadableScanWithdrawalAndApplicationRepliesReachFail() throws Exception {
		// An empty JSON object and an HTML page both end in the parse-error text on fail rather
		// than an exception out of the test.
		answer("{}");
		Reply<ScanEntity> s = call(x -> ScanHttpBiz.getScanCode(handler, "6901234567892", x));
		assertEquals("解析返回值错误", s.fail);
		answer("<html></html>");
		Reply<Message> m = call(x -> MyHttpBiz.withdrawCash(handler, COURIER, "100", "000000", "card-0001", x));
		assertEquals("解析返回值错误", m.fail);
		// The application fields are left empty; only the unreadable reply is under test here.
		Reply<String> d = call(x -> MyHttpBiz.RequestDeliveryMan(handler, COURIER, "", "", "", "", "", "", "0", "", "", "", "", "", "", "", "", "", x));
		assertEquals("解析返回值错误", d.fail);
	}
}
