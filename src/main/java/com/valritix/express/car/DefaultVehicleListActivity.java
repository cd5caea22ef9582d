/*
 * Shows the user's vehicles in a paged pull-to-refresh list, with a header that describes the
 * default vehicle. setData fills the header from the default stored in SPManager and requests page
 * 1. getHttpData fetches page pageNo through CarHttpBiz and, on success, builds or extends
 * dataList and the isSelected map, which marks the row whose oid equals the stored default. The
 * handler is shared with CarHttpBiz and CarListAdapter, and it redraws the header or stops the
 * list indicators. pageNo is the only paging cursor: onRefresh resets it to 1, onLoadMore raises
 * it after a delay, and failed loads step it back.
 */
package com.valritix.express.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.CarHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.adapter.CarListAdapter;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import xlistview.view.XListView;

/**
 * 默认车辆列表界面
 */

@SuppressLint("ResourceAsColor")
public class DefaultVehicleListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView vehicleInfoTv;
	private ImageView vehicleTypeImg;
	private XListView xlistview;
	private LinearLayout titleBarLL;

	/**
	 * Every row loaded so far, in page order. Its indexes are the keys of isSelected and sit one
	 * below the list view's positions.
	 */
	private List<CarEntity> dataList;
	/**
	 * Holds only the newest page after page 1, until its rows are appended to dataList.
	 */
	private List<CarEntity> loadList;
	private CarListAdapter adapter;

	private String from = "";
	/** 是否被选择 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * 1-based number of the page to request next. The rollbacks never take it below 1.
	 */
	private int pageNo = 1;
	private RelativeLayout leftButton;
	
	private SPManager sp = null;
	/**
	 * Reread from SPManager on every successful load, not only at startup.
	 */
	private String defaultVehicleId;
	/**
	 * Stored copies of the default's number and logo type, used while its row is not yet loaded.
	 */
	private String defaultVehicleCarNum;
	private int defaultVehicleLogoType;

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * activity. It handles three message kinds: no vehicles, nothing more to load, and a header
	 * update for the default vehicle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 没有默认车辆
			case Constants.RUQUEST_NULL:
				vehicleInfoTv.setText("没有默认车辆");
				vehicleTypeImg.setImageResource(R.drawable.default_vehicle);
				titleBarLL.setBackgroundColor(R.color.basic_green_bg_unpressed);
				titleBarLL.setBackgroundColor(getResources().getColor(
						R.color.basic_green_bg_unpressed));
				onLoad();
				break;
			// dataList is left untouched and pageNo keeps its raised value; this branch only
			// reports that paging ended and stops the indicators.
			case Constants.RUQUEST_NULL_LOAD:
				showToast(R.string.finish_load);
				onLoad();
				break;
			// 有默认车辆,设置该默认车辆的信息
			case Constants.SET_DEFAULT_VEHICLE:
				// msg.obj holds the index into dataList of the row whose oid matches the stored
				// default vehicle id. Without it, the stored number and logo are shown until that
				// row is loaded.
				int logoId = defaultVehicleLogoType;
				if (msg.obj == null) {
					vehicleInfoTv.setText(defaultVehicleCarNum);
				} else {
					int position = (Integer) msg.obj;
					CarEntity car = dataList.get(position);

					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.basic_green_bg_unpressed));
					vehicleInfoTv.setText(car.getCarNum() + "(" + car.getHoldName()
							+ ")");

					logoId = car.getLogoTypeId();
				}
				// 根据logoId来设置图片和背景
				switch (logoId) {
				case 0:
					vehicleTypeImg.setImageResource(R.drawable.default_title_car);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.car_bg_color));
					break;
				case 1:
					vehicleTypeImg.setImageResource(R.drawable.default_title);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.basic_green_bg_unpressed));
					break;
				case 2:
					vehicleTypeImg.setImageResource(R.drawable.default_title_car);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.car_bg_color));
					break;
				case 3:
					vehicleTypeImg.setImageResource(R.drawable.default_title_van);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.van_bg_color));
					break;
				case 4:
					vehicleTypeImg.setImageResource(R.drawable.default_title_truck);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.trunk_bg_color));
					break;
				case 5:
					vehicleTypeImg.setImageResource(R.drawable.default_title_ele);
					titleBarLL.setBackgroundColor(getResources().getColor(
							R.color.ele_bg_color));
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.default_vehicle);

		xlistview = (XListView) findViewById(R.id.default_vehicle_listview);
		vehicleInfoTv = (TextView) findViewById(R.id.default_vehicle_tv);
		vehicleTypeImg = (ImageView) findViewById(R.id.default_vehicle_iv);
		leftButton = (RelativeLayout) findViewById(R.id.left_layout);
		titleBarLL = (LinearLayout) findViewById(R.id.title_bar_ll);

	}

	@Override
	protected void setData() {
		// Enables the load-more footer, whose trigger calls onLoadMore; pulling down calls
		// onRefresh.
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		leftButton.setOnClickListener(this);
		
		sp = SPManager.getInstance(this);
		defaultVehicleCarNum = sp.getDefaultVehicleCarNum();
		defaultVehicleLogoType = sp.getDefaultVehicleLogoType();
		
		// The header shows "no default vehicle", or the stored one, before the list arrives. The
		// list result can then replace it with the matching car.
		if(!CommonUtils.haveDefaultVehicle(this)){
			vehicleInfoTv.setText("没有默认车辆");
			vehicleTypeImg.setImageResource(R.drawable.default_title);
			titleBarLL.setBackgroundColor(getResources().getColor(R.color.basic_green_bg_unpressed));
		} else {
			// The empty message has a null obj, so the handler shows the stored car number and
			// logo type before any row is loaded.
			handler.sendEmptyMessage(Constants.SET_DEFAULT_VEHICLE);
		}

		// pageNo is still 1 here, so this load replaces the list.
		getHttpData();

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_layout:
			// Both exits, this button and onBackPressed, hand Constants.CAR_RESULT back to the
			// caller.
			setResult(Constants.CAR_RESULT);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取车辆列表数据
	 */
	public void getHttpData() {
		// Each early-exit branch calls onLoad, so the refresh or load-more indicator stops even
		// when no request is sent.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
			// A page that was not fetched is asked for again by the next load more.
			if (pageNo > 1) {
				pageNo--;
			}
			onLoad();
		} else {
			String loginId;
			String userMD5;
			loginId = sp.getUserName();
			userMD5 = sp.getUserMd5();
			// The login name and its MD5 value must both be non-empty before the request goes out.
			if (TextUtils.isEmpty(loginId)) {
				showToast("登录数据异常");
				onLoad();
			}else if(TextUtils.isEmpty(userMD5)){
				showToast("登录数据异常");
				onLoad();
			}else {
				try {
					// Requests page pageNo, passing along the activity's handler and a callback
					// that merges the result into the list.
					CarHttpBiz.getCarList(handler, loginId, "asc",pageNo, "", "", "", userMD5,
							new DResponseCallBack<List<CarEntity>>() {					
								@Override
								public void Success(List<CarEntity> Result) {
									
									// Page 1 replaces the list, rebuilds the selection map and
									// creates a new adapter. Later pages append to the same list
									// and only refresh the adapter. The rows each page adds are
									// matched against the default vehicle id stored now, which a
									// tick on this screen may have changed.
									defaultVehicleId = sp.getDefaultVehicleId();
									// first is the index of the first row this page adds. Example:
									// with 10 rows loaded, page 2 returning 10 rows sets first to
									// 10, so only indexes 10 to 19 are checked and added to
									// isSelected.
									int first = 0;
									if (pageNo <= 1) {
										// Page 1 keeps the returned list object itself as
										// dataList.
										dataList = Result;
										LogUtils.i("yz", dataList.toString());
									} else {
										first = dataList.size();
										loadList = Result;
										dataList.addAll(loadList);
										// addAll has already copied the row references, so
										// clearing the page list leaves dataList whole.
										loadList.clear();
									}
									boolean hasSelected = false;
									for (int i = first; i < dataList.size(); i++) {
										// If several rows carry the stored id, each is ticked and
										// each posts a header update, so the last message sent
										// decides the header.
										if (dataList.get(i).getOid().equals(defaultVehicleId)) {
											isSelected.put(i, true);
											Message msg = new Message();
											msg.what = Constants.SET_DEFAULT_VEHICLE;
											msg.obj = i;
											handler.sendMessage(msg);
											hasSelected = true;
										} else {
											isSelected.put(i, false);
										}
									}
									if (pageNo <= 1) {
										// When no row matches and no default is stored, the
										// header is reset here; a stored default may be on a
										// later page.
										if(hasSelected == false && !CommonUtils.haveDefaultVehicle(DefaultVehicleListActivity.this)){
											vehicleInfoTv.setText("没有默认车辆");
											vehicleTypeImg.setImageResource(R.drawable.default_title);
											titleBarLL.setBackgroundColor(getResources().getColor(R.color.basic_green_bg_unpressed));
										}
										// A new adapter, given this selection map and the handler,
										// is built only on page 1.
										adapter = new CarListAdapter(dataList,isSelected,handler);
										xlistview.setAdapter(adapter);
										onLoad();
									} else {
										// The appended rows are in the list object the adapter was
										// built with, so a change notice is all that is needed
										// here.
										adapter.notifyDataSetChanged();
										onLoad();
									}
								}

								@Override
								public void Fail(String ErrMsg) {
									showToast(ErrMsg);
									// This is the same rollback as in the offline branch. A failed
									// page 3 sets pageNo back to 2, and a failed refresh stays at
									// 1.
									if (pageNo > 1) {
										pageNo--;
									}
									onLoad();
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list view's positions run one ahead of dataList, so tapping position 3 opens the
		// vehicle at dataList[2].
		startActivity(new Intent(this, VehicleDetailActivity.class).putExtra(
				"carId", dataList.get(position - 1).getOid()));
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so a successful reply replaces dataList and rebuilds the adapter.
		pageNo = 1;
		getHttpData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised only when the 2000 ms delay ends, and then the next page is
		// fetched.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				getHttpData();
			}

		}, 2000);

	}

	/**
	 * Stops both the pull-down and load-more indicators and sets the refresh-time label. It is
	 * called when a load finishes or is abandoned.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		xlistview.setRefreshTime("刚刚");
	}

	@Override
	public void onBackPressed() {
		setResult(Constants.CAR_RESULT);
		finish();
	}
}
