/*
 * Shows an order's contact details and a Baidu map with markers for its delivery point, its
 * receive point and the device's first location fix. The intent's flags value chooses the mode.
 * With 3, the order comes from the "data" extra and the page becomes a view-map screen. Otherwise
 * it comes from "result", where 1 shows receive-order success and 2 shows take-order success. The
 * location client is registered and started in initViews and stopped in onStop, and the MapView
 * follows the activity's resume, pause and destroy.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.common.ui.ZoomControlsView;
import com.valritix.express.order.entity.OrderListEntity;

/**
 * 领取订单成功后看取件地图
 *
 */
public class TakeDeliverySuccessActivity extends BaseActivity {
	private OrderListEntity Result;
	private LinearLayout user_name_layout;
	private TitleBar titleBar;
	private BaiduMap bdMap;
	private MapView mMapView = null;
	private RelativeLayout backLayout;
	private ZoomControlsView mZoomControlView;
	private TextView user_name_show; 
	private TextView user_phone_number;
	private TextView take_distance_show;
	private TextView take_address_show;
	private Button continue_take; 
	private Button contact_custom;
	//用于定位当前位置
	private LocationClient mLocationClient;
	//获取定位到的数据
	public MyLocationListener mMyLocationListener;
	//获取定位后的纬度
	public double LocalLatitude;
	//获取定位后的经度
	public double LocalLongitude;
	/**
	 * Set to 1 after the first fix, so only one location marker is drawn even though fixes keep
	 * arriving every second.
	 */
	private int located = 0;
	
	private Handler handler = new Handler();

