/*
 * Base activity that gives each subclass shared plumbing: onCreate registers a receiver for the
 * "com.express.ui.time.out" broadcast with a Handler that turns messages into timeout or error
 * toasts, then calls initViews and setData in that order. It also reports resume and pause to
 * StatService, debounces clicks before widgetClick, and keeps one progress dialog used by
 * showDialog and closeDialog.
 */
package com.valritix.express.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.valritix.express.Application.ExpressApplication;
import com.valritix.express.R;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.constants.Constants;
import com.valritix.express.receiver.HttpFailedBroadCast;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.widgets.CustomProgressDialog;

/**
 * 功能描述：activity 基类，抽取
 */
public abstract class BaseActivity extends Activity implements
				View.OnClickListener {

	/**
	 * Created with no Looper argument, so it runs messages on the thread that constructs the
	 * activity. A NOTIFY_UI_HTTP_TIME_OUT_KEY_CODE message is not shown directly:
	 * notifyUIHttpTimeOut posts HTTP_TIME_OUT_HANDLER, which the next pass turns into the timeout
	 * toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case Constants.HTTP_TIME_OUT_HANDLER:
					showToast(R.string.httpqqcs);
					break;
				case Constants.SHOW_ERROR_CODE_HANDLER:
					showToast("" + msg.obj);
					break;
				case Constants.NOTIFY_UI_HTTP_TIME_OUT_KEY_CODE:
					notifyUIHttpTimeOut();
					break;
			}

		};
	};

	/** 输入法管理器 */
	protected InputMethodManager inputMethodManager;

	/** 自定义进度条 */
	protected CustomProgressDialog _customProgressDialog;
	/** 标题栏 */
	protected TitleBar titleBar;
	/** http请求超时的广播接收者 */
	private HttpFailedBroadCast httpFailedBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 输入管理器
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 注册接口请求异常广播
		httpFailedBroadCast = new HttpFailedBroadCast(this, mHandler);
		LogUtils.i("yz", "getInstance==>" + ExpressApplication.getInstance());
		LogUtils.i("yz", "getInstance==>" + "com.express.ui.time.out");
		// Registered with this activity and removed in onDestroy, so the receiver lives only as
		// long as the activity.
		registerReceiver(httpFailedBroadCast, new IntentFilter("com.express.ui.time.out"));
		// 当前页面初始化
		initTitleBar();
		// 页面数据初始化
		setData();
	}

	@Override
	protected void onDestroy() {
		if (httpFailedBroadCast != null) {
			unregisterReceiver(httpFailedBroadCast);
		}
		super.onDestroy();
	}

	/** 初始化标题栏 */
	public void initTitleBar() {
		// initViews runs before the title_bar lookup, so a content view it sets is already in
		// place; if no view has that id, titleBar stays null, which ShowTitleBar and hideTitleBar
		// tolerate.
		initViews();
		titleBar = (TitleBar) findViewById(R.id.title_bar);
	}

	/** 显示标题栏 */
	public void ShowTitleBar() {
		if (null != titleBar)
			titleBar.setVisibility(View.VISIBLE);
	}

	/** 隐藏标题栏 */
	public void hideTitleBar() {
		if (null != titleBar)
			titleBar.setVisibility(View.GONE);
	}

	/** 初始化控件 子类必须实现,做findviewbyid等操作 */
	protected abstract void initViews();

	/** 获取和设置参数 */
	protected abstract void setData();

	/** 点击事件 */
	public abstract void widgetClick(View v);

	/** 隐藏软键盘 */
	protected void hideSoftKeyboard() {
		// Skips the call when the window already asks for a hidden keyboard, and needs a focused
		// view because its window token identifies the window to the input method manager.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/** 显示进度对话框 */
	public void showDialog(String message, boolean backAble) {
		// A new dialog is built only when none is showing, so a second call while one is up keeps
		// the first message and backAble setting.
		if (_customProgressDialog == null || !_customProgressDialog.isShowing()) {
			_customProgressDialog = CustomProgressDialog.createDialog(this);
			_customProgressDialog.setCanceledOnTouchOutside(backAble);
			_customProgressDialog.setMessage(message);
			_customProgressDialog.show();
		}
	}

	/** 显示Toast吐丝 */
	public void showToast(int resid) {
		Toast.makeText(this, getText(resid), Toast.LENGTH_LONG).show();
	}

	/** 显示Toast吐丝 */
	public void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 关闭进度对话框 */
	public void closeDialog() {
		if (_customProgressDialog != null) {
			try {
				// Errors from dismiss are printed and swallowed; the field keeps the old dialog,
				// which showDialog replaces once it is no longer showing.
				_customProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastClick()) {
			widgetClick(v);
		}
	}

	public void notifyUIHttpTimeOut() {
		mHandler.sendEmptyMessage(Constants.HTTP_TIME_OUT_HANDLER);
	}

}
