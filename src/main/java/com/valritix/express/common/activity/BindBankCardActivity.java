/*
 * Collects bank card details and binds the card through CommonHttpBiz.BindBankCard. The bank comes
 * from a picker dialog, filled by a new supported-bank request on every tap. The SMS code button
 * starts a countdown that the handler drives one tick per second. The handler also shows the bind
 * result text sent as RETURN_MSG, while the BindBankCard callback only closes the progress dialog
 * and finishes the screen when Result is not null. Every button checks the network first.
 */
package com.valritix.express.common.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.SMSType;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.entity.SupportBankEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.CustomDialogShowBankList;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 绑定银行卡：持卡人、卡号、开户银行（支持的银行中选择）、开户支行、预留手机号和短信验证码
 */
public class BindBankCardActivity extends BaseActivity {
	private EditText userInput, numberInput, branchInput, phoneInput, codeInput;
	private TextView bankSelect;
	private Button verifyBtn;
	private SupportBankEntity bank;
	private CustomDialogShowBankList bankDialog;
	/**
	 * Seconds left on the code button; resetVerifyButton puts it back to 120.
	 */
	private int countdown = 120;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 验证码倒计时
				// Each tick shows the current value, lowers it and schedules the next tick. The
				// button reads 120秒 first and 1秒 last, and the reset runs one second after that.
				if (countdown > 0) {
					verifyBtn.setText(countdown + "秒");
					countdown--;
					sendEmptyMessageDelayed(0, 1000);
				} else {
					resetVerifyButton();
				}
				break;
			case Constants.RUQUEST_NULL: // 没有支持的银行
				showToast("暂无支持的银行");
				break;
			case Constants.RETURN_MSG: // 绑卡结果消息
				closeDialog();
				// The text arrives in the message's Bundle under "BindBankCardMSG".
				showToast(msg.getData().getString("BindBankCardMSG"));
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.my_bind_card);
		userInput = (EditText) findViewById(R.id.card_user_input);
		numberInput = (EditText) findViewById(R.id.card_number_input);
		bankSelect = (TextView) findViewById(R.id.open_account_select);
		branchInput = (EditText) findViewById(R.id.open_brunch_bank_input);
		phoneInput = (EditText) findViewById(R.id.moblie_phone_no_input);
		codeInput = (EditText) findViewById(R.id.check_number_input);
		verifyBtn = (Button) findViewById(R.id.get_verify_code_button);
		bankSelect.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		findViewById(R.id.bind_btn).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown stops touching the button once the screen is
		// gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void widgetClick(View v) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
			return;
		}
		switch (v.getId()) {
		case R.id.open_account_select:
			chooseBank();
			break;
		case R.id.get_verify_code_button:
			sendCode();
			break;
		case R.id.bind_btn:
			bind();
			break;
		}
	}

	private void chooseBank() {
		CommonHttpBiz.GetSupportBankList(handler, SPManager.getInstance(this).getUserName(),
				new DResponseCallBack<List<SupportBankEntity>>() {
					@Override
					public void Success(final List<SupportBankEntity> Result) {
						// Result is captured as final, so a tapped position maps to the same list
						// the dialog shows. Each tap builds a new dialog and replaces bankDialog.
						bankDialog = new CustomDialogShowBankList(BindBankCardActivity.this, Result,
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										bank = Result.get(position);
										bankSelect.setText(bank.getBankName());
										bankDialog.dismiss();
									}
								});
						bankDialog.setTitle("请选择开户银行");
						bankDialog.setPositiveButtonIsShow(false);
						bankDialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bankDialog.dismiss();
							}
						});
						bankDialog.show();
					}

					@Override
					public void Fail(String ErrMsg) {
						showToast(ErrMsg);
					}
				});
	}

	private void sendCode() {
		String phone = phoneInput.getText().toString().trim();
		if (!CommonUtils.matchMobilePhone(phone)) {
			showToast("手机号码有误");
			return;
		}
		// The button is disabled and the countdown started before the request, so every failure
		// path below must call resetVerifyButton to re-enable it.
		verifyBtn.setEnabled(false);
		handler.sendEmptyMessage(0);
		try {
			CommonHttpBiz.SendSMS(phone, SMSType.BIND_CARD, new DResponseCallBack<String>() {
				@Override
				public void Success(String Result) {
					showToast("验证码已发送");
				}

				@Override
				public void Fail(String ErrMsg) {
					showToast(ErrMsg);
					resetVerifyButton();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resetVerifyButton();
		}
	}

	private void resetVerifyButton() {
		// Removing the pending tick first stops an already queued message from showing a stale
		// number after the reset.
		handler.removeMessages(0);
		countdown = 120;
		verifyBtn.setEnabled(true);
		verifyBtn.setText("获取验证码");
	}

	private void bind() {
		String name = userInput.getText().toString().trim();
		String number = numberInput.getText().toString().trim();
		String branch = branchInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		// Checks run in field order, and only the first failure is shown.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入持卡人姓名");
		} else if (number.length() < 12) {
			showToast("请输入正确的银行卡号");
		} else if (bank == null) {
			showToast("请选择开户银行");
		} else if (TextUtils.isEmpty(branch)) {
			showToast("请输入开户支行");
		} else if (!CommonUtils.matchMobilePhone(phone)) {
			showToast("手机号码有误");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else {
			showDialog("绑定中...", false);
			// Empty strings fill the parameters this screen does not collect; the user name comes
			// from SPManager.
			CommonHttpBiz.BindBankCard(handler, SPManager.getInstance(this).getUserName(), "", name, number,
					bank.getBankUuid(), "", code, "", branch, phone, new DResponseCallBack<List<BankEntity>>() {
						@Override
						public void Success(List<BankEntity> Result) {
							closeDialog();
							// 结果消息已由 handler 4 提示；Result 为空表示绑定失败
							if (Result != null) {
								finish();
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(ErrMsg);
						}
					});
		}
	}
}
