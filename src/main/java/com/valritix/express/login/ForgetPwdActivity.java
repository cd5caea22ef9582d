/*
 * Handles the first step of password recovery: the user enters a mobile number, requests an SMS
 * code, types it, and on a match moves on to ModifyPwdActivity. Sending locks the number field and
 * the send button and starts a countdown driven by delayed handler messages. The countdown, the
 * SMS failure callback and onDestroy share the counter i and the expected code timecode.
 */
package com.valritix.express.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.constants.SMSType;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseActivity {

	private EditText phone_num_edit;
	private EditText check_code_edit;

	private Button get_check_code_btn;
	private Button next_btn;

	private RelativeLayout backLayout;

	/**
	 * Seconds left in the code countdown; 120 while idle, lowered once per tick, and set to -1 by
	 * onDestroy to stop ticking.
	 */
	private int i = 120;

	/**
	 * The code most recently returned by SendSMS, which the typed code must equal; cleared on
	 * expiry or send failure so an old code stops matching.
	 */
	String timecode = "----";
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shows 120 at once and schedules the first tick one second later.
			case 0:
				get_check_code_btn.setText("120");
				mhandler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				// A tick arriving after onDestroy sees -1 and neither updates the button nor
				// schedules another.
				if (i != -1) {
					get_check_code_btn.setText(i + "");
					i--;
					// With i at 120 the first tick still shows 120; the tick that shows 1 drops i
					// to 0 and runs the reset, roughly 121 seconds after the send.
					if (i > 0) {
						mhandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						i = 120;
						phone_num_edit.setEnabled(true);
						check_code_edit.setEnabled(true);
						get_check_code_btn.setEnabled(true);
						get_check_code_btn.setText("发送验证码");
						timecode = "";
						showToast("验证超时，请重新获取");
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.forget_pwd_layout);
		titleBar = (TitleBar) findViewById(R.id.title_bar);// 标题
		backLayout = (RelativeLayout) findViewById(R.id.left_layout);
		titleBar.setLeftImageResource(R.drawable.back);
		titleBar.setTitle("忘记密码");

		phone_num_edit = (EditText) findViewById(R.id.forget_pwd_phone_number_input);
		phone_num_edit.setInputType(InputType.TYPE_CLASS_PHONE);// 手机

		check_code_edit = (EditText) findViewById(R.id.forget_pwd_check_code_input);
		check_code_edit.setInputType(InputType.TYPE_CLASS_PHONE);// 手机

		get_check_code_btn = (Button) findViewById(R.id.get_check_code_btn);
		next_btn = (Button) findViewById(R.id.forget_pwd_next_btn);

		initClickListener();

	}

	private void initClickListener() {
		backLayout.setOnClickListener(this);
		get_check_code_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	protected void setData() {

	}

	@Override
	public void widgetClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 标题栏
		case R.id.left_layout:
			finish();
			break;

		case R.id.get_check_code_btn:
			if (CommonUtils.matchMobilePhone(phone_num_edit.getText()
					.toString())) {
				phone_num_edit.setEnabled(false);
				get_check_code_btn.setEnabled(false);
				// The countdown starts before the request is made, so it runs whatever the
				// response; the fields stay locked until expiry or failure.
				Message msg = new Message();
				msg.what = 0;
				mhandler.sendMessage(msg);
				showToast("获取验证码");
				try {
					CommonHttpBiz.SendSMS(phone_num_edit.getText().toString(),
							SMSType.FIND_PWD, new DResponseCallBack<String>() {

								@Override
								public void Success(String Result) {
									timecode = Result;
									LogUtils.i("yz", "验证码已返回");
								}

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
									// Removing pending ticks stops the countdown, and resetting i
									// lets the next send start again from 120.
									mhandler.removeMessages(1);
									i = 120;
									phone_num_edit.setEnabled(true);
									check_code_edit.setEnabled(true);
									get_check_code_btn.setEnabled(true);
									get_check_code_btn.setText("发送验证码");
									timecode = "";
								}
							});
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only logged; the countdown has already started, so
					// the fields unlock at expiry.
					e.printStackTrace();
				}
			} else {
				showToast("请输入正确的手机号码");
				phone_num_edit.requestFocus();
			}
			break;

		case R.id.forget_pwd_next_btn:
			if (phone_num_edit.getText().toString().equals("")) {
				showToast("请输入手机号码");
				phone_num_edit.requestFocus();
				break;
			}
			if (check_code_edit.getText().toString().equals("")) {
				showToast("请输入验证码");
				check_code_edit.requestFocus();
				break;
			}
			// Empty input was rejected above, so a cleared timecode cannot match; the number and
			// code are passed on under these exact extra keys.
			if (check_code_edit.getText().toString().equals(timecode)) {
				intent.setClass(this, ModifyPwdActivity.class);
				intent.putExtra("moblieNo", phone_num_edit.getText().toString());
				intent.putExtra("timeCode", check_code_edit.getText().toString());
				startActivity(intent);
				finish();

			} else {
				showToast("请输入正确的验证码");
				check_code_edit.requestFocus();
				break;

			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		i = -1;
	}
}
