/*
 * Base fragment mirroring the activity base: once the host activity exists, onActivityCreated
 * registers a receiver for "com.express.ui.time.out" on that activity with a Handler that shows
 * timeout and error toasts, then calls initView and setData. The context for toasts, the dialog
 * and the title bar all comes from getActivity(), so these helpers assume the fragment is
 * attached.
 */
package com.valritix.express.base;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.valritix.express.R;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.constants.Constants;
import com.valritix.express.receiver.HttpFailedBroadCast;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.widgets.CustomProgressDialog;

/**
 * 功能描述：BaseFragment 基类，抽取
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** 自定义进度条 */
	private CustomProgressDialog _customProgressDialog;
	/** 标题栏 */
	protected TitleBar titleBar;
	/** http请求超时的广播接收者 */
	private HttpFailedBroadCast httpFailedBroadCast;
	/**
	 * NOTIFY_UI_HTTP_TIME_OUT_KEY_CODE loops back through notifyUIHttpTimeOut, which posts
	 * HTTP_TIME_OUT_HANDLER so the timeout toast appears on the next message.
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

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// 取消接口请求异常广播
		super.onDestroy();
		if (httpFailedBroadCast != null) {
			// The receiver was registered on the activity, so it must be unregistered from that
			// same activity.
			getActivity().unregisterReceiver(httpFailedBroadCast);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册接口请求异常广播
		httpFailedBroadCast = new HttpFailedBroadCast(getActivity(), mHandler);
		// Registration happens here because getActivity() supplies the receiver's context and the
		// context it is registered on.
		getActivity().registerReceiver(httpFailedBroadCast,
				new IntentFilter("com.express.ui.time.out"));
		initTitleBar();
		setData();
	}

	/** 初始化标题栏 */
	public void initTitleBar() {
		initView();
		// Looks up title_bar in the activity's view tree, not the fragment's own layout, so the
		// bar belongs to the host; initView runs first.
		titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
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
	public abstract void initView();

	/** 获取和设置参数 */
	public abstract void setData();

	/** 点击事件 */
	public abstract void widgetClick(View v);

	/** 显示进度对话框 */
	public void showDialog(String message, boolean backAble) {
		// Only builds a new dialog when none is showing; a call during a visible dialog is
		// ignored, message included.
		if (_customProgressDialog == null || !_customProgressDialog.isShowing()) {
			_customProgressDialog = CustomProgressDialog
					.createDialog(getActivity());
			_customProgressDialog.setCanceledOnTouchOutside(backAble);
			_customProgressDialog.setMessage(message);
			_customProgressDialog.show();
		}
	}

	/** 显示Toast吐丝 */
	public void showToast(int resid) {
		Toast.makeText(getActivity(), getText(resid), Toast.LENGTH_LONG).show();
	}

	/** 显示Toast吐丝 */
	public void showToast(String str) {
		Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 关闭进度对话框 */
	public void closeDialog() {
		if (_customProgressDialog != null) {
			try {
				// Exceptions from dismiss are printed and not rethrown.
				_customProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Debounces through CommonUtils.isFastClick before handing the view to widgetClick.
		if (!CommonUtils.isFastClick()) {
			widgetClick(v);
		}
	}

	public void notifyUIHttpTimeOut() {
		mHandler.sendEmptyMessage(Constants.HTTP_TIME_OUT_HANDLER);
	}

}
