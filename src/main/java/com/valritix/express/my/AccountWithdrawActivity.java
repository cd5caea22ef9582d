/*
 * Lets the user withdraw account balance to a bound bank card, gated by an SMS code sent to the
 * card's reserved phone. setData reads the starting card and balance from the launching intent and
 * shows them. The card can be swapped by fetching bound cards and picking one in a dialog, which
 * replaces entity. getVerifyCode starts a 120-second countdown on the shared handler and stores
 * the code returned by the SMS call in timecode. withdrawCash compares the typed code with
 * timecode, then validates the amount and submits the request; the same handler is also passed to
 * the HTTP helpers.
 */
package com.valritix.express.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.constants.SMSType;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.my.adapter.WithdrawBankListAdapter;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressLint("NewApi")
public class AccountWithdrawActivity extends BaseActivity {

	private TextView maxNumTv,//最大提现账户余额
	                 withdrawBankTv,
	                 withdrawRule;

	private EditText inputNumEt,verifyCodeEt;
	
	private Button withdrawBut,
	                 verifyBut;
	
	private RelativeLayout chooseWithdrawBankRl;
	
	private double currentBalance;//当前账户余额
	
	/**
	 * Never reassigned, so the selection dialog only ever lists page 1, at most
	 * HttpConstants.pageSize cards.
	 */
	private int pageNo = 1 ;
	
	/**
	 * Seconds left on the verify button. It is 120 while idle and decremented by handler message
	 * 1. It is reset to 120 on timeout or SMS failure, and set to -1 in onDestroy to stop further
	 * ticks.
	 */
	private int countdownSeconds = 120 ;
	
	/**
	 * The typed verification code must equal this value. It starts as "----", is set from the SMS
	 * success callback, and is cleared on SMS failure or countdown timeout.
	 */
	String timecode = "----";
	
	/**
	 * Card the money goes to. It comes from the intent extra "bankcard" and is replaced when a
	 * card is confirmed in the selection dialog.
	 */
	BankEntity  entity = null ;
	


	@Override
	protected void initViews() {
		setContentView(R.layout.my_account_withdraw);
		
		maxNumTv = (TextView) findViewById(R.id.max_withdraw_cash);
		inputNumEt = (EditText) findViewById(R.id.input_withdraw_number);
		withdrawBankTv = (TextView) findViewById(R.id.withdraw_bank);
		verifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		verifyBut = (Button) findViewById(R.id.get_verify_code_button);
		withdrawBut = (Button) findViewById(R.id.my_account_withdraw_button);
		withdrawRule = (TextView) findViewById(R.id.withdraw_rule);
		chooseWithdrawBankRl = (RelativeLayout) findViewById(R.id.choose_withdraw_bank_rl);
		
	}

