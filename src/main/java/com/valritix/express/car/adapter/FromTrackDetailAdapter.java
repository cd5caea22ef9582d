/*
 * Shows a list of TrackDetailEntity, one row per entry. Each row is a single text made of the date
 * and the track value joined by two spaces. The adapter keeps the caller's list reference, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.valritix.express.car.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.car.entity.TrackDetailEntity;

import java.util.List;

/**
 * 轨迹明细：每天一行，日期和轨迹内容
 */
public class FromTrackDetailAdapter extends BaseAdapter {
	private List<TrackDetailEntity> data;

	public FromTrackDetailAdapter(List<TrackDetailEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; recycled rows just have
			// their text replaced.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_track_detai_list, null);
		}
		TrackDetailEntity entity = data.get(position);
		((TextView) convertView.findViewById(R.id.form_track_detail_list_item))
				.setText(entity.getDate() + "  " + entity.getTrackValue());
		return convertView;
	}
}
