/*
 * Lets the user withdraw red-packet balance in whole units. setData shows the balance taken from
 * the intent extra "currentBalance", which is 0 if absent. The button handler parses the typed
 * amount as an int and checks it against that balance. It then submits the amount through
 * MyHttpBiz.withdrawHongBao along with an empty handler. The rule text opens ProtocolActivity.
 */
package com.valritix.express.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

public class HongBaoWithdrawActivity extends BaseActivity {
	
	private TextView maxHongbaoNumTv,
	                 withdrawHongbaoRuleTv; 
	
	private EditText inputHongbaoNumEt ;
	
	private Button withdrawHongbaoBut ;
	
	private double currentBalance ;
	

	@Override
	protected void initViews() {
		setContentView(R.layout.my_account_withdraw_hongbao);
		maxHongbaoNumTv = (TextView) findViewById(R.id.max_withdraw_hongbao);
		inputHongbaoNumEt = (EditText) findViewById(R.id.input_withdraw_number);
		withdrawHongbaoBut = (Button) findViewById(R.id.withdraw_hongbao_button);
		withdrawHongbaoRuleTv = (TextView) findViewById(R.id.withdraw_hongbao_rule);
	}
	

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HongBaoWithdrawActivity.this.finish(); //关闭当前页面
			}
		});
		withdrawHongbaoBut.setOnClickListener(this);
		withdrawHongbaoRuleTv.setOnClickListener(this);
		currentBalance = getIntent().getDoubleExtra("currentBalance", 0);
        maxHongbaoNumTv.setText(String.valueOf(currentBalance));
	}
	
	/**
	 * Ignores every message and is only passed to withdrawHongBao.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			
		}
	};
	

	@Override
	public void widgetClick(View v) {
		
		switch (v.getId()) {
		case R.id.withdraw_hongbao_button:
			withdrawuHongbao();
			break;
		case R.id.withdraw_hongbao_rule:
			startActivity(new Intent(this,ProtocolActivity.class).setFlags(2));
			break;
		   default:
				break;
		}
		
	}
	
	/**  提现  **/
	private void withdrawuHongbao(){
		if(!NetUtil.isNetworkAvailable(this)){
			showToast("网络异常");
			return ;
		}
		String moneyStr = inputHongbaoNumEt.getText().toString();
		if(moneyStr.equals("")){
			showToast("请输入提取金额");
		}else{
		    int money;
			try{
				// Only whole numbers within int range parse, so "10.5" or "99999999999" ends in
				// the integer prompt.
				money = Integer.valueOf(moneyStr);
			}catch(NumberFormatException e){ //小数或超出整数范围
				showToast("请输入整数金额");
				return;
			}
			// Equal amounts pass: with a balance of 50.0, 50 is sent while 51 is rejected. The int
			// is widened to double for the comparison.
			if(currentBalance<money){
				showToast("最多能取"+currentBalance);
			}else{
				try {     //提现
					// Success only shows a toast: the screen stays open and the shown balance is
					// not refreshed.
					MyHttpBiz.withdrawHongBao(handler, SPManager.getInstance(this).getUserName(), money, new DResponseCallBack<Message>() {

						@Override
						public void Success(Message Result) {
							showToast("提取成功");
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
			
		}
	}
	
	
}
