package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valritix.express.constants.SMSType;
import com.valritix.express.order.entity.ExpressCompanyEntity;
import com.valritix.express.order.entity.OrderListEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderHttpBizTest extends HttpBizBase {

	private Reply<List<OrderListEntity>> list(int status, int pageNo) throws Exception {
		return call(x -> OrderHttpBiz.QureyOrderList(handler, RuntimeEnvironment.getApplication(), COURIER, status, pageNo, 2, "", "", "", x));
	}

	private Map<String, Object> dashboard() throws Exception {
		Reply<Map<String, Object>> r = call(x -> OrderHttpBiz.OrderFragmentInitialization(handler, RuntimeEnvironment.getApplication(), COURIER, x));
		return r.ok;
	}

	/** The refusal text the Biz hands to the screen's handler (message 520). */
	private String refusal(Reply<?> r) {
		assertFalse(r.done);
		assertEquals(Collections.singletonList(520), whats());
		return msgs.get(0).getData().getString("returnMsg");
	}

	@Test
	public void poolPagesByTotalPages() throws Exception {
		Reply<List<OrderListEntity>> r = list(SMSType.UND_ISTRIBUTED, 1);
		assertEquals("2", msgs.get(0).getData().getString("returnPage"));
		assertEquals(2, r.ok.size());
		r = list(SMSType.UND_ISTRIBUTED, 2);
		assertEquals(1, r.ok.size());
		r = list(SMSType.UND_ISTRIBUTED, 3);
		assertEquals(Collections.singletonList(18), whats());
		assertNull(r.ok);
		Reply<List<ExpressCompanyEntity>> c = call(x -> OrderHttpBiz.getExpressCompany(handler, x));
		assertEquals(6, c.ok.size());
	}

	@Test
	public void acceptPickUpAndSignMoveTheOrderOn() throws Exception {
		assertEquals("3", dashboard().get("noAcceptOrders"));
		assertEquals("2", dashboard().get("complateOrders"));
		Reply<OrderListEntity> r = call(x -> OrderHttpBiz.ReceiveOrder(handler, RuntimeEnvironment.getApplication(), SENDER, "ord-1001", "", x));
		assertEquals("请先申请成为派送人", refusal(r));
		r = call(x -> OrderHttpBiz.ReceiveOrder(handler, RuntimeEnvironment.getApplication(), COURIER, "ord-1001", "", x));
		assertEquals("ord-1001", r.ok.orderUuid);
		r = call(x -> OrderHttpBiz.ReceiveOrder(handler, RuntimeEnvironment.getApplication(), COURIER, "ord-1001", "", x));
		assertEquals("该订单已被接单", refusal(r));
		r = call(x -> OrderHttpBiz.Delivery(handler, RuntimeEnvironment.getApplication(), COURIER, "ord-1001", "2", x));
		assertEquals("ord-1001", r.ok.orderUuid);
		r = call(x -> OrderHttpBiz.Receive(handler, RuntimeEnvironment.getApplication(), COURIER, "ord-1001", "000000", x));
		assertEquals("签收码错误，请向收件人核对", refusal(r));
		r = call(x -> OrderHttpBiz.Receive(handler, RuntimeEnvironment.getApplication(), COURIER, "ord-1001", "135790", x));
		assertEquals("ord-1001", r.ok.orderUuid);
		Map<String, Object> d = dashboard();
		assertEquals("2", d.get("noAcceptOrders"));
		assertEquals("3", d.get("complateOrders"));
	}

	@Test
	public void refuseNeedsTheSignCodeAndCancelOnlyBeforePickUp() throws Exception {
		Reply<OrderListEntity> r = call(x -> OrderHttpBiz.refuseOrder(handler, COURIER, "ord-1006", "地址错误", "000000", x));
		assertEquals("签收码错误，请向收件人核对", refusal(r));
		r = call(x -> OrderHttpBiz.refuseOrder(handler, COURIER, "ord-1006", "地址错误", "112233", x));
		assertEquals("ord-1006", r.ok.orderUuid);
		assertEquals(2, list(SMSType.REFUSE, 1).ok.size());
		r = call(x -> OrderHttpBiz.CancleOrder(handler, COURIER, "ord-1005", "error", x));
		assertEquals("当前状态不能取消该订单", refusal(r));
		r = call(x -> OrderHttpBiz.CancleOrder(handler, COURIER, "ord-1004", "error", x));
		assertEquals("ord-1004", r.ok.orderUuid);
		assertEquals("4", dashboard().get("noAcceptOrders"));
	}
}