	@Override
	protected void initViews() {
		setContentView(R.layout.take_delivery_success_layout);
		//初始化mLocationClient
		mLocationClient = new LocationClient(this.getApplicationContext());
		//获取数据通过定位对象的监听器
		mMyLocationListener = new MyLocationListener();
		//然后注册到定位监听器
		mLocationClient.registerLocationListener(mMyLocationListener);
		//标题栏
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.selector_back_button);
		titleBar.setTitleColor(Color.parseColor("#000000"));
	    backLayout = (RelativeLayout) findViewById(R.id.left_layout);
	    //用户姓名
	    user_name_show = (TextView) findViewById(R.id.user_name_show);
	    //联系方式
	    user_phone_number = (TextView) findViewById(R.id.user_phone_number);
	    //距离
	    take_distance_show = (TextView) findViewById(R.id.take_distance_show);
	    //取件地址
	    take_address_show = (TextView) findViewById(R.id.take_address_show);
	    //继续领单按钮
	    continue_take = (Button) findViewById(R.id.continue_take);
	    //联系商家按钮
	    contact_custom = (Button) findViewById(R.id.contact_custom);
	  	//姓名布局
		user_name_layout = (LinearLayout) findViewById(R.id.user_name_layout);
		backLayout.setOnClickListener(this);
		continue_take.setOnClickListener(this);
		contact_custom.setOnClickListener(this);
		user_phone_number.setOnClickListener(this);
		//初始化定位模式
		InitLocation();
		mLocationClient.start();
		//初始化地图并设置缩放级别
		mMapView = (MapView) findViewById(R.id.bmapview);
		bdMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		bdMap.setMapStatus(msu);
		//自定义mZoomControlView
		mZoomControlView = (ZoomControlsView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		// The caller passes the mode in the intent flags rather than in an extra, so it is
		// compared against the plain numbers 1, 2 and 3.
		if(getIntent().getFlags() == 3){
			Result = (OrderListEntity) getIntent().getSerializableExtra("data");
			if(Result != null){
				user_name_show.setText(Result.receiveName);
				user_phone_number.setText(Result.receiveMobile);
				take_distance_show.setText(Result.delyDistance+"km");
				take_address_show.setText(Result.delyAddress);
				//发货订单查看地图
				titleBar.setTitle(getResources().getString(R.string.check_map));
				//退出查看地图
				continue_take.setText("退出查看");
			}
		}else{
			Result = (OrderListEntity) getIntent().getSerializableExtra("result");
			if(Result != null){
				user_name_show.setText(Result.receiveName);
				user_phone_number.setText(Result.receiveMobile);
				take_distance_show.setText(Result.delyDistance+"km");
				take_address_show.setText(Result.delyAddress);
				if(getIntent().getFlags() == 1){
					titleBar.setTitle(getResources().getString(R.string.receive_order_success));
					continue_take.setText(getResources().getString(R.string.continue_receive_order));
					user_name_layout.setVisibility(View.GONE);
					//领件
					if(Result.type.equals("1")){
						//如果type=1则开启联系窗口进行拨打电话
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(TakeDeliverySuccessActivity.this,PopUpContactDialogActivity.class).setFlags(1)
										.putExtra("CustomName",Result.pointContactName)
										.putExtra("PhoneNumber",Result.pointContactPhone);
								startActivity(intent);
							}
						},2000);
					}
				}else if(getIntent().getFlags() == 2){
					//展示姓名方法
					user_name_layout.setVisibility(View.VISIBLE);
					titleBar.setTitle(getResources().getString(R.string.take_order_success));
					continue_take.setText(getResources().getString(R.string.continue_take_order));
					
				}
			}
			
		}
		//在发货地址和收货地址打点，没有位置信息时提示
		double delyLat = Result.delyLat.equals("null") ? 0 : Double.parseDouble(Result.delyLat);
		double delyLon = Result.delyLon.equals("null") ? 0 : Double.parseDouble(Result.delyLon);
		double reLat = Result.receiveLat.equals("null") ? 0 : Double.parseDouble(Result.receiveLat);
		double reLon = Result.receiveLon.equals("null") ? 0 : Double.parseDouble(Result.receiveLon);
		if(delyLat == 0 && delyLon ==0){
			showToast("发货地址没有位置信息");
		}else if(reLat == 0 && reLon == 0){
			showToast("收货地址没有位置信息");
		}else{
			// Each marker method also moves the map centre, so the receive marker, placed last,
			// ends up centred. A later location fix moves the centre again.
			initOverLayTake(delyLat, delyLon);
			initOverLayEnd(reLat, reLon);
		}
	}
	
	/**
	 * 初始化定位模式
	 */
	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		//高精准模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//百度定位坐标使用的是Bd09经纬度坐标系
		option.setCoorType("bd09ll");
		//1秒定位一次，而且要把IsNeedAddress属性设置为true,才可以获取当前经纬度所在位置详细信息
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 在指定位置打点定位
	 */
	public void initOverLayTake(double latitude, double longitude){
		LatLng ll = new LatLng(latitude, longitude);
		// initOverLayTake, initOverLayEnd and initOverLayLocal differ only in the icon. Each call
		// adds a new overlay and leaves the existing ones in place.
		BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.qu);
		OverlayOptions option = new MarkerOptions().position(ll).icon(bd1);
		bdMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		bdMap.setMapStatus(u);
	}
	
	public void initOverLayEnd(double latitude, double longitude){
		LatLng ll = new LatLng(latitude, longitude);
		BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.shou);
		OverlayOptions option = new MarkerOptions().position(ll).icon(bd1);
		bdMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		bdMap.setMapStatus(u);
	}
	
	/**
	 * 定位并打点
	 */
	public void initOverLayLocal(double latitude, double longitude){
		LatLng ll = new LatLng(latitude, longitude);
		BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.wo);
		OverlayOptions option = new MarkerOptions().position(ll).icon(bd1);
		bdMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		bdMap.setMapStatus(u);
	}
	
	@Override
	protected void setData() {
		
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.continue_take:
			this.finish();
			break;
		case R.id.contact_custom:
			// ACTION_CALL places the call directly instead of opening the dialer. Android allows
			// this only when the app holds the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL);

			Uri data = Uri.parse("tel:" + Result.pointContactPhone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.user_phone_number:
			Intent intent2 = new Intent(Intent.ACTION_CALL);
			Uri data2 = Uri.parse("tel:" + Result.receiveMobile);
			intent2.setData(data2);
			startActivity(intent2);
			break;
		}
	}
	
	//地图控件的生命周期管理
	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}
	//当系统执行onpause时，执行MapView.onPause()实现地图生命周期管理
	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// Stopping in onStop halts the one-second location updates whenever the screen is no
		// longer visible.
		mLocationClient.stop();
		super.onStop();
	}
	
	/**自定义的实现BDLocationListener接口的定位监听器，可以获取定位位置*/
	public class MyLocationListener implements BDLocationListener {
		//定位请求回调接口
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(located == 0){
				//获取经纬度
				 LocalLatitude = location.getLatitude();
				 LocalLongitude = location.getLongitude();
				//将定位到的经纬度传给initOverLayLocal函数打点 
				initOverLayLocal(LocalLatitude,LocalLongitude);
				located = 1;
			}
		}
	}

}
