/*
 * Runs the sign-up screen: the user enters a phone number, requests an SMS code, types and
 * confirms a password and accepts the terms before submitting. A code request first asks the
 * server whether the number may be used, then starts a 120-second countdown on the button while
 * CommonHttpBiz sends the SMS. The handler drives that countdown by posting message 1 to itself
 * each second, and onDestroy or a failed SMS request ends it. Submitting validates the fields in
 * turn and, once the server accepts, opens the login screen and closes this one.
 */
package com.valritix.express.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.constants.SMSType;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 
 * @ClassName: RegisterActivity
 * 
 * @Description:注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
    private EditText phoneEt; // 用户名
    private EditText verifyCodeEt; // 验证码
    private EditText passwdEt; // 密码
    private EditText comfirmPasswdEt; // 确认密码
    private CheckBox cb;
    private Button verifyBut, registerBut;
    private TextView registerClause;
    /**
     * Seconds left in the code countdown: 120 when idle, lowered by one on each tick, and -1 after
     * onDestroy so that pending ticks do nothing.
     */
    private int countdown = 120;
    /**
     * Holds the result of the last successful SMS request; it is cleared to an empty string when
     * the countdown expires or the request fails.
     */
    String timecode = "----";

    @Override
    protected void initViews() {
        setContentView(R.layout.register);
        phoneEt = (EditText) findViewById(R.id.register_phone);
        verifyCodeEt = (EditText) findViewById(R.id.register_verifycode);
        passwdEt = (EditText) findViewById(R.id.register_password);
        comfirmPasswdEt = (EditText) findViewById(R.id.register_sure_code);
        cb = (CheckBox) findViewById(R.id.register_forget_password);
        verifyBut = (Button) findViewById(R.id.get_verify_code_button);
        registerBut = (Button) findViewById(R.id.register_btn);
        registerClause = (TextView) findViewById(R.id.register_clause);
        registerClause.setOnClickListener(this);
        verifyBut.setOnClickListener(this);
        registerBut.setOnClickListener(this);

    }

    @Override
    protected void setData() {
        // The title bar's left area closes the screen without registering anything.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 
     * 类描述：点击事件
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.get_verify_code_button:
                // The pattern check runs on the client before any server call, so a number that
                // fails it never reaches checkPhone.
                String phone = phoneEt.getText().toString();
                if (!CommonUtils.matchMobilePhone(phone)) {
                    showToast("手机号码有误");
                } else {
                    checkPhone(phone);
                }
                break;
            //注册业务及协议界面
            case R.id.register_clause:
                startActivity(new Intent(this, ProtocolActivity.class).setFlags(6));
                break;
            //注册按钮, 获取注册数据
            case R.id.register_btn:
                getHttpData();
                break;
        }
    }

    private void checkPhone(final String phone) {
        try {
            UserHttpBiz.checkPhone(this, phone, new DResponseCallBack<JSONObject>() {

                @Override
                public void Fail(String ErrMsg) {
                    showToast(ErrMsg);
                }

                @Override
                public void Success(JSONObject Result) {
                    JSONObject header = Result.optJSONObject("header");
                    // A reply without a header is unreadable, as in the Biz layer.
                    if (header == null) {
                        Fail("解析返回值错误");
                        return;
                    }
                    // optInt yields 0 when status is missing, so a header without a status is
                    // treated like status 0 and the SMS is requested.
                    int status = header.optInt("status");
                    if (status == 0) {
                        getVerifyCode(phone);
                    } else {
                        // Any non-zero status shows the server's msg text, which optString returns
                        // as an empty string when it is absent.
                        String msg = header.optString("msg");
                        showToast(msg);
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //获取注册数据
    private void getHttpData() {
        // Each check shows one toast and stops at the first failure, in this order: network, phone
        // pattern, code, password, confirmation, equality of the two passwords, then the terms
        // checkbox.
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("网络异常！");
            closeDialog();
        } else {
            String phone = phoneEt.getText().toString();
            if (!CommonUtils.matchMobilePhone(phone)) {
                showToast("手机号码有误");
            } else {
                String verifyCode = verifyCodeEt.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请输入验证码");
                } else {
                    String passwd = passwdEt.getText().toString();
                    if (TextUtils.isEmpty(passwd)) {
                        showToast("请输入密码");
                    } else {
                        String comfirmPasswd = comfirmPasswdEt.getText().toString();
                        if (TextUtils.isEmpty(comfirmPasswd)) {
                            showToast("请输入确认密码");
                        } else if (!passwd.equals(comfirmPasswd)) {
                            showToast("两次输入密码不一致");
                        } else if (!cb.isChecked()) {
                            showToast("请先同意并接受注册条款");
                        } else {
                            try {
                                UserHttpBiz.Register(this, phone, verifyCode, passwd, comfirmPasswd, new DResponseCallBack<String>() {

                                    @Override
                                    public void Success(String Result) {
                                        showToast(Result);
                                        // On success the server's message is shown, the login
                                        // screen opens, and this activity finishes so that back
                                        // does not return to the filled form.
                                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                        finish();
                                    }


                                    @Override
                                    public void Fail(String ErrMsg) {
                                        showToast(ErrMsg);
                                        // A failed registration clears the code and both password
                                        // fields but keeps the phone number.
                                        refreshViews();
                                    }
                                });
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void getVerifyCode(String phone) {
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("网络异常！");
        } else if (CommonUtils.matchMobilePhone(phone)) {
            // The button is disabled and message 0 starts the countdown before the SMS request is
            // sent, so the button cannot be tapped for another code while the countdown runs.
            verifyBut.setEnabled(false);
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            showToast("获取验证码");
            try {
                CommonHttpBiz.SendSMS(phone, SMSType.REGISTER, new DResponseCallBack<String>() {

                    @Override
                    public void Success(String Result) {
                        timecode = Result;
                        LogUtils.i("yz", "返回的验证码为===========");
                    }


                    @Override
                    public void Fail(String ErrMsg) {
                        showToast(ErrMsg);
                        // Stops the countdown and restores the button so the user can request a
                        // new code right away.
                        handler.removeMessages(1);
                        countdown = 120;
                        verifyBut.setEnabled(true);
                        verifyBut.setText("发送验证码");
                        timecode = "";
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (!CommonUtils.matchMobilePhone(phone)) {
            showToast("没有预留手机号码");
        }
    }

    private void refreshViews() {
        verifyCodeEt.setText("");
        passwdEt.setText("");
        comfirmPasswdEt.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting -1 makes the next tick skip its work without rescheduling, so the countdown
        // chain ends and the button is not touched after the activity is destroyed.
        countdown = -1;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 shows 120 and schedules the first tick one second later.
                case 0:
                    verifyBut.setText("120");
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;

                case 1:
                    // Trace: the first tick shows 120 and leaves 119, and ticks follow once a
                    // second until the one showing 1 leaves 0. Since 0 is not above 0, countdown
                    // is reset to 120 and the button is re-enabled, about 120 seconds after
                    // message 0, with 120 shown for the first two seconds.
                    if (countdown != -1) {
                        verifyBut.setText(countdown + "");
                        countdown -= 1;
                        if (countdown > 0) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            countdown = 120;
                            verifyBut.setEnabled(true);
                            verifyBut.setText("发送验证码");
                            // Expiry clears timecode so that no earlier SMS result is kept once
                            // the user must request a new code.
                            timecode = "";
                            showToast("验证超时，请重新获取");
                        }
                    }
                    break;
            }
        }
    };
}
