/*
 * Checks how CommonHttpBiz reports refusals: a refused bank-card binding reaches the handler under
 * BindBankCardMSG, while SMS refusals and unreadable replies reach Fail.
 */
package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valritix.express.entity.BankEntity;

import java.util.List;

import org.junit.Test;

public class CommonHttpBizTest extends HttpBizBase {

	@Test
	public void refusedBindingTellsTheHandlerAndRefusedUnbindingAnswersEmpty() throws Exception {
		Reply<List<BankEntity>> r = call(x -> CommonHttpBiz.BindBankCard(handler, SENDER, "", "李女士", "6222021001100999", "bank-icbc", "储蓄卡",
				"000000", "湖南省长沙市", "岳麓支行", SENDER, x));
		assertEquals("验证码错误", msgs.get(0).getData().getString("BindBankCardMSG"));
		// call returns on the first handler message, and by then Success has not set a result.
		assertNull(r.ok);
		Reply<String> u = call(x -> CommonHttpBiz.UnbundlingBankCard(handler, SENDER, "card-0001", x));
		assertEquals("", u.ok);
	}

	@Test
	public void refusedOrUnreadableSmsReplyReachesFail() throws Exception {
		Reply<String> r = call(x -> CommonHttpBiz.SendSMS("12345", 1, x));
		assertEquals("手机号码有误", r.fail);
		// From here every request goes to a server that answers {}, which the app cannot read.
		answer("{}");
		r = call(x -> CommonHttpBiz.SendSMS(SENDER, 1, x));
		assertEquals("解析返回值错误", r.fail);
	}
}
