/*
 * Static helpers whose state lives in two static fields: the time of the last accepted click,
 * which debounces taps across the whole app, and the single progress dialog that showDialog opens
 * and closeDialog ends.
 */
package com.valritix.express.utils;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valritix.express.config.SPManager;
import com.valritix.express.widgets.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Starts 1000 ms in the past, so the first tap after start-up is never taken as a repeat.
	 */
	private static long lastClickTime = -1000;
	private static CustomProgressDialog progressDialog;

	/** 500毫秒内的重复点击 */
	public static boolean isFastClick() {
		long time = SystemClock.uptimeMillis();
		long interval = time - lastClickTime;
		// Only accepted clicks move lastClickTime, so taps stay rejected until 500 ms after the
		// last accepted one, not the last tap; a negative interval counts as a new click.
		if (interval >= 0 && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 手机号码：1开头，第二位3-9，共11位数字 */
	public static boolean matchMobilePhone(String phone) {
		// matches needs the whole string to fit, so a leading +86 or any spaces fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static JSONObject GetJsonObject(JSONArray array, int i) throws JSONException {
		return array.getJSONObject(i);
	}

	/** 不在Activity中时使用的进度对话框 */
	public static void showDialog(String msg, boolean cancelable, Context context) {
		// While a dialog is showing a later call does nothing, so the first message stays.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setCanceledOnTouchOutside(cancelable);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	public static void closeDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is cleared even if dismiss threw, so the next showDialog always builds a new
		// dialog.
		progressDialog = null;
	}

	/** 是否已设置默认车辆 */
	public static boolean haveDefaultVehicle(Context context) {
		return !TextUtils.isEmpty(SPManager.getInstance(context).getDefaultVehicleId());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 按所有行的高度设置ListView的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// measure(0, 0) measures each row without limits; n rows have n - 1 dividers between them,
		// e.g. three 50 px rows with 2 px dividers give 154.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
