/*
 * Binds a list of MyHongbaoEventEntity records to list rows, one row per record, showing each
 * record's comment, date and award amount. getView inflates the shared point-detail row layout
 * only when the list view passes no recycled view. It caches the three TextViews in a ViewHolder
 * stored as the view's tag, so recycled rows skip the findViewById lookups.
 */
package com.valritix.express.my.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.my.entity.MyHongbaoEventEntity;

import java.util.List;

public class HongBaoDetailAdapter extends BaseAdapter {
	/**
	 * Held by reference and read on every getCount and getView call, so changes to this list show
	 * once the adapter is told the data changed.
	 */
	private List<MyHongbaoEventEntity> list;
	
	public HongBaoDetailAdapter(List<MyHongbaoEventEntity> list) {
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
		// The id is just the position, so an id does not follow its record if the list is
		// reordered.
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
		Log.i("gtpazx111", "position = " + position);
		
		MyHongbaoEventEntity entity = list.get(position);
		
		v.eventTextView.setText(entity.getComment());
		v.dateTextView.setText(entity.getDate());
		// The amount is shown with the suffix 元 appended; an amount of 5 reads "5元".
		v.markTextView.setText(entity.getAwardAmount() + "元");
		return convertView;
	}
	
	private class ViewHolder{
		private TextView eventTextView;
		private TextView dateTextView;
		private TextView markTextView;
	}

}
