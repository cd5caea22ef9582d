/*
 * Covers the more-options screen: the FAQ page, changing the password, checking for updates and
 * logging off. The password test proves the change by logging in afresh with the new password. The
 * update test edits the test server's seed JSON to lower the offered version, so the same tap
 * first offers an update and then reports the app is current. Either way, no progress dialog may
 * be left showing. Logging off clears the stored user name and returns to the login screen.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.login.LoginActivity;
import com.valritix.express.update.UpdateService;
import com.valritix.express.widgets.CustomProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MoreOptionsTest extends MyTabTestBase {

	private MyMoreOptionsActivity options() throws Exception {
		return open(main("13800000001"), R.id.my_more_options_rl, MyMoreOptionsActivity.class);
	}

	/**
	 * Fails if any CustomProgressDialog shown so far is still showing after the request.
	 */
	private static void assertNoSpinner() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof CustomProgressDialog && d.isShowing());
		}
	}

	@Test
	public void faqAndChangePassword() throws Exception {
		MyMoreOptionsActivity o = options();
		click(o.findViewById(R.id.my_problem_rl));
		assertPage(next(), 1);
		MyModifyPasswordActivity p = open(o, R.id.my_modify_password_rl, MyModifyPasswordActivity.class);
		click(p.findViewById(R.id.modify_pwd_finish_btn));
		// An empty old password, then a mismatched confirmation, are refused right after the tap,
		// before any request.
		assertEquals("请输入旧密码！", toast());
		type(p, R.id.old_pwd_new_input, "123456");
		type(p, R.id.modify_pwd_new_input, "654321");
		type(p, R.id.again_modify_pwd_new_input, "654320");
		click(p.findViewById(R.id.modify_pwd_finish_btn));
		assertEquals("密码输入不一致！", toast());
		// With matching new passwords, a wrong old one reaches the server and is refused there.
		type(p, R.id.old_pwd_new_input, "111111");
		type(p, R.id.again_modify_pwd_new_input, "654321");
		click(p.findViewById(R.id.modify_pwd_finish_btn));
		toastIs("原密码错误");
		type(p, R.id.old_pwd_new_input, "123456");
		click(p.findViewById(R.id.modify_pwd_finish_btn));
		toastIs("重置密码成功");
		assertTrue(p.isFinishing());
		// A fresh login screen must accept the new password.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "654321");
		click(login.findViewById(R.id.login_btn));
		toastIs("登录成功");
	}

	@Test
	public void updateCheck() throws Exception {
		MainActivity m = main("13800000001");
		// MainActivity offers an update on its own at start; that dialog is kept so the wait below
		// accepts only a dialog from the tap, and downloadPath is emptied so the later check sees
		// a value set by this flow.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offeredAtStart = ShadowDialog.getLatestDialog();
		MainActivity.downloadPath = "";
		MyMoreOptionsActivity o = open(m, R.id.my_more_options_rl, MyMoreOptionsActivity.class);
		click(o.findViewById(R.id.my_refresh_rl));
		// Waits past the progress dialog shown during the check until the update dialog is the
		// latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != offeredAtStart && !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog));
		assertEquals("版本更新", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
		assertNoSpinner();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本:1.1\n版本大小约:1MB,是否更新?", text(d, R.id.dialog_content));
		// Confirming starts UpdateService with the app name as titleId and sets the static
		// downloadPath to the apk's download path.
		d.findViewById(R.id.dialog_confirm_btn).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(R.string.app_name, service.getIntExtra("titleId", 0));
		assertTrue(MainActivity.downloadPath, MainActivity.downloadPath.endsWith("/api/version/download/express_v1.1.apk"));

		// Lowers the server's seeded version to 1, after which the same tap reports that the
		// current version is the newest.
		JSONObject seed = field(field(server, "st"), "seed");
		seed.getJSONObject("version").put("version", 1);
		click(o.findViewById(R.id.my_refresh_rl));
		toastIs("当前已是最新版本");
		assertNoSpinner();
	}

	@Test
	public void logOff() throws Exception {
		MyMoreOptionsActivity o = options();
		click(o.findViewById(R.id.my_logoff_rl));
		// The confirmation dialog is read straight after the tap, with no wait.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定注销账号", text(d, R.id.dialog_title));
		d.findViewById(R.id.dialog_confirm_btn).performClick();
		// Confirming empties the stored user name, starts the login screen and finishes the
		// options screen.
		assertEquals("", SPManager.getInstance(o).getUserName());
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(o.isFinishing());
	}
}
