/*
 * Feeds a ListView with delivery records, one row per entry, each row showing the record's time
 * and its text; a row view handed back for reuse is refilled rather than inflated again.
 */
package com.valritix.express.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.home.entity.ExpressDeliveryInfoItemEntity;

import java.util.List;

/**
 * 订单详情的配送信息：每条记录的时间和内容
 */
public class OrderDetailDeliveryInfoAdapter extends BaseAdapter {
	/**
	 * Kept by reference exactly as passed and must not be null, since getCount calls size on it
	 * directly.
	 */
	private List<ExpressDeliveryInfoItemEntity> list;

	public OrderDetailDeliveryInfoAdapter(List<ExpressDeliveryInfoItemEntity> list) {
		this.list = list;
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
		// The row position doubles as its id, so an id follows the slot rather than the record if
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout params on the row's root are not applied; reused
			// rows skip this and only get their two texts rewritten.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mypostorder_detail_delivery_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.time)).setText(list.get(position).getTime());
		((TextView) convertView.findViewById(R.id.info)).setText(list.get(position).getInfo());
		return convertView;
	}
}
