/*
 * Runs the form for applying to become a delivery person. It collects a name, an ID number, a
 * region, a township and village, an address and four photos, then uploads them with the photos
 * Base64-encoded. Region choice is a chain of asynchronous getArea lookups: province, city,
 * county, township, village. Each Success callback fills a picker and loads the next level for the
 * item it selects. The ApplyType extra picks the mode. 0 starts a location fix whose callback
 * seeds the mapProvince/mapCity/mapCounty targets and starts the province load. 1 shows a saved
 * application, read-only while passVerify is "0" or "1" and open for resubmission when it is "2".
 */
package com.valritix.express.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.BitmapUtils;
import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.my.entity.ProvinceEntity;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.BitmapZip;
import com.valritix.express.utils.FileUtils;
import com.valritix.express.utils.IDCardCheck;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.MyPop;
import com.valritix.express.widgets.PickerView;
import com.valritix.express.widgets.SelectCountyPop;
import com.valritix.express.widgets.UpLoadPhotoPop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Clicks on the form views go to widgetClick, and the buttons inside the three pop-ups go to
 * itemsOnClick. The photo, region and submit paths all share the fields below.
 */
public class ApplyBigGunActivity extends BaseActivity {

	/**
	 * select_area opens the province/city/county pop and county_touch_area opens the
	 * township/village pop. regeit_protocol is the protocol row that is hidden while an
	 * application is shown read-only.
	 */
	private RelativeLayout select_area, backLayout, line_1, regeit_protocol,
			county_touch_area;
	private ImageView upper_body_photo, handheld_id_card, id_card_front,
			id_card_backside;

	private Button submit_request;
	private TextView info_area_edit, info_select_village_edit, apply_tip,
			protocolClick;
	private EditText info_name_edit, info_id_card_no_edit,
			info_detaile_address_edit;
	private MyPop popwindow;
	private SelectCountyPop countyPop;
	private PickerView select_province, select_city, select_county,
			select_township, select_village;
	/**
	 * Each of these holds the text last read from the matching picker. initViews gives the first
	 * three default names, which each successful load then overwrites with the picker's current
	 * item.
	 */
	private String editProvinc, editCity, editCounty, editTownShip,
			editVillage;
	/**
	 * 所有省
	 */
	private List<String> provincData = new ArrayList<String>();
	/**
	 * 所有市
	 */
	private List<String> cityData = new ArrayList<String>();
	/**
	 * 所有县
	 */
	private List<String> countyData = new ArrayList<String>();

	private List<String> townshipData = new ArrayList<String>();

	private List<String> villageData = new ArrayList<String>();

	private CheckBox protocol_check;

	/**
	 * A single photo pop serves all four photo slots; widgetClick records in tag which slot opened
	 * it.
	 */
	private UpLoadPhotoPop upload_photo_pop;
	private String filename;
	/**
	 * Path that the cropped image is read back from; startPhotoZoom sets it before each crop.
	 */
	private String drr = "";
	/**
	 * File URI the camera writes to, set by takePhoto and handed to the crop step when the camera
	 * returns.
	 */
	private Uri photoUri;
	/**
	 * Photo slot 1 to 4 (upper body, hand-held ID, ID front, ID back), read when the crop result
	 * arrives.
	 */
	private int tag;
	private Drawable drawable;
	/**
	 * A null bitmap means that photo is still missing, and submission is refused until all four
	 * are set.
	 */
	private Bitmap shangbanshenBitmap, shouchiBitmap, zhengmianzhaoBitmap,
			beimianBitmap;
	/**
	 * county_id starts as the literal text "null". county_old_id1 follows every county load or
	 * selection, and county_old_id keeps the id recorded while iscounty was true.
	 */
	private String county_id = "null", county_old_id, county_old_id1;
	private DeliveryInfoEntity data;

	/**
	 * Last text each listener read from its picker; they start empty.
	 */
	private String temp_sheng = "", temp_shi = "", temp_xian = "";
	/**
	 * Tag is never assigned and stays 0. The province, city and county loads pass it to getArea.
	 */
	private int Tag = 0;

