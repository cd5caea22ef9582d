/*
 * Bottom-anchored popup whose layout and clickable ids are chosen by the constructor; all listed
 * buttons share one listener, which tells them apart by view id. Subclasses pass their own layout
 * and ids through the package-private constructor.
 */
package com.valritix.express.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valritix.express.R;

/** 底部弹出的省/市/区县选择框; 取消、完成交给调用者的监听 */
public class MyPop extends PopupWindow {

	private final View anchor;

	public MyPop(Activity context, View anchor, View.OnClickListener itemsOnClick) {
		this(context, anchor, itemsOnClick, R.layout.my_pop_layout, R.id.pop_cancle, R.id.pop_finish);
	}

	MyPop(Activity context, View anchor, View.OnClickListener itemsOnClick, int layout, int... clickIds) {
		// The last true makes the popup focusable, so it takes key and touch input while open.
		super(LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.anchor = anchor;
		for (int id : clickIds) {
			// Every listed id must exist in the layout, otherwise findViewById returns null here.
			getContentView().findViewById(id).setOnClickListener(itemsOnClick);
		}
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showPopupWindow() {
		// Calling this again while the popup is shown does nothing.
		if (!isShowing()) {
			showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
}
