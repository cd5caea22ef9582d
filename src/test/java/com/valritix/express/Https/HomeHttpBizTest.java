/*
 * Checks how HomeHttpBiz reports empty lists, server refusals and unreadable answers. Empty lists
 * and refused detail or cancel requests arrive only as handler messages, while refused or
 * unreadable order and payment replies arrive through Fail.
 */
package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valritix.express.constants.Constants;
import com.valritix.express.home.entity.DictTypeEntity;
import com.valritix.express.home.entity.MyPostOrderEntity;
import com.valritix.express.home.entity.OrderDetailEntity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeHttpBizTest extends HttpBizBase {

	@Test
	public void emptyOrderListAndDictionaryTellTheHandler() throws Exception {
		Reply<List<MyPostOrderEntity>> r = call(x -> HomeHttpBiz.getMyOrderList(handler, RuntimeEnvironment.getApplication(), "13800000004", 1, 5, x));
		assertEquals(Collections.singletonList(Constants.RUQUEST_NULL), whats());
		// The empty list is reported only through RUQUEST_NULL; the callback has not been reached
		// by the time call returns.
		assertFalse(r.done);
		Reply<List<DictTypeEntity>> d = call(x -> HomeHttpBiz.getStaffType(handler, RuntimeEnvironment.getApplication(), "9", x));
		assertEquals(Collections.singletonList(Constants.RUQUEST_NULL), whats());
	}

	@Test
	public void refusedDetailPostAndCancel() throws Exception {
		Reply<OrderDetailEntity> o = call(x -> HomeHttpBiz.orderDetail(handler, SENDER, "ord-0000", "1", x));
		// The refused detail request arrives as message 520 with the server's text under
		// returnMsg.
		assertEquals(Collections.singletonList(520), whats());
		assertEquals("订单不存在", msgs.get(0).getData().getString("returnMsg"));
		Reply<String> p = call(x -> HomeHttpBiz.order(handler, SENDER, "", "王五", "湖南省-长沙市-岳麓区", "湖南省-长沙市-芙蓉区", "定王台街道",
				"东风路1号", "望月湖小区1栋", SENDER, "13700000000", "12", "0", "", "", "", "", "2030-01-01 10:00", 1, "gt-001", "",
				"", "望月湖街道", "", x));
		// The incomplete order comes back through Fail with that text.
		assertEquals("请填写完整的收发货信息", p.fail);
		Reply<Boolean> c = call(x -> HomeHttpBiz.CancleOrder(handler, SENDER, "ord-1005", x));
		assertEquals("订单正在处理，目前状态不能取消！", msgs.get(0).getData().getString("returnMsg"));
		assertFalse(c.done);
	}

	@Test
	public void refusedOrUnreadableOrderAndPaymentRepliesReachFail() throws Exception {
		Call<String> order = x -> HomeHttpBiz.order(handler, SENDER, "", "", "", "", "", "", "", "", "", "12", "0", "", "", "", "", "", 1, "",
				"", "", "", "", x);
		// Each answer replaces the server for every later request in this test, so the same order
		// call is checked against both bodies, and payByBalance below still meets the HTML page.
		answer("{\"header\":{\"status\":-1,\"msg\":\"订单价格有误\"}}");
		assertEquals("订单价格有误", call(order).fail);
		answer("<html></html>");
		assertEquals("解析返回值错误", call(order).fail);
		Reply<String> p = call(x -> HomeHttpBiz.payByBalance(handler, RuntimeEnvironment.getApplication(), SENDER, "ord-2000", 1, x));
		assertEquals("解析返回值错误", p.fail);
	}
}