	@Override
	protected void initViews() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.my_apply_big_gun_layout);
		editProvinc = "河北省";
		editCity = "秦皇岛市";
		editCounty = "山海关区";
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		backLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
		titleBar.setLeftImageResource(R.drawable.selector_back_button);
		titleBar.setTitle("申请成为派送达人");
		select_area = (RelativeLayout) findViewById(R.id.info_line3);
		county_touch_area = (RelativeLayout) findViewById(R.id.info_line4);
		info_area_edit = (TextView) findViewById(R.id.info_area_edit);
		// itemsOnClick is a field initializer, so it already exists when the pops are built here.
		popwindow = new MyPop(this, select_area, itemsOnClick);
		upper_body_photo = (ImageView) findViewById(R.id.upper_body_photo);
		handheld_id_card = (ImageView) findViewById(R.id.handheld_id_card);
		id_card_front = (ImageView) findViewById(R.id.id_card_front);
		id_card_backside = (ImageView) findViewById(R.id.id_card_backside);
		upload_photo_pop = new UpLoadPhotoPop(this, upper_body_photo,
				itemsOnClick);
		info_name_edit = (EditText) findViewById(R.id.info_name_edit);
		info_id_card_no_edit = (EditText) findViewById(R.id.info_id_card_no_edit);
		info_select_village_edit = (TextView) findViewById(R.id.info_select_village_edit);
		info_detaile_address_edit = (EditText) findViewById(R.id.info_detaile_address_edit);
		protocol_check = (CheckBox) findViewById(R.id.protocol_check);
		submit_request = (Button) findViewById(R.id.submit_request);
		countyPop = new SelectCountyPop(this, county_touch_area, itemsOnClick);
		apply_tip = (TextView) findViewById(R.id.apply_tip);
		line_1 = (RelativeLayout) findViewById(R.id.line_1);
		protocolClick = (TextView) findViewById(R.id.protocol2);
		regeit_protocol = (RelativeLayout) findViewById(R.id.regeit_protocol);
		// Called after every view is found, because each listener is set on a looked-up view.
		initClickListener();
	}

	private void initClickListener() {
		backLayout.setOnClickListener(this);
		select_area.setOnClickListener(this);
		upper_body_photo.setOnClickListener(this);
		handheld_id_card.setOnClickListener(this);
		id_card_front.setOnClickListener(this);
		id_card_backside.setOnClickListener(this);
		county_touch_area.setOnClickListener(this);
		submit_request.setOnClickListener(this);
		protocolClick.setOnClickListener(this);
	}

	/**
	 * Region names to preselect in the pickers. Each level clears its own target once it has been
	 * used, so later manual changes fall back to the middle item.
	 */
	private String mapProvince = null;
	private String mapCity = null;
	private String mapCounty = null;
	/**
	 * Created only in ApplyType 0; the listener stops it after the first fix.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void setData() {
		// getExtras() must be non-null here. An ApplyType other than 0 or 1 leaves the form as
		// initViews set it, with no region load.
		if (getIntent().getExtras().getInt("ApplyType") == 0) {
			// 声明LocationClient类
			mLocationClient = new LocationClient(getApplicationContext());
			// 注册监听函数
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(5000000);// 设置发起定位请求的间隔时间为5000000ms
			option.disableCache(false);// 不禁用缓存定位
			option.setPriority(LocationClientOption.NetWorkFirst);// 网络定位优先
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			// The scan span is very long, so this explicit request is what produces the first fix.
			// MyLocationListener then starts the province load.
			mLocationClient.requestLocation();
			LogUtils.i("yiz", "进入错误路径");
			setIsEnabled(true);
		} else if (getIntent().getExtras().getInt("ApplyType") == 1) {
			Bundle bundle = new Bundle();
			data = (DeliveryInfoEntity) getIntent().getExtras()
					.getSerializable("deliveryInfo");
			// region is split on "-" into province, city and county targets. For example "A-B-C"
			// gives mapProvince A, mapCity B and mapCounty C, and these are used when the "2"
			// branch starts the province load.
			String temp_region_edit = data.region == null ? ""
					: data.region;
			String[] oldName = StringUtils.split(temp_region_edit, "-");
			mapProvince = oldName[0];
			mapCity = oldName[1];
			mapCounty = oldName[2];
			editProvinc = mapProvince;
			editCity = mapCity;
			editCounty = mapCounty;
			LogUtils.i("yiz", "进入正确路径");
			// Photos load from URLs built by getBankLogoUrl from the stored names. Clearing the
			// cache first makes the views fetch the images again instead of showing cached ones.
			BitmapUtils bitmapDispaly = new BitmapUtils(this);
			bitmapDispaly.clearCache();
			// Approved: the protocol row and submit button are hidden, the saved data is shown,
			// and every input is locked.
			if (data.passVerify.equals("1")) {// 已通过审核
				apply_tip.setText("已通过审核");
				apply_tip.setTextColor(Color.parseColor("#27AE61"));
				titleBar.setTitle("派送人信息");
				regeit_protocol.setVisibility(View.GONE);
				submit_request.setVisibility(View.GONE);
				bitmapDispaly.display(id_card_front,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhoto));
				bitmapDispaly.display(id_card_backside,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhotoBack));
				bitmapDispaly
						.display(upper_body_photo, CommonHttpBiz
								.getBankLogoUrl(data.certificatePhotoUpperBody));
				bitmapDispaly.display(handheld_id_card,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhotoHandHold));
				info_name_edit.setText(data.realName);// 真实姓名
				info_id_card_no_edit.setText(data.certificateNumber);// 证件号码
				info_area_edit.setText(data.region);// 选择地区
				info_select_village_edit.setText(data.country);// 乡/村
				info_detaile_address_edit.setText(data.address);// 详细地址
				setIsEnabled(false);
			} else if (data.passVerify.equals("0")) {// 等待审核、
				apply_tip.setText("审核中...");
				titleBar.setTitle("派送人信息");
				apply_tip.setTextColor(Color.parseColor("#EEC591"));
				regeit_protocol.setVisibility(View.GONE);
				submit_request.setVisibility(View.GONE);
				bitmapDispaly.display(id_card_front,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhoto));
				bitmapDispaly.display(id_card_backside,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhotoBack));
				bitmapDispaly
						.display(upper_body_photo, CommonHttpBiz
								.getBankLogoUrl(data.certificatePhotoUpperBody));
				bitmapDispaly.display(handheld_id_card,
						CommonHttpBiz.getBankLogoUrl(data.certificatePhotoHandHold));
				info_name_edit.setText(data.realName);// 真实姓名
				info_id_card_no_edit.setText(data.certificateNumber);// 证件号码
				info_area_edit.setText(data.region);// 选择地区
				info_select_village_edit.setText(data.country);// 乡/村
				info_detaile_address_edit.setText(data.address);// 详细地址
				setIsEnabled(false);
			} else if (data.passVerify.equals("2")) {// 不通过再次申请

				// Rejected: earlier crop files under FileUtils.SDPATH are removed before a new
				// application. The reason is shown unless it is null or the text "null".
				deleteDir(FileUtils.SDPATH);
				if (data.getReason() == null || data.getReason().equals("null")) {
					apply_tip.setText("申请被拒绝");
				} else {
					apply_tip.setText("申请被拒绝:" + data.getReason());
				}
				titleBar.setTitle("重新申请成为派送人");
				submit_request.setText("重新申请");
				apply_tip.setTextColor(Color.parseColor("#FF0000"));
				regeit_protocol.setVisibility(View.VISIBLE);
				submit_request.setVisibility(View.VISIBLE);
				// Only this branch loads regions, so the pickers exist only when resubmitting.
				initProvinceData("1");
				setIsEnabled(true);
			}
			// For "2" this is the only place the saved fields and photos are filled in, so the
			// resubmission form starts from the previous application.
			if (data.passVerify.equals("2") || data.passVerify.equals("1")) {
				info_name_edit.setText(data.realName);// 真实姓名
				info_id_card_no_edit.setText(data.certificateNumber);// 证件号码
				info_area_edit.setText(data.region);// 选择地区
				info_select_village_edit.setText(data.country);// 乡/村
				info_detaile_address_edit.setText(data.address);// 详细地址
				new BitmapUtils(this).display(upper_body_photo, CommonHttpBiz
						.getBankLogoUrl(data.getCertificatePhotoUpperBody()));
				new BitmapUtils(this).display(id_card_front,
						CommonHttpBiz.getBankLogoUrl(data.getCertificatePhoto()));
				new BitmapUtils(this).display(handheld_id_card, CommonHttpBiz
						.getBankLogoUrl(data.getCertificatePhotoHandHold()));
				new BitmapUtils(this).display(id_card_backside, CommonHttpBiz
						.getBankLogoUrl(data.getCertificatePhotoBack()));
			}

		}
	}

	/**
	 * Locks or unlocks the form. The three text fields are also disabled so they can't be edited,
	 * while protocol_check is left as it is.
	 */
	private void setIsEnabled(boolean value) {
		select_area.setClickable(value);
		upper_body_photo.setClickable(value);
		handheld_id_card.setClickable(value);
		id_card_front.setClickable(value);
		id_card_backside.setClickable(value);
		county_touch_area.setClickable(value);
		submit_request.setClickable(value);
		protocolClick.setClickable(value);
		info_detaile_address_edit.setClickable(value);
		info_id_card_no_edit.setClickable(value);
		info_name_edit.setClickable(value);
		info_detaile_address_edit.setEnabled(value);
		info_id_card_no_edit.setEnabled(value);
		info_name_edit.setEnabled(value);
	}

	/**
	 * type is the parent id passed to getArea, and both callers pass "1" for the top level. The
	 * dialog opened here is closed only in this request's Success or Fail.
	 */
	private void initProvinceData(final String type) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常!");
		} else {
			showDialog("数据加载中...", false);
			try {
				MyHttpBiz.getArea(Tag, handler,
						SPManager.getInstance(this).getUserName(), type,
						new DResponseCallBack<List<ProvinceEntity>>() {

							@Override
							public void Success(final List<ProvinceEntity> Result) {
								if (Result != null) {
									// Pickers live in the area pop's content view, so they can
									// only be looked up once that pop exists.
									select_province = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.province_pv);
									for (int i = 0; i < Result.size(); i++) {
										provincData.add(Result.get(i)
												.getRegionName());
									}
									// With no target, or none that matches, the middle entry is
									// selected, e.g. 5 provinces give index 5 / 2 = 2, and the
									// target city and county can't match either. The selected
									// entry's cities are requested.
									int index = provincData.indexOf(mapProvince);
									if (index < 0) {
										index = provincData.size() / 2;
										mapCity = null;
										mapCounty = null;
									}
									// Cleared after the first load, so later picker changes are
									// not forced back to the located or saved province.
									mapProvince = null;
									// The province is selected before initCityData, so the city
									// load, and through it the county load, follows this province.
									select_province.setData(provincData, index);
									initCityData(Result.get(index).getRegionId());

									// Read after setData so editProvinc holds the preselected name
									// even if the user never scrolls.
									editProvinc = select_province
											.getCurrentTxt();
									// Result is captured by the listener, so a scrolled name is
									// matched back to its id in this response and the cities are
									// reloaded for it.
									select_province
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													info_select_village_edit
															.setText("请选择乡/村");
													if (!temp_sheng
															.equals("")
															&& !temp_sheng
																	.equals(select_province
																			.getCurrentTxt())) {
														info_select_village_edit
																.setText("请选择乡/村");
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
								// The city, county, township and village loads never close the
								// dialog on success, so it closes here even before they return.
								closeDialog();
							}

							@Override
							public void Fail(String ErrMsg) {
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
	 * Loads the cities under one province id. It preselects mapCity if listed, otherwise the middle
	 * item, then loads the counties of the selected city.
	 */
	private void initCityData(final String id) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			try {
				MyHttpBiz.getArea(Tag, handler,
						SPManager.getInstance(this).getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {

							@Override
							public void Success(final List<ProvinceEntity> Result) {
								// Cleared on every response so a new province replaces the city
								// list instead of adding to it.
								cityData.clear();
								if (Result != null) {
									select_city = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.city_pv);
									for (int i = 0; i < Result.size(); i++) {
										cityData.add(Result.get(i)
												.getRegionName());
									}
									// The loop selects the index whose name equals mapCity; for
									// example with cities [X, Y, Z] and mapCity Y, index 1 is
									// selected.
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
									// Read after setData, then the county load runs for the city
									// whose name matches.
									editCity = select_city.getCurrentTxt();
									editCity = select_city.getCurrentTxt();
									for (int i = 0; i < Result.size(); i++) {
										if (editCity.equals(Result.get(i)
												.getRegionName())) {
											initCountyData(Result.get(i)
													.getRegionId());
										}
									}
									// Scrolling the city picker resets the village prompt and
									// reloads counties for the chosen city's id.
									select_city
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													info_select_village_edit
															.setText("请选择乡/村");
													temp_shi = select_city
															.getCurrentTxt();
													if (!temp_shi.equals("")
															&& !temp_shi
																	.equals(select_city
																			.getCurrentTxt())) {
														info_select_village_edit
																.setText("请选择乡/村");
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
								closeDialog();
								showToast(ErrMsg);
							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void initCountyData(final String id) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			try {
				MyHttpBiz.getArea(Tag, handler,
						SPManager.getInstance(this).getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {

							@Override
							public void Success(final List<ProvinceEntity> Result) {
								// Cleared so a city change replaces the county list.
								countyData.clear();
								if (Result != null) {
									select_county = (PickerView) popwindow
											.getContentView().findViewById(
													R.id.county_pv);
									for (int i = 0; i < Result.size(); i++) {
										countyData.add(Result.get(i)
												.getRegionName());
									}
									// Same preselect rule as the city level, and mapCounty is
									// cleared afterwards so later changes use the middle item.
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

									// The selected county's id becomes county_id, which lets
									// pop_finish pass its check, and county_old_id1, which
									// pop_finish reloads townships from.
									editCounty = select_county.getCurrentTxt();
									for (int i = 0; i < Result.size(); i++) {
										if (editCounty.equals(Result.get(i)
												.getRegionName())) {
											county_id = Result.get(i)
													.getRegionId();
											county_old_id1 = county_id;
											initTownshipData(county_id);
										}
									}
									// A manual county change updates both ids and reloads the
									// townships of the new county.
									select_county
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
													info_select_village_edit
															.setText("请选择乡/村");
													temp_xian = select_county
															.getCurrentTxt();
													if (!temp_xian.equals("")
															&& !temp_xian
																	.equals(select_county
																			.getCurrentTxt())) {
														info_select_village_edit
																.setText("请选择乡/村");
													}
													for (int i = 0; i < Result
															.size(); i++) {
														if (text.equals(Result
																.get(i)
																.getRegionName())) {
															county_id = Result
																	.get(i)
																	.getRegionId();
															county_old_id1 = county_id;
															initTownshipData(county_id);
														}
													}
												}
											});
								}
							}

							@Override
							public void Fail(String ErrMsg) {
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
	 * While true, the next initTownshipData call records its id in county_old_id. pop_finish sets
	 * it true again so the confirmed county is the one recorded.
	 */
	private boolean iscounty = true;

	/**
	 * Township names fill the township picker in countyPop, not the area pop. The middle one is
	 * preselected and its villages are loaded.
	 */
	private void initTownshipData(String id) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			if (iscounty) {
				county_old_id = id;
				iscounty = false;
			}
			// Tag 1 keeps an empty township list quiet. The field tag is left alone: it holds the
			// photo slot that widgetClick sets and onActivityResult case 8 reads.
			try {
				MyHttpBiz.getArea(1, handler,
						SPManager.getInstance(this).getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {

							@Override
							public void Success(final List<ProvinceEntity> Result) {
								townshipData.clear();
								if (Result != null) {
									select_township = (PickerView) countyPop
											.getContentView().findViewById(
													R.id.township_pv);
									for (int i = 0; i < Result.size(); i++) {
										townshipData.add(Result.get(i)
												.getRegionName());
									}

									// With no target at this level the middle entry is always
									// chosen, for example 7 townships give index 3.
									select_township.setData(townshipData,
											townshipData.size() / 2);

									editTownShip = select_township
											.getCurrentTxt();
									for (int i = 0; i < Result.size(); i++) {
										if (editTownShip.equals(Result.get(i)
												.getRegionName())) {
											initVillageData(Result.get(i)
													.getRegionId());
										}
									}
									// Scrolling the township picker reloads the villages for the
									// chosen township id.
									select_township
											.setOnSelectListener(new PickerView.onSelectListener() {

												@Override
												public void onSelect(String text) {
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
	 * Villages fill the county_pv picker in countyPop's content view. editVillage takes the middle
	 * item at first and then follows each scroll.
	 */
	private void initVillageData(String id) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			try {
				MyHttpBiz.getArea(1, handler,
						SPManager.getInstance(this).getUserName(), id,
						new DResponseCallBack<List<ProvinceEntity>>() {

							@Override
							public void Success(final List<ProvinceEntity> Result) {
								villageData.clear();
								if (Result != null) {
									select_village = (PickerView) countyPop
											.getContentView().findViewById(
													R.id.county_pv);
									for (int i = 0; i < Result.size(); i++) {
										villageData.add(Result.get(i)
												.getRegionName());
									}
									// pop_county_finish combines editVillage with the township
									// text, so editVillage must be set here even if the user never
									// scrolls.
									select_village.setData(villageData,
											villageData.size() / 2);

									editVillage = select_village
											.getCurrentTxt();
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
							}

							@Override
							public void Fail(String ErrMsg) {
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
	 * Shared by the area pop, the photo pop and the township/village pop. Each click first
	 * dismisses the photo pop, whichever pop the button is in.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@SuppressLint("ShowToast")
		public void onClick(View v) {
			upload_photo_pop.dismiss();
			// 隐藏弹出窗口
			switch (v.getId()) {
			case R.id.pop_cancle:

				popwindow.dismiss();
				break;
			case R.id.pop_finish:
				// Reloads townships for the latest county and, because iscounty is set back to
				// true, records that county's id in county_old_id for the info_line4 path.
				iscounty = true;
				townshipData.clear();
				initTownshipData(county_old_id1);

				// county_id starts as the string "null" and only gets a real id once a county list
				// has loaded, so the pickers are read only after this check. "39" is rejected the
				// same way, and either value keeps the area pop open with a prompt.
				if (county_id.equals("null") || county_id.equals("39")) {
					showToast("请滑动选择区县！");
				} else {
					// These pickers are non-null at this point: county_id only leaves "null"
					// inside a county response, which comes after the province and city pickers
					// were found.
					editCounty = select_county.getCurrentTxt();
					editCity = select_city.getCurrentTxt();
					editProvinc = select_province.getCurrentTxt();
					info_area_edit.setText(editProvinc + "-" + editCity + "-"
							+ editCounty);
					popwindow.dismiss();
					// The area text is saved in both branches, but the township/village pop opens
					// only for the one supported province name.
					if (editProvinc.equals("湖南省")) {
						countyPop.showPopupWindow();
						popwindow.dismiss();
					} else {
						showToast("暂只支持湖南地区");
					}
				}
				break;
			case R.id.btn_take_photo:
				takePhoto();

				break;
			case R.id.btn_pick_photo:
				// Gallery pick. The chosen image URI returns through onActivityResult and goes to
				// the crop step.
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, Constants.SELECT_PIC_BY_PICK_PHOTO);
				break;
			case R.id.pop_county_cancle:

				countyPop.dismiss();
				break;
			case R.id.pop_county_finish:
				countyPop.dismiss();
				// The village field becomes "township-village" from the current township picker
				// and the last editVillage.
				editTownShip = select_township.getCurrentTxt();
				info_select_village_edit.setText(editTownShip + "-"
						+ editVillage);
				break;
			}
		};
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		// For each photo slot the pop is shown and tag is set, and tag is read later when the crop
		// result comes back.
		case R.id.upper_body_photo:
			upload_photo_pop.showPopupWindow();
			tag = 1;
			break;
		case R.id.handheld_id_card:
			upload_photo_pop.showPopupWindow();
			tag = 2;
			break;
		case R.id.id_card_front:
			upload_photo_pop.showPopupWindow();
			tag = 3;
			break;
		case R.id.id_card_backside:
			upload_photo_pop.showPopupWindow();
			tag = 4;
			break;
		case R.id.info_line3:
			popwindow.showPopupWindow();
			break;
		case R.id.info_line4:
			// Townships are reloaded for the recorded county before the checks, and an unset area
			// text sends the user back to the area pop.
			townshipData.clear();
			initTownshipData(county_old_id);
			if (info_area_edit.getText().toString().equals("请选择省份/城市/区县")) {
				showToast("请先选择省份/城市/区县！");
				popwindow.showPopupWindow();
			}

			else if (editProvinc.equals("湖南省")) {
				countyPop.showPopupWindow();
			} else
				showToast("暂只支持湖南地区！");

			break;
		case R.id.protocol2:
			startActivity(new Intent(ApplyBigGunActivity.this,
					ProtocolActivity.class).setFlags(5));
			break;
		case R.id.submit_request:

			// For a saved application, any photo not replaced is taken from the drawing cache of
			// the image view showing the server copy, so only changed photos need to be picked
			// again.
			if (getIntent().getExtras().getInt("ApplyType") == 1) {
				if (data.passVerify.equals("2") || data.passVerify.equals("1")) {
					if (shangbanshenBitmap == null) {
						upper_body_photo.setDrawingCacheEnabled(true);
						shangbanshenBitmap = Bitmap.createBitmap(upper_body_photo
								.getDrawingCache());
						upper_body_photo.setDrawingCacheEnabled(false);
					}
					if (shouchiBitmap == null) {
						handheld_id_card.setDrawingCacheEnabled(true);
						shouchiBitmap = Bitmap.createBitmap(handheld_id_card
								.getDrawingCache());
						handheld_id_card.setDrawingCacheEnabled(false);
					}
					if (zhengmianzhaoBitmap == null) {
						id_card_front.setDrawingCacheEnabled(true);
						zhengmianzhaoBitmap = Bitmap.createBitmap(id_card_front
								.getDrawingCache());
						id_card_front.setDrawingCacheEnabled(false);
					}
					if (beimianBitmap == null) {
						id_card_backside.setDrawingCacheEnabled(true);
						beimianBitmap = Bitmap.createBitmap(id_card_backside
								.getDrawingCache());
						id_card_backside.setDrawingCacheEnabled(false);
					}
				}
			}
			LogUtils.i("yiz", "图片路径==》" + drr);
			// Checks run in order and stop at the first failure: the four photos, name, ID, ID
			// validity, area, village, address and protocol consent.
			if (shangbanshenBitmap == null) {
				showToast("请上传上半身正面照！");
			} else if (shouchiBitmap == null) {
				showToast("请上传手持身份证照！");
			} else if (zhengmianzhaoBitmap == null) {
				showToast("请上传身份证正面照！");
			} else if (beimianBitmap == null) {
				showToast("请上传身份证背面照！");
			} else if (info_name_edit.getText().toString().equals("")) {
				showToast("请输入真实姓名！");
				info_name_edit.requestFocus();
			} else if (info_id_card_no_edit.getText().toString().equals("")) {
				showToast("请输入身份证号码！");
				info_id_card_no_edit.requestFocus();
			} else if (!IDCardCheck.IDCardValidate(
					info_id_card_no_edit.getText().toString()).equals("")) {
				showToast(IDCardCheck.IDCardValidate(info_id_card_no_edit
						.getText().toString()));
				info_id_card_no_edit.requestFocus();
			} else if (info_area_edit.getText().toString().equals("请选择省份/城市/区县")) {
				showToast("请先选择省份/城市/区县！");
				info_area_edit.requestFocus();
			} else if (info_select_village_edit.getText().toString()
					.equals("请选择乡/村")) {
				showToast("请先选择乡/村！");
				info_select_village_edit.requestFocus();
			} else if (info_detaile_address_edit.getText().toString()
					.equals("")) {
				showToast("请先输入详细地址！");
				info_detaile_address_edit.requestFocus();
			} else if (!protocol_check.isChecked()) {
				showToast("请先阅读并接受临时快递注册协议！");
				protocol_check.requestFocus();
			} else {
				LogUtils.i("yiz", "shangbanshenBitmap==》"
						+ shangbanshenBitmap.toString());
				LogUtils.i("yiz", "shouchiBitmap==》" + shouchiBitmap.toString());
				LogUtils.i("yiz", "zhengmianzhaoBitmap==》"
						+ zhengmianzhaoBitmap.toString());
				LogUtils.i("yiz", "beimianBitmap==》" + beimianBitmap.toString());
				if (!NetUtil.isNetworkAvailable(this)) {
					showToast("网络异常！");
				} else {
					showDialog("提交申请中...", false);
					try {
						// Each photo is sent as JPEG Base64 text with the type "JPEG". The empty
						// strings and "0" are passed exactly as given.
						MyHttpBiz.RequestDeliveryMan(
								handler,
								SPManager.getInstance(this).getUserName(),
								"",
								"",
								info_area_edit.getText().toString(),
								info_select_village_edit.getText().toString(),
								info_detaile_address_edit.getText().toString(),
								info_name_edit.getText().toString(),
								"0",
								info_id_card_no_edit.getText().toString(),
								Bitmap2StrByBase64(zhengmianzhaoBitmap),
								"JPEG",
								Bitmap2StrByBase64(beimianBitmap),
								"JPEG",
								Bitmap2StrByBase64(shangbanshenBitmap),
								"JPEG",
								Bitmap2StrByBase64(shouchiBitmap),
								"JPEG",
								new DResponseCallBack<String>() {

									@Override
									public void Success(final String Result) {
										// Only this exact reply counts as success: the
										// delivery-man flag is saved and the activity closes. Any
										// other reply is shown and the form stays open.
										if (Result
												.equals("已提交申请成为派送人")) {
											showToast(Result);
											closeDialog();
											SPManager.getInstance(
													ApplyBigGunActivity.this)
													.setDeliveryManStatus(true);
											finish();
										} else {
											showToast(Result);
											closeDialog();
										}
									}

									@Override
									public void Fail(String ErrMsg) {
										showToast(ErrMsg);
										closeDialog();
									}
								});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	// 二进制转换字符串并返回，后台解码
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);// 压缩质量40
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results change nothing, so earlier photos stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.SELECT_PIC_BY_TACK_PHOTO:
				// The camera wrote to photoUri, so that file is sent to the crop step.
				startPhotoZoom(photoUri);
				break;
			case Constants.SELECT_PIC_BY_PICK_PHOTO:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startPhotoZoom(uri);
					}
				}
				break;
			case Constants.CUT_PHOTO_REQUEST_CODE:
				// The crop intent must come back non-null, but the bitmap itself is decoded from
				// the file at drr and stored in the slot given by tag.
				if (data != null) {
					if (tag == 1) {
						shangbanshenBitmap = BitmapZip.getLoacalBitmap(drr);
						drawable = new BitmapDrawable(getResources(),
								shangbanshenBitmap);
						upper_body_photo.setImageBitmap(shangbanshenBitmap);

					} else if (tag == 2) {
						shouchiBitmap = BitmapZip.getLoacalBitmap(drr);
						drawable = new BitmapDrawable(getResources(),
								shouchiBitmap);
						handheld_id_card.setImageBitmap(shouchiBitmap);
					} else if (tag == 3) {
						zhengmianzhaoBitmap = BitmapZip.getLoacalBitmap(drr);
						drawable = new BitmapDrawable(getResources(),
								zhengmianzhaoBitmap);
						id_card_front.setImageBitmap(zhengmianzhaoBitmap);
					} else if (tag == 4) {
						beimianBitmap = BitmapZip.getLoacalBitmap(drr);
						drawable = new BitmapDrawable(getResources(),
								beimianBitmap);
						id_card_backside.setImageBitmap(beimianBitmap);

					}
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the file at url, or returns null when it cannot be opened.
	 */
	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only RUQUEST_NULL is handled, by showing a no-data toast; other messages are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL:
				showToast("无数据");
				break;
			}
		}
	};

	/**
	 * Path of the latest camera output file, set by takePhoto.
	 */
	String path = "";

	/**
	 * The camera is launched only when external storage is mounted. Otherwise nothing happens and
	 * no message is shown.
	 */
	private void takePhoto() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Files are named by the current time in milliseconds, so each capture goes to a
				// new file.
				file = new File(sdcardPathDir + System.currentTimeMillis()
						+ ".JPEG");
			}
			if (file != null) {
				path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, Constants.SELECT_PIC_BY_TACK_PHOTO);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively deletes the files, then the subfolders, then the folder itself. A missing path
	 * or a path that is not a folder returns at once.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDir(file.getPath()); // 递规的方式删除文件夹
		}
		dir.delete();// 删除目录本身
	}

	/**
	 * Builds a crop request for uri and sets drr to the path the cropped file is read from when
	 * CUT_PHOTO_REQUEST_CODE returns.
	 */
	private void startPhotoZoom(Uri uri) {
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddhhmmss");
			String address = sDateFormat.format(new Date());
			// An IOException from FileUtils ends the method before any crop is started.
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			drr = FileUtils.SDPATH + address + ".JPEG";
			Uri imageUri = Uri.parse("file:///sdcard/formats/"
					+ address
					+ ".JPEG");
			// Asks for a square crop scaled to 150 by 150, with JPEG output written to imageUri.
			// return-data is set so the result intent passes the non-null check in
			// onActivityResult.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// 设置裁剪输出尺寸
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, Constants.CUT_PHOTO_REQUEST_CODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			mapProvince = location.getProvince();
			mapCity = location.getCity();
			mapCounty = location.getDistrict();
			initProvinceData("1");
			if (null != mLocationClient) {
				mLocationClient.stop();
			}
		}
	}
}
