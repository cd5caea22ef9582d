package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valritix.express.constants.SMSType;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.entity.SupportBankEntity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CommonHttpBizTest extends HttpBizBase {

	private Reply<List<BankEntity>> bind(String code) throws Exception {
		return call(x -> CommonHttpBiz.BindBankCard(handler, SENDER, "", "李女士", "6222021001100999", "bank-icbc", "储蓄卡", code,
				"湖南省长沙市", "岳麓支行", SENDER, x));
	}

	private Reply<String> unbind(String accountUuid) throws Exception {
		return call(x -> CommonHttpBiz.UnbundlingBankCard(handler, SENDER, accountUuid, x));
	}

	@Test
	public void cardListsOfUserAndBanks() throws Exception {
		Reply<List<BankEntity>> r = call(x -> CommonHttpBiz.GetBankList(handler, "1", "30", COURIER, x));
		assertEquals(2, r.ok.size());
		assertEquals("中国工商银行", r.ok.get(0).getBankName());
		r = call(x -> CommonHttpBiz.GetBankList(handler, "1", "30", SENDER, x));
		assertTrue(r.done);
		assertNull(r.ok);
		Reply<List<SupportBankEntity>> banks = call(x -> CommonHttpBiz.GetSupportBankList(handler, SENDER, x));
		assertEquals(5, banks.ok.size());
	}

	@Test
	public void bindingNeedsTheSmsCodeAndUnbindingAnswersEmptyWhenRefused() throws Exception {
		String code = sms(SENDER, SMSType.BIND_CARD);
		Reply<List<BankEntity>> r = bind(code + "0");
		assertEquals("验证码错误", msgs.get(0).getData().getString("BindBankCardMSG"));
		assertNull(r.ok);
		r = bind(code);
		assertEquals(Collections.singletonList(4), whats());
		assertEquals("绑定成功", msgs.get(0).getData().getString("BindBankCardMSG"));
		String uuid = r.ok.get(0).getAccountUuid();
		assertEquals("解绑成功", unbind(uuid).ok);
		assertEquals("", unbind(uuid).ok);
	}
}
