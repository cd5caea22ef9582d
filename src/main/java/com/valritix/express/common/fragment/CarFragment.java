/*
 * Shows a four-row vehicle menu and a header with the stored default vehicle's plate and icon.
 * setData fills the ListView from image/text maps, and onItemClick opens one activity per row
 * position. initData copies the GPS mode and default vehicle from SPManager into the header views
 * created in onCreateView. Only the default-vehicle row is started for a result, and a matching
 * result reruns initData so the header refreshes.
 */
package com.valritix.express.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.base.BaseFragment;
import com.valritix.express.car.DefaultVehicleListActivity;
import com.valritix.express.car.FormActivity;
import com.valritix.express.car.PlayBackActivity;
import com.valritix.express.car.TrackActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CarFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	/**
	 * 是否为GPS
	 */
	private LinearLayout haveGPSLayout;
	public TextView carNum;
	public ImageView carImg;
	private SPManager sp;
	private String defaultVehicleCarNum;// 默认车辆车牌号
	private String defaultVehicleId;// 默认车辆id
	private int defaultVehicleLogoType;// 默认车辆图标类型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// carNum and carImg are found here, so initData needs this method to have run first or
		// they are null.
		View v = inflater.inflate(R.layout.main_fragment_car, container, false);
		listview = (ListView) v.findViewById(R.id.main_fragment_car_listview);
		carNum = (TextView) v.findViewById(R.id.car_number);
		carImg = (ImageView) v.findViewById(R.id.car_type_img);

		return v;
	}

	@Override
	public void initView() {
		initData();
	}

	@Override
	public void setData() {
		// Row order is the contract with onItemClick: 0 default vehicle, 1 tracking, 2 playback, 3
		// report. Reordering rows without changing the switch opens the wrong screen.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.default_vehicle);
		map.put("tv", "选择默认车辆");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.track);
		map1.put("tv", "车辆跟踪");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.playback);
		map2.put("tv", "轨迹回放");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", R.drawable.form);
		map3.put("tv", "报表");
		list.add(map3);

		// The from and to arrays pair by index: "img", a drawable id, binds to the item ImageView
		// and "tv" binds to the item TextView.
		SimpleAdapter mAdapter = new SimpleAdapter(getActivity(), list,
				R.layout.my_fragment_car_listview_item, new String[] { "img",
						"tv" }, new int[] { R.id.my_fragment_car_listview_item_iv,
						R.id.my_fragment_car_listview_item_tv });
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivityForResult(new Intent(getActivity(),
					DefaultVehicleListActivity.class), Constants.CAR_REQUEST);
			break;
		case 1:
			startActivity(new Intent(getActivity(), TrackActivity.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(), PlayBackActivity.class));
			break;
		case 3:
			startActivity(new Intent(getActivity(), FormActivity.class));
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match, so a back press or any other result leaves the header unchanged.
		if (requestCode == Constants.CAR_REQUEST && resultCode == Constants.CAR_RESULT) {
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		sp = SPManager.getInstance(getActivity());

		String GPSStatus = sp.getGPS();

		// The header is updated only when the stored mode, upper-cased, equals "GPS". Any other
		// mode leaves carNum and carImg as they were. getGPS must return non-null because
		// toUpperCase is called on it directly.
		if (GPSStatus.toUpperCase().equals("GPS")) {

			defaultVehicleCarNum = sp.getDefaultVehicleCarNum();
			defaultVehicleLogoType = sp.getDefaultVehicleLogoType();

			if (!TextUtils.isEmpty(defaultVehicleCarNum)) {

				carNum.setText(defaultVehicleCarNum);

				// Types 0 to 2 share the small car icon, 3 is a van, 4 a truck and 5 an electric
				// car. Any other value keeps the previous image.
				switch (defaultVehicleLogoType) {
				case 0:
					carImg.setImageResource(R.drawable.small_car);
					break;
				case 1:
					carImg.setImageResource(R.drawable.small_car);

					break;
				case 2:
					carImg.setImageResource(R.drawable.small_car);

					break;
				case 3:
					carImg.setImageResource(R.drawable.van);

					break;
				case 4:

					carImg.setImageResource(R.drawable.truck);
					break;
				case 5:
					carImg.setImageResource(R.drawable.electric_car);

				default:
					break;
				}

			} else {
				// With no stored plate the icon is cleared, so an earlier vehicle's image does not
				// linger.
				carNum.setText("暂无默认车辆");

				carImg.setImageDrawable(null);
			}

		} 

	}
}
