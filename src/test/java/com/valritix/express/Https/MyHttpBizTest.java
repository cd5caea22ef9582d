package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.valritix.express.constants.SMSType;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.my.entity.MyEntity;
import com.valritix.express.my.entity.MyHongBaoEntity;
import com.valritix.express.my.entity.MyPointEntity;
import com.valritix.express.my.entity.ProvinceEntity;
import com.valritix.express.my.entity.ReceivePayBillEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MyHttpBizTest extends HttpBizBase {

	private Reply<MyPointEntity> points(String user, int pageNo) throws Exception {
		return call(x -> MyHttpBiz.getMyPointDetail(handler, user, pageNo, 2, x));
	}

	private Reply<ReceivePayBillEntity> bills(String user) throws Exception {
		return call(x -> MyHttpBiz.getMyAccount(handler, user, 1, 6, x));
	}

	private Reply<String> apply(String user) throws Exception {
		String photo = "AAEC";
		return call(x -> MyHttpBiz.RequestDeliveryMan(handler, user, "", "", "湖南省-长沙市-岳麓区", "望月湖街道", "8栋", "李女士", "0",
				"430104199001011234", photo, "jpg", photo, "jpg", photo, "jpg", photo, "jpg", x));
	}

	@Test
	public void profileOfKnownAndUnknownUser() throws Exception {
		Reply<MyEntity> r = call(x -> MyHttpBiz.getMyInfo(handler, COURIER, x));
		assertEquals("1288.50", r.ok.getBalance());
		assertEquals("520", r.ok.getPoint());
		assertEquals("GPS", r.ok.getFromGpsApp());
		r = call(x -> MyHttpBiz.getMyInfo(handler, NOBODY, x));
		assertEquals("用户不存在", r.fail);
	}

	@Test
	public void pointsPageToTheEndAndEmptyListTellsTheHandler() throws Exception {
		Reply<MyPointEntity> r = points(COURIER, 1);
		assertEquals("520", r.ok.getCurrentPoint());
		assertEquals(2, r.ok.getPointEventList().size());
		assertTrue(msgs.isEmpty());
		assertEquals(1, points(COURIER, 3).ok.getPointEventList().size());
		r = points(COURIER, 4);
		assertEquals(Collections.singletonList(6), whats());
		assertFalse(r.done);
		r = points(SENDER, 1);
		assertEquals(Arrays.asList(3, 3), whats());
		assertFalse(r.done);
	}

	@Test
	public void withdrawalNeedsTheCodeAndEnoughBalance() throws Exception {
		String code = sms(COURIER, SMSType.WITHDRAW_CASH);
		Reply<Message> r = call(x -> MyHttpBiz.withdrawCash(handler, COURIER, "100", code + "0", "card-0001", x));
		assertEquals("验证码错误", r.fail);
		r = call(x -> MyHttpBiz.withdrawCash(handler, COURIER, "5000", code, "card-0001", x));
		assertEquals("可提现金额不足", r.fail);
		r = call(x -> MyHttpBiz.withdrawCash(handler, COURIER, "100", code, "card-0001", x));
		assertEquals(4, r.ok.what);
		assertEquals("100.00", r.ok.obj);
		ReceivePayBillEntity bill = bills(COURIER).ok;
		assertEquals("1188.50", bill.getCurrentBalance());
		assertEquals("-100.00", bill.getList().get(0).getBalance());
		Reply<ReceivePayBillEntity> none = bills("13800000004");
		assertEquals(Collections.singletonList(3), whats());
		assertFalse(none.done);
	}

	@Test
	public void redPacketsMoveToTheBalance() throws Exception {
		Reply<Message> r = call(x -> MyHttpBiz.withdrawHongBao(handler, COURIER, 1000, x));
		assertEquals("红包余额不足", r.fail);
		r = call(x -> MyHttpBiz.withdrawHongBao(handler, COURIER, 10, x));
		assertEquals("26.50", r.ok.obj);
		Reply<MyHongBaoEntity> h = call(x -> MyHttpBiz.getMyHongBaoDetail(handler, COURIER, 1, 6, x));
		assertEquals("26.50", h.ok.getCurrentAwardBalance());
		assertEquals("-10.00", h.ok.getHongbaoEventList().get(0).getAwardAmount());
		assertEquals("1298.50", bills(COURIER).ok.getCurrentBalance());
	}

	@Test
	public void cardsAndCourierApplication() throws Exception {
		Reply<List<BankEntity>> cards = call(x -> MyHttpBiz.queryBindCard(handler, COURIER, 1, 6, x));
		assertEquals(2, cards.ok.size());
		cards = call(x -> MyHttpBiz.queryBindCard(handler, SENDER, 1, 6, x));
		assertEquals(Collections.singletonList(9), whats());
		Reply<DeliveryInfoEntity> d = call(x -> MyHttpBiz.queryDelivery(handler, COURIER, x));
		assertEquals("1", d.ok.passVerify);
		d = call(x -> MyHttpBiz.queryDelivery(handler, SENDER, x));
		assertTrue(d.done);
		assertNull(d.ok);
		assertEquals("申请正在审核中，请耐心等待", apply("13800000003").ok);
		assertEquals("已提交申请成为派送人", apply(SENDER).ok);
		d = call(x -> MyHttpBiz.queryDelivery(handler, SENDER, x));
		assertEquals("0", d.ok.passVerify);
		assertEquals("李女士", d.ok.realName);
	}

	@Test
	public void regionsCascadeAndUnknownParentTellsTheHandler() throws Exception {
		Reply<List<ProvinceEntity>> r = call(x -> MyHttpBiz.getArea(0, handler, SENDER, "1", x));
		assertEquals("湖南省", r.ok.get(0).getRegionName());
		String id = r.ok.get(0).getRegionId();
		r = call(x -> MyHttpBiz.getArea(0, handler, SENDER, id, x));
		assertEquals("长沙市", r.ok.get(0).getRegionName());
		r = call(x -> MyHttpBiz.getArea(0, handler, SENDER, "999", x));
		assertEquals(Collections.singletonList(3), whats());
	}
}
