/*
 * Drives the forgotten-password flow through Robolectric, starting from the login screen's link. A
 * phone number triggers an SMS code request, and its answer lands in ForgetPwdActivity's timecode
 * field. The right code then moves on to ModifyPwdActivity, and the new password is proven by
 * logging in with it. The tests read timecode directly, so they rely on the activity keeping the
 * issued code there. A failed request empties timecode, and the button text goes back to its idle
 * label.
 */
package com.valritix.express.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SiteManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ForgetPwdActivityTest extends AppTestBase {

	private void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Taps the link, then builds the reset screen from the Intent the login screen queued, so it
	 * receives exactly the extras the app sent.
	 */
	private ForgetPwdActivity open(LoginActivity login) {
		click(login.findViewById(R.id.login_forget_password));
		return Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Types the code and taps next, returning the newest toast; if the tap raised none, an older
	 * toast comes back instead.
	 */
	private String next(ForgetPwdActivity f, String code) {
		type(f, R.id.forget_pwd_check_code_input, code);
		click(f.findViewById(R.id.forget_pwd_next_btn));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_password, "123456");
		ForgetPwdActivity f = open(login);
		type(f, R.id.forget_pwd_phone_number_input, "13800000002");
		click(f.findViewById(R.id.get_check_code_btn));
		// Waits until timecode is no longer "----", that is, until the code request has been
		// answered, so the wrong-code check cannot race the request.
		waitFor(() -> !"----".equals(f.timecode));
		// Chooses a code that surely differs from the issued one: if the server issued 000000 the
		// guess is 111111, otherwise it is 000000.
		assertEquals("请输入正确的验证码", next(f, "000000".equals(f.timecode) ? "111111" : "000000"));
		next(f, f.timecode);
		Intent modify = shadowOf(f).getNextStartedActivity();
		// The correct code must both start ModifyPwdActivity and finish the reset screen.
		assertTrue(f.isFinishing());
		ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class, modify).setup().get();
		type(m, R.id.modify_pwd_new_input, "654321");
		type(m, R.id.again_modify_pwd_new_input, "654321");
		click(m.findViewById(R.id.modify_pwd_finish_btn));
		waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(m.isFinishing());
		// A successful reset must leave the login screen's password field empty, not holding the
		// old value typed before.
		assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());

		// Logging in with the new password proves the server stored it.
		type(login, R.id.login_username, "13800000002");
		type(login, R.id.login_password, "654321");
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneAndCodeChecks() {
		ForgetPwdActivity f = open(Robolectric.setupActivity(LoginActivity.class));
		type(f, R.id.forget_pwd_phone_number_input, "12345");
		click(f.findViewById(R.id.get_check_code_btn));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(f, R.id.forget_pwd_phone_number_input, "");
		assertEquals("请输入手机号码", next(f, "123456"));
		type(f, R.id.forget_pwd_phone_number_input, "13800000002");
		assertEquals("请输入验证码", next(f, ""));
		assertEquals("请输入正确的验证码", next(f, "123456"));
		assertFalse(f.isFinishing());
	}

	@Test
	public void failedSmsRequestStopsTheCountdown() throws Exception {
		ForgetPwdActivity f = open(Robolectric.setupActivity(LoginActivity.class));
		type(f, R.id.forget_pwd_phone_number_input, "13800000002");
		// Appending a segment to the root URL sends every later request to a path the test server
		// does not answer, so the code request fails.
		SiteManager.setROOT_URL(SiteManager.getROOT_URL() + "gone/");
		click(f.findViewById(R.id.get_check_code_btn));
		// Waits for the emptied timecode that marks the failure, then advances the main looper one
		// second so the stopped countdown shows on the button.
		waitFor(() -> "".equals(f.timecode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("发送验证码", text(f, R.id.get_check_code_btn));
	}
}
