/*
 * Drop-down list of text items shown under an anchor view; item clicks go to the caller's
 * listener, and the keyboard of the linked EditText is closed before the list opens.
 */
package com.valritix.express.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valritix.express.R;

import java.util.ArrayList;
import java.util.List;

/** 搜索框下方弹出的历史记录列表 */
public class SearchPop extends PopupWindow {

	private final EditText editText;
	private final View anchor;

	public SearchPop(Activity context, EditText editText, AdapterView.OnItemClickListener listener,
			List<String> items, View anchor) {
		// The popup fills the width, wraps the list's height and is focusable.
		super(LayoutInflater.from(context).inflate(R.layout.spinner_item_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.editText = editText;
		this.anchor = anchor;
		ListView list = (ListView) getContentView().findViewById(R.id.status_listview);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_layout, R.id.show_title,
				new ArrayList<String>(items)));
		list.setOnItemClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showPopupWindow() {
		((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// The keyboard has just been closed through the EditText's window token, so the list opens
		// with no keyboard over it.
		showAsDropDown(anchor);
	}
}
