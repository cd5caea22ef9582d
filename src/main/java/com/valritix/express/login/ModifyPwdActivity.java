/*
 * Lets the user set a new password for the mobile number and time code it receives through its
 * launching Intent extras. Tapping the finish button checks the network and the two password
 * fields, then sends the request through UserHttpBiz. A reply that exactly equals the success text
 * goes to the handler, which shows a toast, notifies the static callback and closes the screen.
 */
package com.valritix.express.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

/**
 * 
 * @ClassName: ModifyPwdActivity
 * 
 * @Description:新设置密码
 * 
 */
public class ModifyPwdActivity extends BaseActivity{
	
	private RelativeLayout backLayout;
	private EditText new_pwd,again_new_pwd;
	private Button finish_btn;
	private String moblieNo,timeCode;
	/**
	 * Static hook that receives Success with "1" after a reset succeeds, if some other class has
	 * set it; being static, it stays set across instances of this activity.
	 */
	public static DResponseCallBack<String> callback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read once here and passed unchanged into the reset request; either may
		// be null if the launching Intent lacks it.
		moblieNo = getIntent().getStringExtra("moblieNo");
		timeCode = getIntent().getStringExtra("timeCode");
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.modify_pwd_layout);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
        backLayout = (RelativeLayout) findViewById(R.id.left_layout);
        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setTitle("修改密码");
		new_pwd = (EditText) findViewById(R.id.modify_pwd_new_input);
		again_new_pwd = (EditText) findViewById(R.id.again_modify_pwd_new_input);
		finish_btn = (Button) findViewById(R.id.modify_pwd_finish_btn);
		initClickListener();
	}

	@Override
	protected void setData() {
		
	}
	
	private void initClickListener() {
		backLayout.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.modify_pwd_finish_btn:
			// Checks run in order: no network shows a toast, an empty field sends nothing, and
			// only two equal, non-empty entries reach the request.
			if (!NetUtil.isNetworkAvailable(this)) {
				showToast("网络异常");
			}else if (new_pwd.getText().toString().equals("")||again_new_pwd.getText().toString().equals("")) {
				// 密码为空时不提交
			}else if (new_pwd.getText().toString().equals(again_new_pwd.getText().toString())) {
				LogUtils.i("yz", "验证码===========");
				try {
					UserHttpBiz.ModifyPwd(handler, this, moblieNo, timeCode,new_pwd.getText().toString(), again_new_pwd.getText().toString(), new DResponseCallBack<String>() {

								@Override
								public void Success(String Result) {
									// Only an exact match with the success text counts as success;
									// any other string from the server is shown to the user as it
									// is.
									if (Result.equals("重置密码成功")) {
										// Success is routed through the handler so the toast, the
										// callback and finish all run on the thread the handler
										// was created on.
										handler.sendEmptyMessage(Constants.MODIFY_SUCCESS);
									}else {
										showToast(Result);
									}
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
			break;
			

		default:
			break;
		}
	}
	
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
            case Constants.MODIFY_SUCCESS:
            	showToast("重置密码成功");
            	// The callback is null unless another class assigned it, so the screen still shows
            	// the toast and closes without one.
            	if (callback!=null) {
            		callback.Success("1");
            	}
            	finish();
            	break;
		}
		}
	};

}
