/*
 * Shows the user's account balance and leads to the bill list and cash withdrawal. setData fetches
 * the account summary and keeps the balance both as label text and as the currentBalance double.
 * The withdraw button then fetches bound cards and opens AccountWithdrawActivity with the first
 * card and that balance. A handler passed to both requests opens card binding or zeroes the
 * balance for two message codes.
 */
package com.valritix.express.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.activity.BindBankCardActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.entity.ReceivePayBillEntity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {

	private TextView accountCashTextView,
	                 checkBillTextView;

	private Button withdrawCashButton;  //提现按钮

	/**
	 * Stays 0 until the account request succeeds or the handler zeroes it, so tapping withdraw
	 * before then passes a balance of 0.
	 */
	private double currentBalance;

	@Override
	protected void initViews() {
		setContentView(R.layout.my_account);
		accountCashTextView = (TextView) findViewById(R.id.my_account_cash);
		checkBillTextView = (TextView) findViewById(R.id.my_account_check_bill);
		withdrawCashButton = (Button) findViewById(R.id.my_account_withdraw_button);
	}

	@Override
	protected void setData() {
		withdrawCashButton.setOnClickListener(this);
		checkBillTextView.setOnClickListener(this);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.finish(); // 关闭当前页面
			}
		});

		// Without a network the listeners are still set but the balance is never requested,
		// leaving currentBalance at 0.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
			return;
		}
		try { // 获取对应的数据
			MyHttpBiz.getMyAccount(handler, SPManager.getInstance(this)
					.getUserName(), 1, HttpConstants.pageSize,
					new DResponseCallBack<ReceivePayBillEntity>() {

						@Override
						public void Success(ReceivePayBillEntity Result) {
							String temp = Result.getCurrentBalance();
							// The label shows the server string as given, e.g. "¥12.50", while the
							// parsed double is what the withdraw screen checks amounts against.
							currentBalance = Double.valueOf(temp);
							accountCashTextView.setText("¥" + temp);
						}

						@Override
						public void Fail(String ErrMsg) {
							showToast(ErrMsg);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_check_bill:
			startActivity(new Intent(this, ReceivePayBillActivity.class));
			break;
		case R.id.my_account_withdraw_button:
			getHttpData();
			break;
		default:
			break;
		}
	}

	private void getHttpData() {
		try { // 获取所有提现账号
			MyHttpBiz.queryBindCard(handler,
					SPManager.getInstance(this).getUserName(), 1,
					HttpConstants.pageSize,
					new DResponseCallBack<List<BankEntity>>() {
						@Override
						public void Success(List<BankEntity> Result) {
							Intent intent = new Intent(MyAccountActivity.this,
									AccountWithdrawActivity.class);
							// Only the first card of page 1 is passed; the withdraw screen lets
							// the user switch to another bound card.
							intent.putExtra("bankcard", Result.get(0)); // 获取默认的提现银行卡
							intent.putExtra("currentBalance", currentBalance); // 当前金额
							startActivity(intent);
						}

						@Override
						public void Fail(String ErrMsg) {
							showToast(ErrMsg);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passed to both MyHttpBiz requests; it handles only the bind-card and balance-reset codes and
	 * ignores all others.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL_BIND_CARD: // 引导绑卡
				startActivity(new Intent(MyAccountActivity.this,
						BindBankCardActivity.class));
				break;
			case Constants.RUQUEST_NULL: // 余额清零
				accountCashTextView.setText("¥"+0);
				// Keeps the double in step with the label, so a later withdraw passes 0 and every
				// amount is rejected there.
				currentBalance = 0.0 ;
				break;
			default:
				break;
			}
		}
	};
}
