/*
 * Checks order refusals from the backend: they never reach success, and the Biz instead posts
 * message 520 to the handler with the reason in its data under returnMsg.
 */
package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valritix.express.order.entity.OrderListEntity;

import java.util.Collections;

import org.junit.Test;

public class OrderHttpBizTest extends HttpBizBase {

	/** The refusal text the Biz hands to the screen's handler (message 520). */
	private String refusal(Reply<?> r) {
		assertFalse(r.done);
		assertEquals(Collections.singletonList(520), whats());
		// msgs.get(0) is the single message just asserted, so the reason is read from its Bundle.
		return msgs.get(0).getData().getString("returnMsg");
	}

	@Test
	public void refusalWithAWrongCodeAndCancelAfterPickUpAreRefused() throws Exception {
		// "000000" is a wrong receipt code, so the refusal carries the backend's reason.
		Reply<OrderListEntity> r = call(x -> OrderHttpBiz.refuseOrder(handler, COURIER, "ord-1006", "地址错误", "000000", x));
		assertEquals("签收码错误，请向收件人核对", refusal(r));
		r = call(x -> OrderHttpBiz.CancleOrder(handler, COURIER, "ord-1005", "error", x));
		assertEquals("当前状态不能取消该订单", refusal(r));
	}
}
