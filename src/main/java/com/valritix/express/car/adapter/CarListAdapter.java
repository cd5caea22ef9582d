/*
 * Binds a list of CarEntity rows into a ListView item layout and turns each row's checkbox into a
 * single-choice picker of the default vehicle. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, then fills the text and icon from the entity. It reads each row's check
 * state from the isSelected map, which it shares with the caller. A click rewrites that map so
 * only the tapped position is true, redraws the list, stores the chosen car's oid, logo type and
 * plate in SPManager, then sends SET_DEFAULT_VEHICLE with the position to the caller's handler.
 */
package com.valritix.express.car.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;

import java.util.HashMap;
import java.util.List;

public class CarListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller must call notifyDataSetChanged after changing
	 * the list.
	 */
	private List<CarEntity> carList;
	/**
	 * Maps list position to checked state; the click handler writes into this same map object, so
	 * the caller sees the selection too.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Handler handler;

	public CarListAdapter(List<CarEntity> carList,
			HashMap<Integer, Boolean> isSelected, Handler handler) {
		this.carList = carList;
		this.isSelected = isSelected;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Context context = parent.getContext();

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.default_vehicle_listview_item, null);

			viewHolder.carNumTv = (TextView) convertView
					.findViewById(R.id.item_carnum_tv);
			viewHolder.carTypeImg = (ImageView) convertView
					.findViewById(R.id.item_iv);
			viewHolder.holdNameTv = (TextView) convertView
					.findViewById(R.id.client);
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.state);
			viewHolder.locationTv = (TextView) convertView
					.findViewById(R.id.location);
			viewHolder.cb = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CarEntity car = carList.get(position);
		viewHolder.carNumTv.setText(car.getCarNum());
		viewHolder.holdNameTv.setText(car.getHoldName());
		if (TextUtils.isEmpty(car.getPosition())) {
			viewHolder.locationTv.setText("未定位");
		} else {
			viewHolder.locationTv.setText(car.getPosition());
		}

		// 0不在线 1在线
		int state = car.getTransTypeInt();
		// Reset first so a recycled row never keeps the previous car's text when the state is
		// neither 0 nor 1.
		viewHolder.stateTv.setText("未知");
		switch (state) {
		case 0:
			viewHolder.stateTv.setText("不在线");
			break;
		case 1:
			viewHolder.stateTv.setText("在线");
			break;
		}

		int logoType = car.getLogoTypeId();
		// Same reset for the icon: a logo type outside 0 to 5 shows this drawable instead of the
		// one left by a recycled row.
		viewHolder.carTypeImg.setImageResource(R.drawable.default_vehicle);// 默认车辆
		switch (logoType) {
		case 0:// "小型车";
			viewHolder.carTypeImg.setImageResource(R.drawable.default_car_list_car);
			break;
		case 1:// 默认车辆(特殊处理)
			viewHolder.carTypeImg.setImageResource(R.drawable.default_vehicle);
			break;
		case 2:// 轿车;
			viewHolder.carTypeImg.setImageResource(R.drawable.default_car_list_car);
			break;
		case 3:// 客车;
			viewHolder.carTypeImg.setImageResource(R.drawable.default_car_list_van);
			break;
		case 4:// 货车;
			viewHolder.carTypeImg.setImageResource(R.drawable.default_car_list_truck);
			break;
		case 5:// "电动车";
			viewHolder.carTypeImg.setImageResource(R.drawable.default_car_list_ele);
			break;
		}

		// 根据isSelected来设置checkbox的选中状况
		if (isSelected.get(position) != null) {
			// Reached only when the map has an entry for this position, since unboxing a missing
			// entry would throw a NullPointerException.
			viewHolder.cb.setChecked(isSelected.get(position));
		}
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {

			// 单选：清除其他选中项，保存为默认车辆并通知handler
			@Override
			public void onClick(View view) {
				for (Integer index : isSelected.keySet()) {
					isSelected.put(index, false);
				}
				// Example: with entries {0:true, 2:false}, tapping row 2 gives {0:false, 2:true};
				// positions never put into the map stay absent.
				isSelected.put(position, true);
				// Redraws the visible rows so the previously checked box turns off.
				CarListAdapter.this.notifyDataSetChanged();
				SPManager sp = SPManager.getInstance(context);
				sp.setDefaultVehicleId(car.getOid());
				sp.setDefaultVehicleLogoType(car.getLogoTypeId());
				sp.setDefaultVehicleCarNum(car.getCarNum());
				Message msg = new Message();
				msg.what = Constants.SET_DEFAULT_VEHICLE;
				// The position is boxed into an Integer for the handler to read back.
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView carNumTv;
		ImageView carTypeImg;
		TextView holdNameTv;
		TextView locationTv;
		TextView stateTv;
		CheckBox cb;
	}
}
