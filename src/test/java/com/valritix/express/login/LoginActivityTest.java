/*
 * Checks the login screen against the test server. A right password shows the success toast,
 * starts MainActivity and stores the account without the plain password. A wrong password keeps
 * the screen with the server's message. Blank fields are refused before any request, since the
 * toast is read right after the tap.
 */
package com.valritix.express.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Builds a fresh activity for each attempt, so every call starts with empty fields and an
	 * empty started-activity queue.
	 */
	private LoginActivity login(String user, String pwd) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.login_username)).setText(user);
		((EditText) activity.findViewById(R.id.login_password)).setText(pwd);
		click(activity.findViewById(R.id.login_btn));
		return activity;
	}

	@Test
	public void rightPasswordLogsInAndOpensMain() throws Exception {
		LoginActivity activity = login("13800000001", "123456");
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SPManager sp = SPManager.getInstance(activity);
		assertEquals("13800000001", sp.getUserName());
		// The plain password must not appear among the default shared preferences; only the value
		// from getUserMd5 is kept, 32 characters long, as a hex MD5 string is.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().containsValue("123456"));
		assertEquals(32, sp.getUserMd5().length());
	}

	@Test
	public void wrongPasswordStaysWithServerMessage() throws Exception {
		LoginActivity activity = login("13800000001", "bad");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefused() {
		login("", "x");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		// A password of one space is treated as empty.
		login("13800000001", " ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
