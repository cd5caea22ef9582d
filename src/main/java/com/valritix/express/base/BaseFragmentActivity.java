/*
 * Base FragmentActivity with a lighter setup than the plain activity base: onCreate calls initView
 * then setData, clicks reach widgetClick only when CommonUtils.isFastClick returns false, resume
 * and pause are reported to StatService, and one progress dialog is shared by showDialog and
 * closeDialog. No broadcast receiver or title bar is handled here.
 */
package com.valritix.express.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.widgets.CustomProgressDialog;

/**
 * 功能描述：BaseFragmentActivity 基类，抽取
 */
@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected CustomProgressDialog _customProgressDialog;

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
	public void onClick(View v) {
		if (!CommonUtils.isFastClick()) {
			widgetClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before setData, so views found in initView are ready when setData runs.
		initView();
		setData();
	}

	/** 初始化控件 子类必须实现,做findviewbyid等操作 */
	public abstract void initView();

	/** 获取和设置参数 */
	public abstract void setData();

	/** 点击事件 */
	public abstract void widgetClick(View v);

	/** 显示Toast吐丝 */
	public void showToast(int resid) {
		Toast.makeText(this, getText(resid), Toast.LENGTH_LONG).show();
	}

	/** 显示Toast吐丝 */
	public void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 显示进度对话框 */
	public void showDialog(String message, boolean backAble) {
		// Repeated calls while the dialog is showing are ignored, so the first message stays.
		if (_customProgressDialog == null || !_customProgressDialog.isShowing()) {
			_customProgressDialog = CustomProgressDialog.createDialog(this);
			_customProgressDialog.setCanceledOnTouchOutside(backAble);
			_customProgressDialog.setMessage(message);
			_customProgressDialog.show();
		}
	}

	/** 关闭进度对话框 */
	public void closeDialog() {
		if (_customProgressDialog != null) {
			try {
				_customProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
