/*
 * Signs a user in: the trimmed name and password are checked for emptiness, network availability
 * is checked, and UserHttpBiz.UserLogin runs while a progress dialog is shown. On success the
 * credentials and the returned md5 value are stored through SPManager, and a LOGIN_SUCCESS message
 * on the activity's handler opens MainActivity. It also links to password recovery and
 * registration and registers a callback that ModifyPwdActivity can invoke.
 */
package com.valritix.express.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.entity.LoginUser;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";

	private EditText userNameEdit;
	private EditText userPwdEdit;

	private TextView forgetPwd;
	private Button loginBtn;
	private String userName;
	private String userPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.base_login);
		userNameEdit = (EditText) findViewById(R.id.login_username);
		userPwdEdit = (EditText) findViewById(R.id.login_password);
		forgetPwd = (TextView) findViewById(R.id.login_forget_password);

		loginBtn = (Button) findViewById(R.id.login_btn);

		initClickListener();

		// 修改密码成功后，清空密码输入框
		ModifyPwdActivity.callback = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {
				// This callback sits in a static field of ModifyPwdActivity, so each run of
				// initViews replaces the earlier one, and the anonymous class holds on to this
				// activity's views.
				userPwdEdit.setText("");
				userPwdEdit.requestFocus();
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};
	}

	private void initClickListener() {
		loginBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
	}

	@Override
	protected void setData() {
		// The title bar's right text opens registration.
		titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar:// 标题栏
			intent.setClass(this, MainActivity.class);
			break;
		case R.id.login_forget_password:// 忘记密码
			intent.setClass(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			if (inputValidation()) {
				showDialog("登录中，请稍后……", false);
				// The network check follows showDialog, so the dialog is closed again before
				// breaking out.
				if (!NetUtil.isNetworkAvailable(LoginActivity.this)) {
					showToast("网络异常！");
					closeDialog();
					break;
				}
				try {

					UserHttpBiz.UserLogin(handler, LoginActivity.this,
							userName, userPwd,
							new DResponseCallBack<LoginUser>() {

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
									closeDialog();
								}

								@Override
								public void Success(LoginUser Result) {
									LogUtils.i("yz", "Result.getMsg()===>"
											+ Result.getMsg());
									showToast(Result.getMsg());
									closeDialog();
									// Success is decided by comparing the server message with the
									// exact text 登录成功; any other message is only shown as a toast
									// after the dialog closes.
									if (Result.getMsg().equals("登录成功")) {

										// Saves the trimmed name and password and the returned md5
										// value through SPManager before navigating.
										SPManager.getInstance(
												LoginActivity.this).setUserName(
												userName);
										SPManager.getInstance(
												LoginActivity.this).setUserPsw(
												userPwd);
										SPManager.getInstance(
												LoginActivity.this)
												.setUserMd5(Result.getUsermd5());
										// Navigation goes through the handler message rather than
										// starting MainActivity directly here.
										handler.sendEmptyMessage(Constants.LOGIN_SUCCESS);
									}
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					closeDialog();
				}
			}
			break;
		}
	}

	/**
	 * Handles LOGIN_SUCCESS by opening MainActivity and finishing, so Back does not return to the
	 * login screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOGIN_SUCCESS:
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	private boolean inputValidation() {
		boolean result = false;
		// Both values are trimmed before the emptiness checks, so whitespace alone counts as empty
		// and the trimmed text is what gets sent and saved.
		userName = userNameEdit.getText().toString().trim();
		userPwd = userPwdEdit.getText().toString().trim();

		// The name is checked before the password, so only one toast appears per attempt; the
		// method returns true only when both are non-empty.
		if (TextUtils.isEmpty(userName)) {
			showToast("请输入账号");
		} else if (TextUtils.isEmpty(userPwd)) {
			showToast("请输入密码");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
