/*
 * Lets a signed-in user change the password by entering the old one and the new one twice. Tapping
 * the finish button checks the network and the input, then sends the user name with the old and
 * new passwords through UserHttpBiz. A header status of "0" in the JSON reply becomes a
 * MODIFY_SUCCESS message, which the handler answers with a toast, a call to the static callback
 * and finish.
 */
package com.valritix.express.my;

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
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码Activity
 * 
 */
public class MyModifyPasswordActivity extends BaseActivity {

	private RelativeLayout backLayout;
	private EditText new_pwd;
	private EditText again_new_pwd;
	private EditText old_pwd_new_input;
	private Button finish_btn;
	private String moblieNo;
	private String timeCode;
	/**
	 * Static, so whichever screen set it receives "1" when the change succeeds; it stays set until
	 * it is replaced.
	 */
	public static DResponseCallBack<String> callback;
	
	/**
	 * Runs on the main thread, so the success toast and the callback come from here rather than
	 * from the network callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.MODIFY_SUCCESS:
				showToast("重置密码成功");
				if (callback != null) {
					callback.Success("1");
				}
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moblieNo = getIntent().getStringExtra("moblieNo");
		timeCode = getIntent().getStringExtra("timeCode");
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.modify_password);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		backLayout = (RelativeLayout) findViewById(R.id.left_layout);

		titleBar.setLeftImageResource(R.drawable.back);
		titleBar.setTitle("修改密码");

		new_pwd = (EditText) findViewById(R.id.modify_pwd_new_input);
		again_new_pwd = (EditText) findViewById(R.id.again_modify_pwd_new_input);
		old_pwd_new_input = (EditText) findViewById(R.id.old_pwd_new_input);
		finish_btn = (Button) findViewById(R.id.modify_pwd_finish_btn);

		initClickListener();
	}
	
	private void initClickListener() {
		backLayout.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}
	
	@Override
	protected void setData() {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout: {
			finish();
			break;
		}

		case R.id.modify_pwd_finish_btn: {

			if (!NetUtil.isNetworkAvailable(this)) {
				showToast("网络异常");
				return;
			}
			// Only an empty old password stops the click. The three checks below only show a
			// toast.
			if(old_pwd_new_input.getText().toString().equals("")){
				showToast("请输入旧密码！");
				return;
			}
			if (new_pwd.getText().toString().equals("")) {
				showToast("新密码不能为空！");
			}
			if (again_new_pwd.getText().toString().equals("")) {
				showToast("确认新密码不能为空！");
			}
			if (!new_pwd.getText().toString()
					.equals(again_new_pwd.getText().toString())) {
				showToast("密码输入不一致！");
			}
			// The request is sent only when both new-password fields are non-empty and identical;
			// for example "abc" and "abd" show a toast and send nothing.
			if (!new_pwd.getText().toString().equals("")
					&& !again_new_pwd.getText().toString().equals("")
					&& new_pwd.getText().toString()
							.equals(again_new_pwd.getText().toString())) {

				try {

					UserHttpBiz.ModifyNewPwd(handler, this, SPManager
							.getInstance(this).getUserName(),old_pwd_new_input.getText().toString(), new_pwd
							.getText().toString(),
							new DResponseCallBack<String>() {

								@Override
								public void Success(String Result) {
									JSONObject js;
									try {
										// Expects a reply shaped like
										// {"header":{"status":..,"msg":..}}. Any other shape
										// throws JSONException, which is only printed, so no toast
										// appears.
										js = new JSONObject(Result)
												.getJSONObject("header");
										if (js.getString("status").equals("0")) {
											handler.sendEmptyMessage(Constants.MODIFY_SUCCESS);
											finish();
										} else {
											// A non-zero status shows the server's msg and leaves
											// the screen open for another try.
											showToast(js.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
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
		}
			
		}

	}

}
