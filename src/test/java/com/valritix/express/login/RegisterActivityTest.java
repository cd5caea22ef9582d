/*
 * Exercises registration, reached from the login screen's right-hand title action. It covers a
 * code request for an unregistered number, the countdown on the request button, submitting the
 * form and landing back on the login screen. requestCode fills only the phone, and tests take the
 * issued code from the activity's timecode field. Each form rule is checked with one field left
 * wrong, and a code the server rejects clears the password but keeps the phone. The terms link
 * opens ProtocolActivity with Intent flags of 6 and a WebView loading that same number after the
 * H5 URL.
 */
package com.valritix.express.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.config.SiteManager;
import com.valritix.express.order.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {

	/**
	 * The title's right text must read the register label; tapping its layout is what starts
	 * RegisterActivity.
	 */
	private RegisterActivity open() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("注册", ((TextView) login.findViewById(R.id.right_text)).getText().toString());
		click(login.findViewById(R.id.right_text_layout));
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	private void fill(RegisterActivity a, String phone, String code, String pwd, String again, boolean terms) {
		((EditText) a.findViewById(R.id.register_phone)).setText(phone);
		((EditText) a.findViewById(R.id.register_verifycode)).setText(code);
		((EditText) a.findViewById(R.id.register_password)).setText(pwd);
		((EditText) a.findViewById(R.id.register_sure_code)).setText(again);
		((CheckBox) a.findViewById(R.id.register_forget_password)).setChecked(terms);
	}

	/** Asks for a code for a number not yet registered; the button that was tapped. */
	private Button requestCode(RegisterActivity a) {
		// Only the phone is filled, since the code request needs nothing else.
		fill(a, "13900000099", "", "", "", false);
		Button get = a.findViewById(R.id.get_verify_code_button);
		click(get);
		return get;
	}

	private String submit(RegisterActivity a) {
		click(a.findViewById(R.id.register_btn));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		RegisterActivity a = open();
		Button get = requestCode(a);
		waitFor(() -> !"----".equals(a.timecode));
		// Once the code is issued the button is disabled; two one-second steps of the main looper
		// later, it shows the remaining seconds as 119.
		assertFalse(get.isEnabled());
		// The issued code has six characters and is reused below as the typed code.
		assertEquals(6, a.timecode.length());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("119", get.getText().toString());
		fill(a, "13900000099", a.timecode, "abc123", "abc123", true);
		submit(a);
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// Success starts the login screen anew and finishes the register screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedSmsRequestStopsTheCountdown() throws Exception {
		RegisterActivity a = open();
		Button get = requestCode(a);
		// The number check is answered; the code request that follows finds no such path.
		SiteManager.setROOT_URL(SiteManager.getROOT_URL() + "gone/");
		// An emptied timecode marks the failed request; one more looper second lets the button
		// re-enable and show its idle label.
		waitFor(() -> "".equals(a.timecode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(get.isEnabled());
		assertEquals("发送验证码", get.getText().toString());
	}

	@Test
	public void formChecksAndServerRefusals() throws Exception {
		RegisterActivity a = open();
		// A seven-digit phone is refused by both the code button and submit, with the toast read
		// straight after each tap, so no request is involved.
		fill(a, "1390000", "", "", "", false);
		click(a.findViewById(R.id.get_verify_code_button));
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		assertEquals("手机号码有误", submit(a));
		fill(a, "13800000001", "", "", "", false);
		click(a.findViewById(R.id.get_verify_code_button));
		// An already registered number is refused by the server, hence the wait rather than a
		// direct read.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// Each submit from here on leaves exactly one rule broken, so the toast names that rule:
		// code, password, confirmation, match, then terms.
		fill(a, "13900000098", "", "p", "p", true);
		assertEquals("请输入验证码", submit(a));
		fill(a, "13900000098", "123456", "", "", true);
		assertEquals("请输入密码", submit(a));
		fill(a, "13900000098", "123456", "p", "", true);
		assertEquals("请输入确认密码", submit(a));
		fill(a, "13900000098", "123456", "p", "q", true);
		assertEquals("两次输入密码不一致", submit(a));
		fill(a, "13900000098", "123456", "p", "p", false);
		assertEquals("请先同意并接受注册条款", submit(a));
		// With every local rule met, a wrong code reaches the server; the refusal empties the
		// password but keeps the phone.
		fill(a, "13900000098", "000000", "p", "p", true);
		submit(a);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) a.findViewById(R.id.register_password)).getText().toString());
		assertEquals("13900000098", ((EditText) a.findViewById(R.id.register_phone)).getText().toString());
	}

	@Test
	public void termsLinkOpensPageSix() {
		RegisterActivity a = open();
		click(a.findViewById(R.id.register_clause));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
		// The flags carry 6, and the page loads the H5 URL with that same number appended.
		assertEquals(6, next.getFlags());
		ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
		assertEquals(SiteManager.getH5_URL() + "6", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
