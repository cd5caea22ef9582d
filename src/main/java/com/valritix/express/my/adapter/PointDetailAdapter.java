/*
 * Fills list rows from MyPointEventEntity records, showing each record's comment, date and a
 * signed point value colored by its sign. Rows are inflated from the point-detail row layout only
 * when the list view passes no recycled view. The three TextViews are cached in a ViewHolder set
 * as the view's tag, and that holder is reused on later calls.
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
import com.valritix.express.my.entity.MyPointEventEntity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PointDetailAdapter extends BaseAdapter {
	private List<MyPointEventEntity> pointEventList;
	
	public PointDetailAdapter(List<MyPointEventEntity> pointEventList) {
		this.pointEventList = pointEventList;
	}

	@Override
	public int getCount() {
		return pointEventList.size();
	}

	@Override
	public Object getItem(int position) {
		return	pointEventList.get(position);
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
		
		MyPointEventEntity entity = pointEventList.get(position);
		
		v.eventTextView.setText(entity.getComment());
		v.dateTextView.setText(entity.getDate());
		String pointStr = entity.getPoint();
		// getPoint must hold a numeric string, since Double.valueOf parses it. Positive values get
		// a plus sign and the first color, so "5" becomes "+5". Zero and negative values keep
		// their text and take the second color, so "-3" shows "-3" and "0" shows "0".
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
