/*
 * Shows a vehicle's live position on a Baidu map and draws the path it has taken. getHttpData
 * reads the saved login and default vehicle id and asks the server for the car's data. Its Success
 * callback updates the two status texts, appends the decoded point to list, redraws the path,
 * moves the single marker and starts a reverse geocode whose result recenters the map. The start
 * radio button runs poll, which repeats getHttpData on handler while isStop is false; the stop
 * button and onDestroy set isStop. onDestroy releases the icon, map and geocoder and nulls
 * mMapView, which the lifecycle methods and Success check first.
 */
package com.valritix.express.car;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valritix.express.Https.CarHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.common.ui.ZoomControlsView;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆轨迹追踪
 */
public class TrackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnGetGeoCoderResultListener {

	private RadioGroup rg;
	private ImageView cancelTopInfoImg;
	private RelativeLayout carInfoRl;
	/**
	 * poll reads this on each run: false lets the chain post itself again, true makes the next run
	 * end the chain without posting.
	 */
	private boolean isStop = false;// 默认不停止
	// 地图相关
	protected BaiduMap mBaiduMap;
	protected MapView mMapView;
	private ZoomControlsView mZoomControlView;
	// 经纬度点的集合
	private List<LatLng> list = null;
	/**
	 * p is the latest point; list, above, holds every point received since the activity started,
	 * in arrival order, is created on the first reply and is never cleared, so the drawn path
	 * keeps growing.
	 */
	private LatLng p = null;
	private TextView trackStatus;
	private TextView trackLocation;
	/**
	 * Created in setData and destroyed in onDestroy; its reverse-geocode results arrive in
	 * onGetReverseGeoCodeResult because setData registers this activity as the listener.
	 */
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	// 覆盖物
	private MarkerOptions markerOption = null;
	/**
	 * One icon shared by every marker placed; it is recycled in onDestroy, after which Success
	 * returns early because mMapView is null.
	 */
	BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
	/**
	 * The single vehicle marker now on the map; each reply removes it and adds a new one, so only
	 * one is shown.
	 */
	private Marker marker = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.car_track_layout);
		cancelTopInfoImg = (ImageView) findViewById(R.id.car_track_info_cancel);
		rg = (RadioGroup) findViewById(R.id.car_track_rg);
		rg.setOnCheckedChangeListener(this);
		carInfoRl = (RelativeLayout) findViewById(R.id.car_track_info_rl);
		// 地图相关
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);// 隐藏百度的缩放按钮
		// mZoomControlView is bound to the same MapView so it takes the place of the hidden
		// built-in buttons.
		mZoomControlView = (ZoomControlsView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		// 实时状态以及位置信息
		trackStatus = (TextView) findViewById(R.id.track_status);
		trackLocation = (TextView) findViewById(R.id.track_location);

	}

	@Override
	protected void setData() {
		// The right title button fetches one more point at once, whether or not polling runs.
		titleBar.setRightImgLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHttpData();

			}
		});

		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 设置监听
		cancelTopInfoImg.setOnClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// mSearch must exist before the first reply, since Success calls mSearch.reverseGeoCode;
		// creating it here, before getHttpData, keeps that order.
		mSearch.setOnGetGeoCodeResultListener(this);
		// 取得车辆信息
		getHttpData();

	}

	@Override
	public void widgetClick(View v) {
		// Only the close icon is handled: it hides the top info panel and leaves the map and
		// polling as they are.
		switch (v.getId()) {
		case R.id.car_track_info_cancel:
			carInfoRl.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Built without a Looper argument during construction, so it runs on the main thread; poll is
	 * posted to it, and it is handed to CarHttpBiz, whose RUQUEST_NULL message resets both texts
	 * to the unknown-state placeholders.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL:
				trackStatus.setText("状态:未知状态");
				trackLocation.setText("位置:暂无位置信息");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 取得车辆信息
	 */
	private void getHttpData() {
		// Checks run in order: network, user name, password digest, vehicle id. The first that
		// fails shows its toast and sends no request; while polling, that toast repeats on each
		// run as long as the check fails.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			String username = SPManager.getInstance(this).getUserName();
			String userMD5 = SPManager.getInstance(this).getUserMd5();
			// The vehicle comes from the saved default id, not from the intent.
			String carId = SPManager.getInstance(this).getDefaultVehicleId();
			if (TextUtils.isEmpty(username)) {
				showToast("登录数据异常");
			} else if (TextUtils.isEmpty(userMD5)) {
				showToast("登录数据异常");
			} else if (TextUtils.isEmpty(carId)) {
				showToast("未获取到车辆编号");
			} else {
				try {
					CarHttpBiz.getCarInfo(handler, username, userMD5, carId, new DResponseCallBack<CarEntity>() {

						@Override
						public void Success(CarEntity Result) {
							// A reply that comes after onDestroy finds the map released and is dropped.
							if (mMapView == null) {
								return;
							}
							trackStatus.setText("状态:" + Result.getTransType());
							trackLocation.setText("位置:" + Result.getPosition());
							// 构造定位数据
							double x = Result.getLx() / 1E06 + Result.getLo();
							double y = Result.getLy() / 1E06 + Result.getLt();

							// 位置的坐标集合
							if (list == null) {
								list = new ArrayList<>();
								// markerOption is created together with list, so it is non-null
								// whenever the marker is placed below; the same options object is
								// reused and only moved.
								markerOption = new MarkerOptions();
							}
							p = new LatLng(y, x);
							list.add(p);
							// A polyline needs at least two points, so the first reply only places
							// the marker; each later reply adds a new polyline through the whole
							// list, drawn over the earlier ones.
							if (list.size() >= 2) {
								OverlayOptions ooPolyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.basic_green_bg_unpressed)).points(list);
								mBaiduMap.addOverlay(ooPolyline);
							}
							// 在地图上添加Marker，并显示,描绘图层图标
							if (marker != null) {
								// 清除上个覆盖物图标
								marker.remove();
							}
							// The marker is rotated by the reply's getDi value, converted with
							// Float.valueOf.
							marker = (Marker) (mBaiduMap.addOverlay(markerOption.position(p).icon(icon).draggable(false).rotate(Float.valueOf(Result.getDi()))));
							marker.setFlat(true);// 覆盖物保持正视
							// 反地理编码,获取详细地址信息
							mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(p));

						}

						@Override
						public void Fail(String ErrMsg) {
							// A failure only shows the message; list, the path and the marker keep
							// their previous state.
							showToast(ErrMsg);

						}
					});
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only logged: no toast appears and no point is added.
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * 定时刷新
	 */
	private Runnable poll = new Runnable() {

		// This polls every 5 seconds on the main thread until isStop is set.
		@Override
		public void run() {
			// A run that finds isStop true does nothing and posts nothing, which ends the chain.
			if (!isStop) {
				getHttpData();
				handler.postDelayed(this, 5000);
			}

		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.car_track_start:
			isStop = false;
			// Removing any pending run before posting keeps a single chain, so choosing start
			// again does not double the request rate; post runs the first fetch right away rather
			// than after the delay.
			handler.removeCallbacks(poll);
			handler.post(poll);
			break;
		case R.id.car_track_stop:
			// Stop takes effect at the next scheduled run, which returns without fetching; a reply
			// already on its way is still drawn.
			isStop = true;
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting isStop ends the polling.
		isStop = true;
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			// This block runs only while mMapView is non-null, so a second call releases nothing
			// twice; the pending poll is left on handler, but its next run sees isStop and stops.
			icon.recycle();
			mMapView.onDestroy();
			// 释放mSearch等内存资源
			mSearch.destroy();
			mMapView = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		if (mMapView != null) {
			// Forwarded to the map only while it exists, since onDestroy nulls it.
			mMapView.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onPause();
		}

	}

	/**
	 * 地理编码结果的监听
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	/**
	 * 反地理编码结果的监听
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a toast; otherwise the map is centered on the
		// geocoded location of the point just added.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}

	}

}
