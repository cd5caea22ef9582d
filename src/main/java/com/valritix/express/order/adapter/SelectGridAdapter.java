/*
 * One grid cell per item, labelled through the subclass's label method, with the cell at the
 * selected position drawn white on green and the rest dark on white. The caller's list is held as
 * given, not copied, so changes to it show once the adapter is notified.
 */
package com.valritix.express.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;

import java.util.List;

/**
 * 订单筛选的格子：一项一格，选中项高亮
 */
public abstract class SelectGridAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> data;
	private int selected;

	public SelectGridAdapter(Context context, List<T> data, int selectedPosition) {
		this.context = context;
		this.data = data;
		this.selected = selectedPosition;
	}

	protected abstract String label(T item);

	/**
	 * Only stores the position; cells already drawn keep their colours until the grid redraws, for
	 * example after notifyDataSetChanged. A position outside the list highlights nothing.
	 */
	public void setSeclection(int position) {
		selected = position;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.express_company_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.show_name);
		name.setText(label(data.get(position)));
		// Both colours are set on every call because a recycled convertView still carries the
		// previous cell's highlight.
		name.setTextColor(position == selected ? Color.WHITE : Color.parseColor("#333333"));
		name.setBackgroundColor(position == selected ? Color.parseColor("#27AE61") : Color.WHITE);
		return convertView;
	}
}
