package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritix.express.constants.AwardType;
import com.valritix.express.constants.SMSType;
import com.valritix.express.entity.LoginUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserHttpBizTest extends HttpBizBase {
	private static final String NEW = "13900000009";

	private LoginUser login(String user, String pwd) throws Exception {
		Reply<LoginUser> r = call(x -> UserHttpBiz.UserLogin(handler, RuntimeEnvironment.getApplication(), user, pwd, x));
		return r.ok;
	}

	private int status(Reply<JSONObject> r) {
		return r.ok.optJSONObject("header").optInt("status");
	}

	@Test
	public void loginReachesSuccessWithTheServerMessage() throws Exception {
		LoginUser ok = login(COURIER, "123456");
		assertEquals("登录成功", ok.getMsg());
		assertEquals(32, ok.getUsermd5().length());
		LoginUser bad = login(COURIER, "654321");
		assertEquals("密码错误", bad.getMsg());
		assertEquals("", bad.getUsermd5());
		assertEquals("用户不存在", login(NOBODY, "123456").getMsg());
	}

	@Test
	public void registerNeedsTheSmsCodeAndAFreeNumber() throws Exception {
		Reply<JSONObject> free = call(x -> UserHttpBiz.checkPhone(RuntimeEnvironment.getApplication(), NEW, x));
		assertEquals(0, status(free));
		String code = sms(NEW, SMSType.REGISTER);
		assertEquals(6, code.length());
		Reply<String> r = call(x -> UserHttpBiz.Register(RuntimeEnvironment.getApplication(), NEW, code + "0", "abc123", "abc123", x));
		assertEquals("验证码错误", r.fail);
		r = call(x -> UserHttpBiz.Register(RuntimeEnvironment.getApplication(), NEW, code, "abc123", "abc123", x));
		assertEquals("注册成功", r.ok);
		assertEquals("登录成功", login(NEW, "abc123").getMsg());
		r = call(x -> UserHttpBiz.Register(RuntimeEnvironment.getApplication(), NEW, code, "abc123", "abc123", x));
		assertEquals("该手机号已注册", r.fail);
		Reply<JSONObject> taken = call(x -> UserHttpBiz.checkPhone(RuntimeEnvironment.getApplication(), NEW, x));
		assertEquals(-1, status(taken));
	}

	@Test
	public void forgottenPasswordAnswersSuccessEvenWhenRefused() throws Exception {
		String code = sms(SENDER, SMSType.FIND_PWD);
		Reply<String> r = call(x -> UserHttpBiz.ModifyPwd(handler, RuntimeEnvironment.getApplication(), SENDER, code + "0", "n1", "n1", x));
		assertEquals("验证码错误", r.ok);
		r = call(x -> UserHttpBiz.ModifyPwd(handler, RuntimeEnvironment.getApplication(), SENDER, code, "n1", "n1", x));
		assertEquals("重置密码成功", r.ok);
		assertEquals("密码错误", login(SENDER, "123456").getMsg());
		assertEquals("登录成功", login(SENDER, "n1").getMsg());
	}

	@Test
	public void modifyPasswordHandsBackTheRawReply() throws Exception {
		Reply<String> r = call(x -> UserHttpBiz.ModifyNewPwd(handler, RuntimeEnvironment.getApplication(), COURIER, "bad", "n2", x));
		assertEquals("原密码错误", new JSONObject(r.ok).getJSONObject("header").getString("msg"));
		r = call(x -> UserHttpBiz.ModifyNewPwd(handler, RuntimeEnvironment.getApplication(), COURIER, "123456", "n2", x));
		assertEquals(0, new JSONObject(r.ok).getJSONObject("header").getInt("status"));
		assertEquals("登录成功", login(COURIER, "n2").getMsg());
	}

	@Test
	public void dailyAwardIsGivenOnce() throws Exception {
		Reply<Boolean> r = call(x -> UserHttpBiz.AwardAlert(RuntimeEnvironment.getApplication(), SENDER, AwardType.LoginAward, x));
		assertTrue(r.ok);
		r = call(x -> UserHttpBiz.AwardAlert(RuntimeEnvironment.getApplication(), SENDER, AwardType.LoginAward, x));
		assertFalse(r.ok);
	}
}
