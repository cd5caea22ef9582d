/*
 * Shows balance records from ReceivePayBillEventEntity in list rows with comment, date and a
 * signed amount colored by its sign. It reuses the point-detail row layout and caches its three
 * TextViews in a ViewHolder kept as the row's tag, inflating only when no recycled view is given.
 */
package com.valritix.express.my.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.my.entity.ReceivePayBillEventEntity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ReceivePayBillAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes to this list are what getCount and getView read.
	 */
	private List<ReceivePayBillEventEntity> list;
	
	public ReceivePayBillAdapter(List<ReceivePayBillEventEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return	list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_point_detail_listview_item, null);
			v.eventTextView = (TextView) convertView.findViewById(R.id.item_my_point_event);
			v.dateTextView = (TextView) convertView.findViewById(R.id.item_my_point_time);
			v.markTextView = (TextView) convertView.findViewById(R.id.item_my_point_number);
			convertView.setTag(v);
		}else {
			v = (ViewHolder) convertView.getTag();
		}
		
		ReceivePayBillEventEntity entity = list.get(position);
		
		v.eventTextView.setText(entity.getComment());
		v.dateTextView.setText(entity.getDate());
		// The balance change is parsed as a number to choose the sign and color, so it must be
		// numeric. "12.5" shows "+12.5" in the first color, while "-8" or "0" keep their text and
		// the second color. The color is set on both branches because a recycled row still carries
		// the color from its previous use.
		String pointStr = entity.getBalance();
		if (Double.valueOf(pointStr) > 0) {
			pointStr = "+" + pointStr;
			v.markTextView.setTextColor(Color.parseColor("#27AE61"));
		}else{
			v.markTextView.setTextColor(Color.parseColor("#FC5E70"));
		}
		v.markTextView.setText(pointStr);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView eventTextView;
		private TextView dateTextView;
		private TextView markTextView;
	}

}
