/*
 * Shows each dictionary entry as a check box in a grid and keeps a single selection in a map from
 * position to checked flag, all false at the start. Checking a box sets only that position true,
 * sends STAFF_TYPE with the entry's name to the handler and redraws so the other boxes appear
 * unchecked. getList and getMap hand out the live list and map.
 */
package com.valritix.express.home.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valritix.express.R;
import com.valritix.express.constants.Constants;
import com.valritix.express.home.entity.DictEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 用户类型适配
 */
public class StaffTypeAdapter extends BaseAdapter {

	private List<DictEntity> list = null;
	/**
	 * Entries are made only in the constructor, one per list index at that time; getView unboxes
	 * the value for its position, so each shown position needs an entry.
	 */
	private HashMap<Integer, Boolean> map = null;
	private Handler handler;

	public StaffTypeAdapter(List<DictEntity> list, Handler handler) {
		this.list = list;
		map = new HashMap<Integer, Boolean>();

		for (int i = 0; i < list.size(); i++)
			map.put(i, false);
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int tempPosition = position;
		ViewHolder v = null;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.staff_type_gridview_item, null);
			v.cb = (CheckBox) convertView.findViewById(R.id.cb_type);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		v.cb.setText(list.get(position).getDictName());
		// A recycled row still has the listener of its old position, so it is dropped before the
		// check state is set. Unboxing the map value needs an entry for this position.
		v.cb.setOnCheckedChangeListener(null);
		v.cb.setChecked(map.get(position));
		v.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// single choice: check this item, uncheck all others
				if (isChecked) {
					// With three entries and a tap on position 1, the map becomes false, true,
					// false and exactly one message is sent, carrying the name of entry 1.
					for (int i = 0; i < map.size(); i++) {
						if (tempPosition == i) {
							map.put(i, true);
							Message msg = new Message();
							msg.what = Constants.STAFF_TYPE;
							msg.obj = list.get(i).getDictName();
							handler.sendMessage(msg);
						} else
							map.put(i, false);
					}
					// The redraw rebinds every row from the map; since getView detaches the
					// listener before setChecked, unchecking the other boxes fires no callbacks.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	public List<DictEntity> getList() {
		return list;
	}

	public HashMap<Integer, Boolean> getMap() {
		return map;
	}

	private class ViewHolder {
		private CheckBox cb;
	}
}
