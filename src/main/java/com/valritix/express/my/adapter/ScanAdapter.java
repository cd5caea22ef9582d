/*
 * Lists product properties as name/value rows in a ListView. updateList swaps in a new list and
 * asks the view to redraw; until then the adapter shows an empty list.
 */
package com.valritix.express.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.my.entity.ScanListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性列表：属性名和属性值
 */
public class ScanAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount works before the first updateList; a null list passed to updateList
	 * would make getCount throw.
	 */
	private List<ScanListEntity> list = new ArrayList<ScanListEntity>();

	public ScanAdapter(Context context) {
		this.context = context;
	}

	public void updateList(List<ScanListEntity> list) {
		this.list = list;
		// The list is stored, not copied, and the view is refreshed right away.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params on the row's root are dropped; reused
			// rows only get new text.
			convertView = LayoutInflater.from(context).inflate(R.layout.scan_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getProName());
		((TextView) convertView.findViewById(R.id.values)).setText(list.get(position).getProValue());
		return convertView;
	}
}
