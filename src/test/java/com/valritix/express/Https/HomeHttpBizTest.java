package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritix.express.home.entity.DictTypeEntity;
import com.valritix.express.home.entity.MyPostOrderEntity;
import com.valritix.express.home.entity.OrderDetailEntity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeHttpBizTest extends HttpBizBase {

	private Reply<List<MyPostOrderEntity>> myOrders(String user, int pageNo) throws Exception {
		return call(x -> HomeHttpBiz.getMyOrderList(handler, RuntimeEnvironment.getApplication(), user, pageNo, 5, x));
	}

	private Reply<String> post(String senderName) throws Exception {
		return call(x -> HomeHttpBiz.order(handler, SENDER, senderName, "王五", "湖南省-长沙市-岳麓区", "湖南省-长沙市-芙蓉区", "定王台街道",
				"东风路1号", "望月湖小区1栋", SENDER, "13700000000", "12", "0", "", "", "", "", "2030-01-01 10:00", 1, "gt-001", "",
				"", "望月湖街道", "", x));
	}

	private Reply<String> pay(String orderUuid) throws Exception {
		return call(x -> HomeHttpBiz.payByBalance(handler, RuntimeEnvironment.getApplication(), SENDER, orderUuid, 1, x));
	}

	@Test
	public void postedOrdersPageToTheEnd() throws Exception {
		assertEquals(5, myOrders(SENDER, 1).ok.size());
		assertEquals(5, myOrders(SENDER, 2).ok.size());
		Reply<List<MyPostOrderEntity>> r = myOrders(SENDER, 3);
		assertEquals(Collections.singletonList(6), whats());
		r = myOrders("13800000004", 1);
		assertEquals(Collections.singletonList(3), whats());
		assertFalse(r.done);
	}

	@Test
	public void dictionaryAndOrderDetail() throws Exception {
		Reply<List<DictTypeEntity>> d = call(x -> HomeHttpBiz.getStaffType(handler, RuntimeEnvironment.getApplication(), "2", x));
		assertEquals(6, d.ok.get(0).getEntityList().size());
		d = call(x -> HomeHttpBiz.getStaffType(handler, RuntimeEnvironment.getApplication(), "9", x));
		assertEquals(Collections.singletonList(3), whats());
		Reply<OrderDetailEntity> o = call(x -> HomeHttpBiz.orderDetail(handler, SENDER, "ord-1005", "1", x));
		assertEquals("ord-1005", o.ok.getEntity().orderUuid);
		assertTrue(o.ok.getInfo().getSendMan().contains("张师傅"));
		o = call(x -> HomeHttpBiz.orderDetail(handler, SENDER, "ord-0000", "1", x));
		assertEquals(Collections.singletonList(520), whats());
		assertEquals("订单不存在", msgs.get(0).getData().getString("returnMsg"));
	}

	@Test
	public void postPayFromBalanceAndCancel() throws Exception {
		assertEquals("请填写完整的收发货信息", post("").fail);
		String uuid = post("李女士").ok;
		assertEquals("支付成功", pay(uuid).ok);
		assertEquals("该订单已支付", pay(uuid).fail);
		assertEquals("余额不足，请选择其他支付方式", pay("ord-1012").fail);
		Reply<String> b = call(x -> HomeHttpBiz.getMyBalance(handler, RuntimeEnvironment.getApplication(), SENDER, x));
		assertEquals("38.00", b.ok);
		Reply<Boolean> c = call(x -> HomeHttpBiz.CancleOrder(handler, SENDER, "ord-1011", x));
		assertTrue(c.ok);
		c = call(x -> HomeHttpBiz.CancleOrder(handler, SENDER, "ord-1005", x));
		assertEquals("订单正在处理，目前状态不能取消！", msgs.get(0).getData().getString("returnMsg"));
		assertFalse(c.done);
	}
}
