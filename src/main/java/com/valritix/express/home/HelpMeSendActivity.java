/*
 * Collects a send order: sender and receiver regions picked from cascading server lists, detail
 * addresses, a pickup time and a weight, then validates them and hands them in a Bundle to
 * CompleteOrderActivity. A Baidu location fix stores the located province, city and district and
 * starts a chain of getArea requests (province, city, county, township, village), where each
 * success fills a picker, preselects an entry and requests that entry's children. Each picker
 * selection re-requests the next level down. IsAddress records the state of that chain and gates
 * the address taps. popwindow holds the first three levels and countyPop the last two;
 * itemsOnClick moves the user from one to the other and finally writes the chosen region into the
 * tapped label.
 */
package com.valritix.express.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.home.wheel.BirthDateDialog;
import com.valritix.express.my.entity.ProvinceEntity;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.MyPop;
import com.valritix.express.widgets.PickerView;
import com.valritix.express.widgets.SelectCountyPop;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HelpMeSendActivity extends BaseActivity {

	/**
	 * Region labels for sender and receiver; while their text still equals the string resource
	 * default, widgetClick treats that region as not yet chosen.
	 */
	private TextView consignorAddress;
	private TextView receiverAddress;
	private TextView deliMethod;

	/**
	 * These pickers are looked up from the popups' content views inside each level's success
	 * callback, so each stays null until its level first answers.
	 */
	private PickerView select_province;
	private PickerView select_city;
	private PickerView select_county;
	private PickerView select_township;
	private PickerView select_village;
	
	private EditText consignorDetailAddress;
	private EditText receiverDetailAddress;
	private TextView time_tv;
	private TextView weightNumTv;
	private ImageButton subImg;
	private ImageButton addImg;
	private TextView forbiddenInfo;
	private EditText declarePriceEt;
	private Button orderNowbtn;
	private RelativeLayout deliveryTypeRl;
	private RelativeLayout getStaffTimeRl;
	/**
	 * popwindow shows the province, city and county pickers and countyPop the township and village
	 * pickers; both are driven by itemsOnClick.
	 */
	private MyPop popwindow;

	private SelectCountyPop countyPop;

	/**
	 * Started in initViews and stopped by MyLocationListener after the first location it delivers.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Names shown by each level's picker, in server order; each list is cleared and refilled on
	 * every response of its level, so indexes match the latest result list.
	 */
	private List<String> provincData = new ArrayList<String>();
	private List<String> cityData = new ArrayList<String>();
	private List<String> countyData = new ArrayList<String>();
	private List<String> townshipData = new ArrayList<String>();
	private List<String> villageData = new ArrayList<String>();
	/**
	 * Hold the last text selected at province, city and county level; only the select listeners
	 * read or write them.
	 */
	private String temp_sheng = "";
	private String temp_shi = "";
	private String temp_xian = "";
	/**
	 * The literal "null" until a county response sets a real region id; pop_finish refuses to
	 * continue while it is "null" or "39".
	 */
	private String county_id = "null";
	/**
	 * Currently selected name at each level, overwritten on every load and every picker selection;
	 * pop_county_finish needs all five non-empty.
	 */
	private String editProvinc ;// 选择省地址
	private String editCity ;// 选择市地址
	private String editCounty;
	private String editTownShip;
	private String editVillage;
	/**
	 * Which label the popups are filling, "consignorAddress" or "receiverAddress"; set in
	 * widgetClick just before the first popup opens.
	 */
	private String currentTv = "";
	/**
	 * First argument for the province, county, township and village requests; the township and
	 * village loads set it to 1 before calling and back to 0 on success. The city load passes Tag
	 * instead.
	 */
	private int tag;

	/**
	 * Located names from MyLocationListener; each level uses its own name once to preselect a
	 * match and then clears it.
	 */
	private String mapProvince = null;
	private String mapCity = null;
	private String mapCounty = null;

	/**
	 * Built in pop_county_finish as "province-city-county" and "township-village" and put into the
	 * order bundle; they stay empty until the second popup is finished for that side.
	 */
	private String reRegion = "";
	private String reCountry = "";
	private String conRegion = "";
	private String conCountry = "";

	/**
	 * Weight in kilograms; starts at 1 and the minus button never lowers it below 1.
	 */
	private int weightNum = 1;
	/**
	 * 0 while the region chain is still loading, 1 once a village response arrives, 2 after any
	 * level fails.
	 */
	private int IsAddress = 0; // 是否有地区信息

	String defaultConsignorAddress = "";
	String defaultReceiverAddress = "";

	/**
	 * Passed to every getArea call; the only message it acts on is Constants.RUQUEST_NULL, which
	 * shows a no-data toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL:
				showToast("无数据");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Serves the buttons of both popups: the cancel buttons dismiss their popup, the first finish
	 * opens the second popup, and the second finish writes the region.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_cancle:
				if (currentTv.equals("consignorAddress")
						&& consignorAddress.getText().toString()
								.equals(defaultConsignorAddress)) {
					consignorAddress.setText(defaultConsignorAddress);
				}
				if (currentTv.equals("receiverAddress")
						&& consignorAddress.getText().toString()
								.equals(defaultReceiverAddress)) {
					receiverAddress.setText(defaultReceiverAddress);
				}
				popwindow.dismiss();

				break;
			case R.id.pop_finish:
				// initCountyData sets county_id, so until a county has loaded the user is told to
				// scroll to a county and the popup stays open.
				if (county_id.equals("null")||county_id.equals("39")) {
					showToast("请滑动选择区县！");

				} else {
					popwindow.dismiss();
					// popwindow is already dismissed here; only the province name 湖南省 opens
					// countyPop, and any other province ends with a toast and leaves the label
					// unchanged.
					if(editProvinc.equals("湖南省")){
					countyPop.showPopupWindow();
					popwindow.dismiss();
					}else{
						showToast("暂只支持湖南地区");
					}
				}

				break;
			case R.id.pop_county_cancle:
				if (currentTv.equals("consignorAddress")
						&& consignorAddress.getText().toString()
						.equals(defaultConsignorAddress)) {
					consignorAddress.setText(defaultConsignorAddress);
				}
				if (currentTv.equals("receiverAddress")
						&& consignorAddress.getText().toString()
						.equals(defaultReceiverAddress)) {
					receiverAddress.setText(defaultReceiverAddress);
				}
				countyPop.dismiss();
				break;
			case R.id.pop_county_finish:
				countyPop.dismiss();
				// The popup is dismissed first, whatever the outcome. Example with levels A, B, C,
				// D, E: the region becomes "A-B-C", the country "D-E" and the label "ABCDE", for
				// whichever side currentTv names.
				if (TextUtils.isEmpty(editProvinc) || TextUtils.isEmpty(editCity)
						|| TextUtils.isEmpty(editCounty)||TextUtils.isEmpty(editTownShip)||TextUtils.isEmpty(editVillage)) {
					showToast("地址获取不全，请重新选择地址");
				} else {
					if (currentTv.equals("consignorAddress")) {
						conRegion = editProvinc+"-"+editCity+"-"+editCounty;
						conCountry =editTownShip+"-"+editVillage;
						consignorAddress.setText(editProvinc+editCity+editCounty+editTownShip+editVillage);
						}
					if (currentTv.equals("receiverAddress")) {
						reRegion = editProvinc+"-"+editCity+"-"+editCounty;
						reCountry =editTownShip+"-"+editVillage;
						receiverAddress.setText(editProvinc+editCity+editCounty+editTownShip+editVillage);
						}
				}
				break;

			default:
				break;
			}
		}
	};

	private int Tag = 0;

	@Override
	protected void initViews() {
		setContentView(R.layout.home_help);
		consignorAddress = (TextView) findViewById(R.id.consignor_address);
		receiverAddress = (TextView) findViewById(R.id.receiver_address);

		consignorDetailAddress = (EditText) findViewById(R.id.consigor_detail_address);
		receiverDetailAddress = (EditText) findViewById(R.id.receiver_detail_address);
		time_tv = (TextView) findViewById(R.id.time_method_tv);
		weightNumTv = (TextView) findViewById(R.id.weight_num_tv);
		deliMethod = (TextView) findViewById(R.id.delivery_method_tv);
		forbiddenInfo = (TextView) findViewById(R.id.forbidden_info_tv);
		subImg = (ImageButton) findViewById(R.id.weight_sub);
		addImg = (ImageButton) findViewById(R.id.weight_add);
		declarePriceEt = (EditText) findViewById(R.id.declare_worth_method_et);
		orderNowbtn = (Button) findViewById(R.id.order_now_button);
		deliveryTypeRl = (RelativeLayout) findViewById(R.id.rl4);
		getStaffTimeRl = (RelativeLayout) findViewById(R.id.rl1);
		// widgetClick switches on the ids of these views.
		deliveryTypeRl.setOnClickListener(this);
		getStaffTimeRl.setOnClickListener(this);
		consignorAddress.setOnClickListener(this);
		receiverAddress.setOnClickListener(this);
		forbiddenInfo.setOnClickListener(this);
		subImg.setOnClickListener(this);
		addImg.setOnClickListener(this);
		declarePriceEt.setOnClickListener(this);
		orderNowbtn.setOnClickListener(this);

		// Names preset before any region data arrives; the first province response overwrites
		// editProvinc, and each later level overwrites its own name.
		editProvinc="河北省";
		editCity="秦皇岛市";
		editCounty="山海关区";
		
		// Both popups are anchored to receiverAddress and share itemsOnClick, so button ids from
		// either popup reach the same switch.
		popwindow = new MyPop(this, receiverAddress,itemsOnClick);
		countyPop = new SelectCountyPop(this, receiverAddress,itemsOnClick);

		// Kept so the cancel branches can compare the labels against their default texts.
		defaultConsignorAddress = getResources()
				.getString(R.string.consignor_address);
		defaultReceiverAddress = getResources().getString(
				R.string.receiver_address);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		// The client is configured with GPS on, full address info and bd09ll coordinates, which
		// lets the listener read the province, city and district names.
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000000);
		option.disableCache(false);
		option.setPriority(2);
		mLocationClient.setLocOption(option);
		// The region chain starts only from onReceiveLocation, so until a location arrives
		// IsAddress stays 0 and address taps only show the loading toast.
		mLocationClient.start();
		mLocationClient.requestLocation();

	}

	@Override
	protected void setData() {
		// The title bar's left button closes the screen.
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Checks run in order: receiver address, sender address, weight, pickup time, then sender
		// and receiver not equal. The first failing check shows a toast and stops the order.
		case R.id.order_now_button:
			String reAd = receiverAddress.getText().toString();
			String conAd = consignorAddress.getText().toString();
			String reDeAd = receiverDetailAddress.getText().toString();
			String conDeAd = consignorDetailAddress.getText().toString();

			// A region counts as chosen only when the label no longer shows its resource default,
			// and the detail field must also be non-empty.
			if (reAd.equals(getResources().getString(R.string.receiver_address))
					|| reDeAd.equals("")) {
				showToast("请先填写收货地址");
			} else if (conAd
					.equals(getResources().getString(R.string.consignor_address))
					|| conDeAd.equals("")) {
				showToast("请先填写发货地址");
			} else if (weightNum <= 0) {
				showToast("货物重量不能小于零");
			} else {
				String time = time_tv.getText().toString();

				if (TextUtils.isEmpty(time)) {
					showToast("请先选择取货时间");
				} else {
					// Label plus detail is compared for each side, so the same region with
					// different detail text is accepted.
					String conAdd = consignorAddress.getText().toString()
							+ consignorDetailAddress.getText().toString();
					String recAdd = receiverAddress.getText().toString()
							+ receiverDetailAddress.getText().toString();
					if (conAdd.equals(recAdd)) {
						showToast("发货地址与收获地址不能相同");
					}else{
						// The region strings come from pop_county_finish and the detail strings
						// straight from the edit fields; CompleteOrderActivity receives all of
						// them under "orderBundle".
						Bundle bundle = new Bundle();
						bundle.putInt("weightNum", weightNum);
					
						bundle.putString("reRegion", reRegion);
						bundle.putString("reCountry", reCountry);
						bundle.putString("reAdd", reDeAd);
						
						bundle.putString("conRegion", conRegion);
						bundle.putString("conCountry", conCountry);
						bundle.putString("conAdd", conDeAd);
						bundle.putString("time", time);
						
						startActivity(new Intent(this, CompleteOrderActivity.class).
								putExtra("orderBundle",bundle));
					}
				}
			}
			break;
		case R.id.consignor_address:
			// The popup opens only once the chain has reached the village level (IsAddress 1);
			// while it loads or after a failure only a toast is shown.
			if (IsAddress == 0) {
				showToast("地区数据正在加载，请稍后再试...");
			} else if (IsAddress == 2) {
				showToast("地区数据加载失败，请检查手机网络后重新进入此界面！");
			} else {
				// The soft keyboard is hidden before the popup opens, and currentTv records which
				// label the result goes to.
				inputMethodManager.hideSoftInputFromWindow(
						consignorAddress.getWindowToken(), 0);
				currentTv = "consignorAddress";
				popwindow.showPopupWindow();
			}
			break;
		case R.id.receiver_address:
			if (IsAddress == 0) {
				showToast("地区数据正在努力加载中，请稍后再试...");
			} else if (IsAddress == 2) {
				showToast("地区数据加载失败，请检查手机网络后重新进入此界面！");
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						receiverAddress.getWindowToken(), 0);
				currentTv = "receiverAddress";
				popwindow.showPopupWindow();
			}
			break;
		case R.id.rl1:
			getDate();
			break;
		case R.id.weight_sub:
			LogUtils.i("zx", "加");
			// A tap at 1 is ignored; from 3 it shows "2千克".
			if (weightNum != 1) {
				weightNumTv.setText((--weightNum) + "千克");
				LogUtils.i("zx", "weightNum = " + weightNum);
			}
			break;
		case R.id.weight_add:
			LogUtils.i("zx", "减");
			weightNumTv.setText((++weightNum) + "千克");
			LogUtils.i("zx", "weightNum = " + weightNum);
			break;
		case R.id.forbidden_info_tv:
			startActivity(new Intent(this, ProtocolActivity.class)
					.setFlags(7));
			break;
		default:
			break;
		}
	}

	BirthDateDialog birthDiolog;

	/**
	 * The dialog opens on the time already in time_tv, or on the current time if it is empty. The
	 * text "YYYY-MM-DD  hh:mm" is split on "-" into YYYY, MM and "DD  hh:mm". StringUtils.split
	 * treats each space as a separator and merges adjacent ones, giving DD and hh:mm, which split
	 * on ":". The result is rebuilt as "YYYY-MM-DD-hh-mm".
	 */
	public void getDate() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		Date now = new Date(System.currentTimeMillis());
		String curDate = "";
		String timeTextView = time_tv.getText().toString();
		if (timeTextView == null || timeTextView.equals("")) {
			curDate = sdf.format(now);
		} else {
			String[] sArr = StringUtils.split(timeTextView, "-");
			String[] sArr1 = StringUtils.split(sArr[2], "  ");
			String[] sArr2 = StringUtils.split(sArr1[1], ":");

			curDate = sArr[0] + "-" + sArr[1] + "-" + sArr1[0] + "-"
					+ sArr2[0] + "-" + sArr2[1];
		}

		// Yields year, month, day, hour and minute as ints, the five values the dialog takes.
		final int[] date = getYMDArray(curDate, "-");
		birthDiolog = new BirthDateDialog(HelpMeSendActivity.this,
				new BirthDateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						// Written with two spaces before the time, the layout the parsing branch
						// above expects.
						time_tv.setText(year + "-" + month + "-" + day + "  "
								+ hours + ":" + mins);

					}
				}, date[0], date[1], date[2], date[3], date[4], width, height,
				"测量时间");
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
		// When the dialog closes, a chosen time earlier than now is cleared with a toast, so the
		// order button then reports that no time is chosen.
		birthDiolog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String timeStr = time_tv.getText().toString();
				if (!TextUtils.isEmpty(timeStr)) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					Date setDate = null;
					try {
						setDate = sdf.parse(timeStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (setDate.before(new Date())) {
						showToast("取货时间只能在当前或未来");
						time_tv.setText("");
					}
				}
			}
		});
	}

	/**
	 * Splits datetime by splite, which String.split reads as a regular expression, and parses each
	 * part with Integer.valueOf into the five-slot array. A null or empty input returns all zeros.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
			return date;
		}
		return date;
	}

	// 初始化省
	private void initProvinceData(String parentId) {
		// When the network check fails, no request or dialog is made and IsAddress stays 0.
		if (!NetUtil.isNetworkAvailable(HelpMeSendActivity.this)) {
			showToast("网络异常!");
		} else {
			// This dialog is closed only by a village success or by the failure of any level.
			showDialog("地区数据正在加载中...", false);
			try {
				// The listener passes "1" as the parent id for the top level.
				MyHttpBiz.getArea(tag, handler, SPManager.getInstance(this)
						.getUserName(), parentId,
						new DResponseCallBack<List<ProvinceEntity>>() {
							// A null result changes nothing here, and the dialog stays open.
							public void Success(List<ProvinceEntity> Result) {
								if (Result != null) {
									select_province = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.province_pv);
									provincData.clear();
									for (int i = 0; i < Result.size(); i++) {
										provincData.add((Result.get(i))
												.getRegionName());
									}

									// mapProvince is used once: the matching entry is selected. It
									// is then cleared, so any later load falls back to the
									// middle-item default. Without a match (or a target) the
									// middle entry is preselected, e.g. 31 provinces select index
									// 15, and the located city and county can't match either.
									// The selected entry's cities are requested.
									int index = provincData.indexOf(mapProvince);
									if (index < 0) {
										index = provincData.size() / 2;
										mapCity = null;
										mapCounty = null;
									}
									mapProvince = null;
									select_province.setData(provincData, index);
									initCityData(Result.get(index).getRegionId());
									editProvinc = select_province
											.getCurrentTxt();
									// Each selection looks up the result entry with the chosen
									// name and reloads its cities, which in turn reload counties,
									// townships and villages.
									select_province
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													editProvinc = select_province
															.getCurrentTxt();
													if (!temp_sheng
															.equals("")) {
														if (temp_sheng
																.equals(select_province
																		.getCurrentTxt())) {

														}
													}
													temp_sheng = select_province
															.getCurrentTxt();

													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
															initCityData(Result
																	.get(i)
																	.getRegionId());
														}
													}
												}
											});
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								// A failure at any level sets IsAddress to 2, so the address taps
								// show the network-failure toast until the screen is opened again.
								IsAddress = 2;
								closeDialog();
								showToast(ErrMsg);
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化市
	private void initCityData(String id) {
		if (!NetUtil.isNetworkAvailable(HelpMeSendActivity.this)) {
			showToast("网络异常");
		} else {
			try {
				// Tag is never reassigned, so city requests always pass 0.
				MyHttpBiz.getArea(Tag, handler, SPManager.getInstance(this)
						.getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {
							public void Success(List<ProvinceEntity> Result) {
								// The list is cleared before the null check, so a null result
								// empties cityData without touching the picker.
								cityData.clear();
								if (Result != null) {
									select_city = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.city_pv);

									for (int i = 0; i < Result.size(); i++) {
										cityData.add((Result.get(i))
												.getRegionName());
									}

									// The located city is matched by name; for example, a match at
									// position 4 selects index 4. mapCity is cleared afterwards,
									// so later city loads use the middle entry.
									if (mapCity != null) {
										for (int i = 0; i < Result.size(); i++) {
											if (mapCity.equals(Result.get(i)
													.getRegionName())) {
												select_city.setData(cityData, i);
											}
										}
										// With no match, the middle city is chosen and the located
										// county is dropped, as at the province level.
										if (!cityData.contains(mapCity)) {
											select_city.setData(cityData, cityData.size() / 2);
											mapCounty = null;
										}
										mapCity = null;
									} else {
										select_city.setData(cityData,
												cityData.size() / 2);
									}
									// Whatever the picker now shows becomes editCity, and that
									// entry's counties are requested.
									editCity = select_city.getCurrentTxt();

									for (int i = 0; i < Result.size(); i++) {
										if (editCity.equals(Result.get(i)
												.getRegionName())) {
											initCountyData(Result.get(i)
													.getRegionId());
										}
									}

									select_city
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													editCity = select_city
															.getCurrentTxt();
													temp_shi = select_city
															.getCurrentTxt();
													if (!temp_shi.equals("")) {
														if (temp_shi
																.equals(select_city
																		.getCurrentTxt())) {

														}
													}
													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
															initCountyData(Result
																	.get(i)
																	.getRegionId());
														}
													}
												}
											});
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								IsAddress = 2;
								closeDialog();
								showToast(ErrMsg);

							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化县
	private void initCountyData(String id) {
		if (!NetUtil.isNetworkAvailable(HelpMeSendActivity.this)) {
			showToast("网络异常");
		} else {
			try {
				MyHttpBiz.getArea(tag, handler, SPManager.getInstance(this)
						.getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {
							public void Success(List<ProvinceEntity> Result) {
								countyData.clear();
								if (Result != null) {
									select_county = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.county_pv);
									for (int i = 0; i < Result.size(); i++) {
										countyData.add((Result.get(i))
												.getRegionName());
									}

									// The located district is preselected the same way; with no
									// match the middle county is used, e.g. 7 counties select
									// index 3.
									if (mapCounty != null) {
										for (int i = 0; i < Result.size(); i++) {
											if (mapCounty.equals(Result.get(i)
													.getRegionName())) {
												select_county.setData(
														countyData, i);
											}
										}
										if (!countyData.contains(mapCounty)) {
											select_county.setData(countyData, countyData.size() / 2);
										}
										mapCounty = null;
									} else {
										select_county.setData(countyData,
												countyData.size() / 2);
									}
									// county_id is set from the preselected county before any user
									// action; pop_finish relies on it.
									editCounty = select_county.getCurrentTxt();

									for (int i = 0; i < Result.size(); i++) {
										if (editCounty.equals(Result.get(i)
												.getRegionName())) {
											county_id = Result.get(i)
													.getRegionId();
											initTownshipData(county_id);
										}
									}

									select_county
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													editCounty = select_county
															.getCurrentTxt();
													temp_xian = select_county
															.getCurrentTxt();
													if (!temp_xian.equals("")) {
														if (temp_xian
																.equals(select_county
																		.getCurrentTxt())) {

														}
													}
													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
															county_id = Result
																	.get(i)
																	.getRegionId();
															initTownshipData(county_id);
														}
													}
												}
											});
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								IsAddress = 2;
								closeDialog();
								showToast(ErrMsg);

							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Townships have no located name, so the middle entry is always preselected, e.g. 9 townships
	 * select index 4, and its villages are requested at once.
	 */
	private void initTownshipData(String id) {
		if (!NetUtil.isNetworkAvailable(HelpMeSendActivity.this)) {
			showToast("网络异常");
		} else {
			tag = 1;
			try {
				MyHttpBiz.getArea(tag, handler, SPManager.getInstance(this)
						.getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {
							public void Success(List<ProvinceEntity> Result) {
								townshipData.clear();
								tag = 0;
								if (Result != null) {
									// The township and village pickers live in countyPop rather
									// than popwindow.
									select_township = (PickerView) countyPop
											.getContentView().findViewById(
													R.id.township_pv);

									for (int i = 0; i < Result.size(); i++) {
										townshipData.add((Result.get(i))
												.getRegionName());
									}

									select_township.setData(townshipData,
											townshipData.size() / 2);
									editTownShip = select_township.getCurrentTxt();

									for (int i = 0; i < Result.size(); i++) {
										if (editTownShip.equals(Result.get(i)
												.getRegionName())) {
											initVillageData(Result.get(i)
													.getRegionId());
										}
									}

									select_township
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													editTownShip = select_township
															.getCurrentTxt();
													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
															initVillageData(Result
																	.get(i)
																	.getRegionId());
														}
													}
												}
											});
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								IsAddress = 2;
								closeDialog();
								showToast(ErrMsg);

							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last level of the chain; its success closes the loading dialog.
	 */
	private void initVillageData(String id) {
		if (!NetUtil.isNetworkAvailable(HelpMeSendActivity.this)) {
			showToast("网络异常");
		} else {
			tag = 1;
			try {
				MyHttpBiz.getArea(tag, handler, SPManager.getInstance(this)
						.getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {
							public void Success(List<ProvinceEntity> Result) {
								villageData.clear();
								// IsAddress becomes 1 here even when Result is null, which is what
								// lets the address labels open the popup.
								IsAddress = 1;
								tag = 0;
								if (Result != null) {
									select_village = (PickerView) countyPop
											.getContentView().findViewById(
													R.id.county_pv);

									for (int i = 0; i < Result.size(); i++) {
										villageData.add((Result.get(i))
												.getRegionName());
									}

									select_village.setData(villageData,
											villageData.size() / 2);
									editVillage = select_village.getCurrentTxt();

									// A village selection only updates editVillage; no further
									// level is requested.
									select_village
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													editVillage = select_village
															.getCurrentTxt();
													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
														}
													}
												}
											});
								}
								closeDialog();
							}

							@Override
							public void Fail(String ErrMsg) {
								IsAddress = 2;
								closeDialog();
								showToast(ErrMsg);

							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only the first fix is used: the province, city and district names are stored before
	 * initProvinceData("1") starts the chain, and the client is then stopped so no later fix
	 * restarts the loads.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			mapProvince = location.getProvince();
			mapCity = location.getCity();
			mapCounty = location.getDistrict();
			initProvinceData("1");
			if (mLocationClient != null) {
				mLocationClient.stop();
			}

		}
	}
}
