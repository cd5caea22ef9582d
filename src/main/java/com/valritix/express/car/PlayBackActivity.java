/*
 * Loads a vehicle's recorded GPS track between two chosen times, draws it on a Baidu map and
 * animates a marker along it. The first press of play starts paged HTTP loading in getHttpData,
 * which turns each page into LatLng points and requests the next page until the server's page
 * count is reached. Meanwhile the handler drives a progress dialog. Once every page is in, a later
 * press starts playRunable on a background thread, which walks the points and moves, turns and
 * centres the marker; further presses toggle isPause. The click handlers, the handler and the
 * thread all share their state through fields, and refreshData resets all of it.
 */
package com.valritix.express.car;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.valritix.express.Https.CarHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.entity.PlayBackEntity;
import com.valritix.express.common.ui.NumberProgressBar;
import com.valritix.express.common.ui.ZoomControlsView;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.home.wheel.BirthDateDialog;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/***
 * 回放界面
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class PlayBackActivity extends BaseActivity {
	// A CheckBox used as a play/pause toggle; the code sets it back to unchecked whenever loading
	// starts, fails or is refused.
	private CheckBox playButton;
	private TextView startLabel;
	private TextView stopLabel;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	private ZoomControlsView mZoomControlView;
	private RelativeLayout carInfoRl;
	private ImageView cancelTopInfoImg;
	private RelativeLayout timeRl;
	private TextView trackStatus;
	private TextView trackLocation;
	BirthDateDialog birthDiolog;

	GeoCoder mSearch = null;

	private MarkerOptions markerOption = null;
	BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
	private Marker marker = null;

	private boolean isFinishLoad = false;
	// Next page to request, starting at 1 and raised after each successful page, so after the last
	// of totalPage pages it equals totalPage + 1.
	private int pageNo = 1;
	// Volatile because the playback thread reads it while click handlers on the UI thread write
	// it.
	private volatile boolean isPause = true;
	// True once a play click has started loading; it decides whether the next click loads or
	// plays.
	private boolean isThreadStart = false;
	// True from the moment a playback thread is started until PLAY_END or refreshData.
	private boolean isPlayThreadStart = false;
	// Points in track order, index-aligned with dataList so markerI picks the same record in both;
	// both lists are created on the first successful page.
	private List<LatLng> list = null;
	private List<PlayBackEntity> dataList = null;

	// Used both as the page size sent to the server and as the 100 percent of the progress bar.
	private double maxSize = 100;
	private int unit = 0;
	private double totalPage = 0;
	// Index of the point being shown, advanced by the playback thread and read by the handler.
	private int markerI = 0;
	// Raised by refreshData and onDestroy; the answers of an older load are then ignored.
	private int load = 0;
	AlertDialog dialog;
	NumberProgressBar bar;
	Button okBtn;
	Button cancelBtn;
	TextView title;
	BaiduMapOptions bMoption = null;
	volatile boolean isEnd = false;

	// Created on the UI thread, so every case below runs there; codes come from the HTTP layer,
	// the playback thread and sendMessageShowToast.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// No track for the chosen times: labels go back to their placeholders and all load
			// state is dropped.
			case Constants.RUQUEST_NULL:
				trackStatus.setText("状态:未知状态");
				showToast("暂无轨迹");
				startLabel.setText("开始时间");
				stopLabel.setText("结束时间");
				if (dialog != null) {
					dialog.dismiss();
				}
				refreshData();
				break;
			case Constants.PLAY_BACK_TOTAL_PAGE:
				// The page count arrives as a Double; for example, 3 pages give unit = ceil(100 /
				// 3) = 34.
				totalPage = (Double) msg.obj;
				unit = (int) Math.ceil((maxSize / totalPage));
				break;
			case Constants.PLAY_BACK_LOAD_UNIT:
				Log.i("gtp", "unit totalPage = " + totalPage);
				// pageNo one past totalPage means every page is in, for example totalPage 3 and
				// pageNo 4.
				if ((totalPage + 1) == pageNo) {
					isFinishLoad = true;
					okBtn.setVisibility(View.GONE);
					cancelBtn.setText("完成");
					PolylineOptions ooPolyline = new PolylineOptions()
							.width(10)
							.color(getResources().getColor(R.color.basic_green_bg_unpressed))
							.points(list);
					mBaiduMap.addOverlay(ooPolyline);
					if (mBaiduMap == null) {
						mBaiduMap = mMapView.getMap();
					}
					// Zooms to level 15 on the first point and puts the marker there, turned by
					// the first record's direction value.
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(list.get(0), 15));
					marker = (Marker) mBaiduMap.addOverlay(markerOption
							.position(list.get(0)).icon(icon).draggable(false).rotate(dataList.get(markerI).getDi().intValue()));
					bar.setProgress(100);
				}
				// The bar moves by unit only while the sum stays below 100. With unit 34 it goes
				// 0, 34, 68, and the step to 102 is skipped; 100 is set only when the load
				// completes.
				int progress = bar.getProgress() + unit;
				if (progress < 100) {
					bar.incrementProgressBy(unit);
				}
				break;
			case Constants.SHOW_TOAST:
				showToast((String) msg.obj);
				break;
			case Constants.PLAY_END:
				showToast("播放结束");
				playButton.setChecked(false);
				// markerI goes back to 0 and isPlayThreadStart to false, so the next press starts
				// a fresh thread from the first point.
				markerI = 0;
				isPlayThreadStart = false;
				isPause = true;
				break;
			case Constants.REFRESH_VIEW:
				// markerI is read when the message is handled, not when it was sent, and may
				// already equal list.size(); the check keeps both get calls in range.
				if (markerI < list.size()) {
					carInfoRl.setVisibility(View.VISIBLE);
					trackStatus.setText("状态：" + dataList.get(markerI).getTt());
					trackLocation.setText("时间："
							+ dataList.get(markerI).getGpsTime());
				}
				break;
			case Constants.SHOW_ERROR_CODE_HANDLER:
				// With isFinishLoad false, play presses are refused until a reload from the dialog
				// succeeds.
				isFinishLoad = false;
				okBtn.setVisibility(View.VISIBLE);
				okBtn.setText("重新加载");
				cancelBtn.setText("取消");
				title.setText("轨迹加载失败");
				playButton.setChecked(false);
				break;
			}
		}
	};

	private Runnable playRunable = new Runnable() {

		@Override
		public void run() {
			// While isPause is true, this loop keeps spinning without moving markerI. Setting
			// isPause from another thread (the play button) only holds the position; isEnd, set by
			// onDestroy, ends the thread.
			while (markerI < list.size() && !isEnd) {
				if (!isPause) {
					LatLng currentLat = list.get(markerI);
					boolean isSameXY = false;
					handler.sendEmptyMessage(Constants.REFRESH_VIEW);
					// A point with the same latitude and longitude as the one before is counted
					// without moving the marker or sleeping, so stationary stretches pass at once.
					if (markerI > 0) {
						LatLng LatBefore = list.get(markerI - 1);
						boolean isSameX = LatBefore.latitude == currentLat.latitude;
						isSameXY = LatBefore.longitude == currentLat.longitude
								&& isSameX;
					}
					if (!isSameXY) {
						if (marker != null) {
							marker.setPosition(currentLat);
						} else {
							// After refreshData clears the map and nulls marker, the first moved
							// point creates a new flat marker.
							marker = (Marker) mBaiduMap.addOverlay(markerOption
									.position(currentLat).icon(icon)
									.draggable(false).flat(true));
						}
						// Direction is truncated to an int and mirrored, for example 90 becomes a
						// rotation of 270.
						float angle = Float.valueOf(dataList.get(markerI).getDi()
								.intValue());
						angle = 360 - angle;
						Log.i("arc", "  角度 = " + angle);
						marker.setRotate(angle);
						if (mBaiduMap != null && currentLat != null) {
							mBaiduMap
									.setMapStatus(MapStatusUpdateFactory
											.newLatLng(currentLat));
						}
						// One half-second step per distinct point sets the playback speed.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					markerI++;
				}
			}
			// PLAY_END is sent only when every point has been walked; a thread stopped early by
			// isEnd sends nothing.
			if (markerI == list.size()) {
				handler.sendEmptyMessage(Constants.PLAY_END);
			}
		}
	};

	// Puts loading and playback back to their starting state so the next play click loads again
	// from page 1, and takes the old route and marker off the map.
	private void refreshData() {
		load++;
		// Removes the polyline and the marker; marker is nulled so playback adds a new one.
		mBaiduMap.clear();
		marker = null;
		markerI = 0;
		totalPage = 0;
		unit = 0;
		pageNo = 1;
		isPause = true;
		isThreadStart = false;
		isPlayThreadStart = false;
		isFinishLoad = false;
		if (dataList != null) {
			dataList.clear();
		}
		if (list != null) {
			list.clear();
		}
		// Uses title, which is created in showDialog, so this method expects the dialog view to
		// have been built.
		title.setText("轨迹加载中");
		playButton.setChecked(false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.car_playback_layout);
		playButton = (CheckBox) findViewById(R.id.play_back_start);
		startLabel = (TextView) findViewById(R.id.play_back_start_label);
		stopLabel = (TextView) findViewById(R.id.play_back_stop_label);
		cancelTopInfoImg = (ImageView) findViewById(R.id.car_track_info_cancel);
		carInfoRl = (RelativeLayout) findViewById(R.id.car_track_info_rl);
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mZoomControlView = (ZoomControlsView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		timeRl = (RelativeLayout) findViewById(R.id.car_playback_time_rl);
		trackStatus = (TextView) findViewById(R.id.track_status);
		trackLocation = (TextView) findViewById(R.id.track_location);
		bMoption = new BaiduMapOptions();
	}

	@Override
	protected void setData() {
		// The activity itself listens on these four views, and their ids are handled in
		// widgetClick.
		playButton.setOnClickListener(this);
		cancelTopInfoImg.setOnClickListener(this);
		startLabel.setOnClickListener(this);
		stopLabel.setOnClickListener(this);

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
		case R.id.car_track_info_cancel:
			carInfoRl.setVisibility(View.GONE);
			break;
		case R.id.play_back_start_label:
			// Once both times are set, changing a time while paused or not playing also resets the
			// other label and drops the loaded track. While playing, the change is refused.
			if (!startLabel.getText().toString().equals("开始时间")
					&& !stopLabel.getText().toString().equals("结束时间")) {
				if (isThreadStart && isPause) {
					stopLabel.setText("结束时间");
					refreshData();
				} else if (isPlayThreadStart && !isPause) {
					showToast("请先暂停播放");
					break;
				}
			}
			// The picker opens at the time already in the label, or at the current time when the
			// label still shows its placeholder.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
			int screenHeigh = dm.heightPixels;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			Date d1 = new Date(System.currentTimeMillis());
			String day = startLabel.getText().toString();
			String curDate = "";
			if (day != null && !day.equals("") && !day.equals("开始时间")) {
				// The label has the form year-month-day  hh:mm. Splitting on "-" gives year, month
				// and "day  hh:mm"; StringUtils.split treats each space as a separator and merges
				// adjacent ones, giving day and hh:mm. The pieces are rebuilt as
				// year-month-day-hh-mm for getYMDArray.
				String[] strY = StringUtils.split(day, "-");
				String[] str = StringUtils.split(strY[2], "  ");
				String[] strH = StringUtils.split(str[1], ":");
				curDate = strY[0] + "-" + strY[1] + "-" + str[0] + "-" + strH[0]
						+ "-" + strH[1];
			} else {
				curDate = sdf.format(d1);
			}
			int[] time = getYMDArray(curDate, "-");
			birthDiolog = new BirthDateDialog(PlayBackActivity.this,
					new BirthDateDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String year,
								String month, String day, String hours,
								String mins) {
							// Writes the same two-space format that is parsed above when the
							// picker is reopened.
							startLabel.setText(year + "-" + month + "-"
									+ day + "  " + hours + ":" + mins);
						}
					}, time[0], time[1], time[2], time[3], time[4],
					screenWidth, screenHeigh, "测量时间");
			Window window = birthDiolog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogstyle);
			birthDiolog.setCancelable(true);
			birthDiolog.show();
			break;
		case R.id.play_back_stop_label:
			if (!startLabel.getText().toString().equals("开始时间")
					&& !stopLabel.getText().toString().equals("结束时间")) {
				if (isThreadStart && isPause) {
					startLabel.setText("开始时间");
					refreshData();
				} else if (isPlayThreadStart && !isPause) {
					showToast("请先暂停播放");
					break;
				}
			}
			// Mirrors the start label case, with the roles of the two labels swapped.
			DisplayMetrics dms = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dms);
			int screenWidths = dms.widthPixels;// 获取屏幕分辨率宽度
			int screenHeighs = dms.heightPixels;
			SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			Date d2 = new Date(System.currentTimeMillis());
			String days = stopLabel.getText().toString();
			String curDates = "";
			if (days != null && !days.equals("") && !days.equals("结束时间")) {
				String[] strYs = StringUtils.split(days, "-");
				String[] strs = StringUtils.split(strYs[2], "  ");
				String[] strHs = StringUtils.split(strs[1], ":");
				curDates = strYs[0] + "-" + strYs[1] + "-" + strs[0] + "-" + strHs[0]
						+ "-" + strHs[1];
			} else {
				curDates = sdfs.format(d2);
			}
			int[] times = getYMDArray(curDates, "-");
			birthDiolog = new BirthDateDialog(PlayBackActivity.this,
					new BirthDateDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String year,
								String month, String day, String hours,
								String mins) {
							stopLabel.setText(year + "-" + month + "-"
									+ day + "  " + hours + ":" + mins);
						}
					}, times[0], times[1], times[2], times[3], times[4],
					screenWidths, screenHeighs, "测量时间");

			Window windows = birthDiolog.getWindow();
			windows.setGravity(Gravity.BOTTOM);
			windows.setWindowAnimations(R.style.dialogstyle);
			birthDiolog.setCancelable(true);
			birthDiolog.show();
			break;
		case R.id.play_back_start:
			// Playing needs both times set; without them the toggle is put back unchecked.
			if (startLabel.getText().toString().equals("开始时间")
					|| stopLabel.getText().toString().equals("结束时间")) {
				showToast("请先设置回放时间");
				playButton.setChecked(false);
				break;
			}
			// The first press only starts loading and leaves the box unchecked; later presses play
			// or pause once loading is complete.
			if (!isThreadStart) {
				isThreadStart = true;
				showDialog();
				playButton.setChecked(false);
				getHttpData();
			} else {
				Log.i("gtp", "pageNo = " + pageNo + " totalPage = " + totalPage
						+ " isFinishLoad = " + isFinishLoad);
				// pageNo - 1 equal to totalPage means every page has been fetched; isFinishLoad is
				// also needed because it is set only by the handler's completion case.
				if ((pageNo - 1) == totalPage && isFinishLoad) {
					if (!isPlayThreadStart) {
						isPause = false;
						isPlayThreadStart = true;
						new Thread(playRunable).start();
					} else if (isPause) {
						isPause = false;
					} else {
						isPause = true;
					}
				} else {
					playButton.setChecked(false);
					showToast("轨迹不完整，请加载完整轨迹后观看");
				}
			}
			break;
		}
	}

	// Splits on a regex and parses each part as an int into five slots; null or empty input gives
	// five zeros, a sixth part throws ArrayIndexOutOfBoundsException and a non-numeric part throws
	// NumberFormatException.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Raising load here makes any reply still in flight be ignored after the activity is gone.
		load++;
		if (mMapView != null) {
			// Makes the playback thread stop moving the marker and end once the map is destroyed.
			isPause = true;
			isEnd = true;
			mMapView.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	// Requests page pageNo for the saved user and vehicle and the two label times; each successful
	// page asks for the next one until the page count is reached.
	private void getHttpData() {
		if (!NetUtil.isNetworkAvailable(this)) {
			sendMessageShowToast("网络异常");
			return;
		}
		String username = SPManager.getInstance(this).getUserName();
		String carId = SPManager.getInstance(this).getDefaultVehicleId();
		String startTime = startLabel.getText().toString();
		String stopTime = stopLabel.getText().toString();
		if (TextUtils.isEmpty(username)) {
			sendMessageShowToast("登录数据异常");
			refreshData();
			return;
		} else if (TextUtils.isEmpty(carId)) {
			sendMessageShowToast("未获取到车辆编号");
			refreshData();
			return;
		} else if (startTime.equals("开始时间") && stopTime.equals("结束时间")) {
			sendMessageShowToast("请先设置回放时间");
			refreshData();
		} else {
			// Captures the load number in effect for this request, so its replies can be told
			// apart from those of a later load.
			final int current = load;
			try {
				// The HTTP layer posts codes 3, 23, 34, 36 and 1001 here; they reach the handler only
				// while this load is current.
				CarHttpBiz.getPlayBackData(new Handler() {
					public void handleMessage(Message msg) {
						if (current == load) {
							handler.handleMessage(msg);
						}
					}
				}, username, carId,
						startTime, stopTime, maxSize, pageNo,
						new DResponseCallBack<List<PlayBackEntity>>() {

							@Override
							public void Success(List<PlayBackEntity> Result) {
								if (current != load) {
									return;
								}
								Log.i("gtp", "getHttpData pageNo = " + pageNo);
								// markerOption is created together with list, so it exists once
								// any page has arrived.
								if (list == null) {
									list = new ArrayList<LatLng>();
									markerOption = new MarkerOptions();
								}
								if (dataList == null) {
									dataList = new ArrayList<PlayBackEntity>();
								}
								dataList.addAll(Result);
								for (int i = 0; i < Result.size(); i++) {
									double x = 0;
									double y = 0;
									PlayBackEntity dEntivy = Result.get(i);
									// Each coordinate is the sum of two integer fields, each
									// divided by 1E06; for example, 116000000 and 400000 give
									// 116.4.
									x = dEntivy.getLox().intValue() / 1E06
											+ dEntivy.getLo().intValue()
											/ 1E06;
									y = dEntivy.getLay().intValue() / 1E06
											+ dEntivy.getLa().intValue()
											/ 1E06;
									// LatLng takes latitude first, so y, built from the la fields,
									// comes before x.
									list.add(new LatLng(y, x));
									Log.i("playback", "   经度  = " + x + " 纬度  = "
											+ y);
								}
								pageNo++;
								// Compared after the increment: with 3 pages, the request stops
								// once pageNo reaches 4. While totalPage is still 0, requests go
								// on.
								if (totalPage != pageNo - 1) {
									// 数据还有
									getHttpData();
								}
							}

							@Override
							public void Fail(String ErrMsg) {
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// Builds a fresh progress dialog each time, replacing one already showing, and assigns bar,
	// title, okBtn and cancelBtn, which the handler uses later.
	private void showDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new AlertDialog.Builder(PlayBackActivity.this, R.style.Dialog).create();
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.playback_dialog, null);
		bar = (NumberProgressBar) view.findViewById(R.id.numberbar1);
		title = ((TextView) view.findViewById(R.id.dialog_title));
		okBtn = ((Button) view.findViewById(R.id.dialog_ok_but));
		okBtn.setVisibility(View.GONE);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				title.setText("轨迹加载中");
				okBtn.setVisibility(View.GONE);
				refreshData();
				// The reload is the load the first play click started, so the next click plays.
				isThreadStart = true;
				Log.i("zx", "OK");
				getHttpData();
			}
		});
		cancelBtn = ((Button) view.findViewById(R.id.dialog_cancel_but));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The error case sets this text to 取消, and cancelling then also clears both times
				// and all state. When loading completes it reads 完成, and the dialog only closes,
				// keeping the track.
				if (cancelBtn.getText().toString().equals("取消")) {
					startLabel.setText("开始时间");
					stopLabel.setText("结束时间");
					refreshData();
				}
			}
		});
		dialog.show();
		dialog.setContentView(view);
	}

	// Sent through the handler, so the toast is shown on the UI thread even when this is called
	// from a network callback.
	private void sendMessageShowToast(String string) {
		Message msg = new Message();
		msg.what = Constants.SHOW_TOAST;
		msg.obj = string;
		handler.sendMessage(msg);
	}

}