	@Override
	protected void setData() {
		
		/*** 设置监听事件 **/
		verifyBut.setOnClickListener(this);
		withdrawBut.setOnClickListener(this);
		withdrawRule.setOnClickListener(this);
		chooseWithdrawBankRl.setOnClickListener(this);
		
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountWithdrawActivity.this.finish(); //关闭当前页面
			}
		});
		// Both extras are put by MyAccountActivity. A missing balance defaults to 0, which makes
		// every withdrawal fail the balance check in withdrawCash.
		entity = (BankEntity) getIntent().getSerializableExtra("bankcard");
		currentBalance = getIntent().getDoubleExtra("currentBalance", 0);
		
        setAccountInfo(entity); //设置可提现账户的信息
       
		
	}
	//提现的银行卡
    private void setAccountInfo(BankEntity entity) {
    	String accNum = entity.getAccountNumber();
    	LogUtils.i("yz", accNum);
    	// Keeps only the last four characters, e.g. an account number ending in 5678 gives a label
    	// of the bank name plus (尾号5678).
    	accNum = accNum.substring(accNum.length()-4);
    	withdrawBankTv.setText(entity.getBankName()+"(尾号"+accNum+")");
    	maxNumTv.setText(currentBalance + "元");
	}


	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_withdraw_button:  //提现
			withdrawCash();
			break;
		case R.id.choose_withdraw_bank_rl:  //多银行卡帐户提现，选择提现账户
			getHttpData();
			break;
		case R.id.get_verify_code_button: //获取验证码
			getVerifyCode();
			break;
		case R.id.withdraw_rule:  //点击查看提现规则
			startActivity(new Intent(this,ProtocolActivity.class).setFlags(2));
			break;
			
		default:
			break;
		}
	}
	
	
	/**   提现    **/
	private void withdrawCash(){
		
		if(!NetUtil.isNetworkAvailable(this)){
			showToast("网络异常！");
			return ;
		}
		if(entity == null){
			showToast("用户信息不存在！");
			return ;
		}
		String verificationCode = verifyCodeEt.getText().toString();  //验证码
		if(!verificationCode.equals(timecode)){
			showToast("验证码有误");
			return;
		}
		String accountUuid = entity.getAccountUuid();
		String moneyStr = inputNumEt.getText().toString().trim(); //提现金额
		
		if(TextUtils.isEmpty(moneyStr)){
			showToast("请输入正确的提现金额");
			return ;
		}else{
			double tmoney;
			try{
				tmoney = Double.valueOf(moneyStr);
			}catch(NumberFormatException e){ //如只有小数点
				tmoney = 0;
			}
			// Zero, negative and unparsable input all land here, e.g. "0.00" parses to 0 and is
			// rejected.
			if(tmoney<=0){
				showToast("请输入正确的提现金额");
				return;
			}
		}
		
		// The amount must be strictly below the balance: with 100 available, 99.5 passes but 100
		// is rejected. The string is parsed again here, and the earlier parse already proved it is
		// a number.
		if(currentBalance == 0 || currentBalance<= Double.valueOf(moneyStr) ){ //余额为零或者提现金额不小于余额
			showToast("可提现金额不足");
			return ;
		}
		if(TextUtils.isEmpty(accountUuid)){
			showToast("提现银行卡不存在");
			return ;
		}
		try {
			// On success Result.obj is shown as the withdrawn amount and the screen closes. On
			// failure only the message is shown, so the inputs stay for another try.
			MyHttpBiz.withdrawCash(handler, SPManager.getInstance(this).getUserName(), moneyStr, verificationCode, accountUuid , new DResponseCallBack<Message>() {

				@Override
				public void Success(Message Result) {
					showToast("成功提取"+Result.obj+"元");
					finish();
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
	 * Row index picked in the bank dialog, or -1 for none. Only the cancel button resets it;
	 * confirming a card leaves it unchanged.
	 */
	private int temp_position = -1 ;
	
	/**  获取验证码  **/
	private void getVerifyCode(){
		if(! NetUtil.isNetworkAvailable(this)){
			showToast("网络异常！");
			return;
		}
		if(entity==null){
			showToast("数据异常！");
			return ;
		}
		String phone = entity.getReservedPhone(); //选中银行卡预留个人手机号码
		if(CommonUtils.matchMobilePhone(phone)){  //判断预留是否为手机号码
			// The button is disabled and message 0 posted before the SMS request, so the countdown
			// runs while the request is pending. Fail undoes this by removing pending ticks,
			// resetting the count and re-enabling the button.
			verifyBut.setEnabled(false);
			Message msg = new Message();
			msg.what = 0 ;
			handler.sendMessage(msg);
			showToast("获取验证码");
			try {
				CommonHttpBiz.SendSMS(phone, SMSType.WITHDRAW_CASH, new DResponseCallBack<String>() {

					@Override
					public void Success(String Result) {
						// 获取验证码成功
						timecode = Result;
						LogUtils.i("yz", "验证码已返回");
					}

					@Override
					public void Fail(String ErrMsg) {
						showToast(ErrMsg);
						handler.removeMessages(1);
						countdownSeconds = 120;
						verifyBut.setEnabled(true);
						verifyBut.setText("发送验证码");
						timecode = "" ;
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else  if(!CommonUtils.matchMobilePhone(phone)){
			 showToast("没有预留手机号码");
		}
		
		
		
	}
	
	
	
	
	
	/** 可提现账户信息 **/
	
	private void getHttpData() {
		
		 try {       //  获取所有 可提现账户
			MyHttpBiz.queryBindCard(handler, SPManager.getInstance(this).getUserName(), pageNo, HttpConstants.pageSize , new DResponseCallBack<List<BankEntity>>() {

				@Override
				public void Success(List<BankEntity> Result) {
					// The dialog opens only on success, with the returned list as its rows. The OK
					// button later indexes this same list by the chosen row.
					showBankSelectUI(Result);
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

	/*************** 银行卡列表布局 ******************/

	private void showBankSelectUI(final List<BankEntity> data) {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Dialog)
				.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.listview_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
		listView.setFadingEdgeLength(0);
		Button cancelBut = (Button) view.findViewById(R.id.dialog_cancel_but);
		Button okBut = (Button) view.findViewById(R.id.dialog_ok_but);
		
		cancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				temp_position = -1 ;
				dialog.dismiss();
			}
		});
		okBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK needs a row picked first. The chosen card replaces entity and the label is
				// redrawn, while the shown balance stays the same.
				if(temp_position == -1){
					showToast("请先选择银行卡");
				}else{
					entity = data.get(temp_position);
					setAccountInfo(entity);
					dialog.dismiss();
				}
			}
		});

		WithdrawBankListAdapter adapter = new WithdrawBankListAdapter(this,data);
		listView.setAdapter(adapter);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Content is set after show(), once the dialog window exists, so it replaces the default
		// alert layout.
		dialog.setContentView(view);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
				// 高亮选中项，其余项恢复默认背景（只有屏幕上的行有子视图）
				for (int i = 0; i < parent.getChildCount(); i++) {
					View v = parent.getChildAt(i);
					// Child i shows adapter position getFirstVisiblePosition()+i. For example,
					// with row 3 first on screen, tapping position 5 highlights child 2. Rows
					// scrolled off screen are not touched.
					if (position == parent.getFirstVisiblePosition() + i) {
						v.setBackgroundColor(Color.parseColor("#B2B2B2"));
						temp_position = position ;
					} else {
						v.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				
			}
		});
	}

	/**
	 * Drives the countdown. Message 0 shows 120 and schedules message 1 a second later. Each
	 * message 1 shows countdownSeconds, decrements it, and reschedules while the count is still
	 * above 0. From 120 the button reads 120, 120, 119 and so on down to 2. The tick that shows 1
	 * drops the count to 0 and at once resets it to 120, re-enables the button and clears
	 * timecode, about 120 seconds after the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				verifyBut.setText("120");
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				// onDestroy sets -1, so a tick arriving after that does nothing and posts no
				// further tick.
				if (countdownSeconds != -1) {
					verifyBut.setText(countdownSeconds + "");
					countdownSeconds--;
					if (countdownSeconds > 0) {
						handler.sendEmptyMessageDelayed(1, 1000);
					} else {
						countdownSeconds = 120;
						verifyBut.setEnabled(true);
						verifyBut.setText("发送验证码");
						timecode = "" ;
						showToast("验证超时，请重新获取");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown chain: a pending message 1 still arrives but is skipped by the -1
		// check.
		countdownSeconds = -1;
	}



}
