/*
 * Forwards HTTP failure events to a screen's Handler and shows a forced re-login dialog. The
 * context and handler given to the constructor are used by the methods. onReceive turns a timeout
 * broadcast into a handler message, notifyUIErrorCode posts an error text, and notifyReLogin
 * builds the dialog on myContext.
 */
package com.valritix.express.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.valritix.express.Application.ExpressApplication;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.constants.Constants;
import com.valritix.express.login.LoginActivity;
import com.valritix.express.widgets.CustomDialog;

/**
 * Http请求失败广播
 */
public class HttpFailedBroadCast extends BroadcastReceiver {

	private Handler myHandler;
	private Context myContext;

	public HttpFailedBroadCast(Context context, Handler handler) {
		myContext = context;
		myHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing Constants.BROADCASE_KEY extra reads as -1 and is ignored, as is every code
		// other than the timeout one.
		switch (intent.getIntExtra(Constants.BROADCASE_KEY, -1)) {
		case Constants.BROADCASE_KEY_TIME_OUT_ERROR:
			Message msgNetwork = new Message();
			msgNetwork.what = Constants.NOTIFY_UI_HTTP_TIME_OUT_KEY_CODE;
			myHandler.sendMessage(msgNetwork);
			break;

		default:
			break;
		}
	}

	/**
	 * 通知界面错误信息
	 * 
	 * @param rspMsg
	 */
	public void notifyUIErrorCode(String rspMsg) {
		Message msg = new Message();
		msg.what = Constants.SHOW_ERROR_CODE_HANDLER;
		// The text travels in obj, so the handler must read obj of SHOW_ERROR_CODE_HANDLER
		// messages as a String.
		msg.obj = rspMsg;
		myHandler.sendMessage(msg);
	}

	/**
	 * 提示重新登录
	 */
	public void notifyReLogin(String alertTxt) {
		final CustomDialog builder = new CustomDialog(myContext);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {// 返回键不关闭提示框，只能通过确认按钮退出登录
				case KeyEvent.KEYCODE_BACK:
					if (builder != null && builder.isShowing()) {
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		builder.setCanceledOnTouchOutside(false);// 点击提示框外部不关闭
		builder.setTitle("温馨提示");
		builder.setMessage(alertTxt);
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog, pops activities through the application's
				// activity manager with MainActivity.class, and then opens LoginActivity from
				// myContext.
				builder.dismiss();
				ExpressApplication.getInstance().getActivityManager()
						.popAllActivity(MainActivity.class);
				myContext.startActivity(new Intent(myContext, LoginActivity.class));
			}
		});
		// With no negative button, outside touches ignored and the back key consumed, confirming
		// is the only way to leave the dialog.
		builder.setNegativeIsShow(false);
		builder.show();
	}
}
