/*
 * A progress dialog built only through createDialog, which applies the CustomProgressDialog style
 * and sets the layout before returning, so setMessage can always find its text view.
 */
package com.valritix.express.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valritix.express.R;

/**
 * 加载中对话框：转动的进度条加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}

	/** 设置提示文字，为空时不显示 */
	public void setMessage(String message) {
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(message);
		tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
