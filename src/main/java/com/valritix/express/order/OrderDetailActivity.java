/*
 * Shows one order passed in the launching intent, lets the courier accept it or pick it up, and
 * hands cancelling, signing and refusing to a contact dialog, reporting changes to other screens
 * through static callbacks. setData reads the order, starts a one-shot location lookup when pickup
 * coordinates exist, picks one bottom bar from the intent flags and fills the views through
 * initView. widgetClick opens a progress dialog and routes each button either straight to another
 * activity or to a server call, whose callbacks or the shared handler close that dialog. Success
 * of accepting or picking up opens TakeDeliverySuccessActivity and finishes this screen, and the
 * handlers registered in initViews let the dialog screens finish it too.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.DialogWidget;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * For the receive, take and deliver flags exactly one of the three bars is made visible in
	 * setData; for the refuse flag all three are hidden.
	 */
	private LinearLayout bottom_bar, bottom_bar2, bottom_bar3;
	private OrderListEntity data;
	private TextView orderId, receiver_name_show, price_show,
			take_order_address, receive_order_address, TakeToEnd, startToTake,
			name_show, weight_show, price_show1, pay_type_show,
			starttime_show, endtime_show, note_show;
	private Button jiedan_btn, cancle_btn, quhuo_btn, refuse_btn, shouhuo_btn;
	private Button layout_1_1;
	private RelativeLayout right_true;
	private DialogWidget mDialogWidget;
	private int position;
	/**
	 * Static, so they are set from outside this class and outlive any instance; each is checked
	 * for null before use. callback and callbackToTakeDelivery fire after accepting an order,
	 * pickupCallback and callbackToDelieryGood after pickup.
	 */
	public static DResponseCallBack<String> callback, pickupCallback, signCallback;
	public static DResponseCallBack<String> callbackToDelieryGood;
	public static DResponseCallBack<String> callbackToTakeDelivery;
	/**
	 * 0 until the first location fix has set the pickup distance, then 1, so later fixes only
	 * refresh the stored coordinates.
	 */
	private int located;
	public double LocalLatitude, LocalLongitude;

	private int REFULSE_RESULT_OK = 1 << 16;

	@Override
	protected void initViews() {
		setContentView(R.layout.order_detail_main_layout);
		located = 0;
		// Registers into static fields of the dialog screens so that when they report success this
		// detail screen closes; each new instance overwrites the previous registration.
		PopUpContactDialogActivity.cancleCallbackToDetail = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {
				finish();
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};

		PopUpContactDialogActivity.signCallbackToDetail = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {
				finish();
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};

		ReasonInputActivity.refuseCallbackToDetail = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {
				finish();
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};

		// Forwards a success from ReasonInputActivity to this screen's own static
		// callbackToDelieryGood, with the fixed value "1" rather than the position.
		ReasonInputActivity.callbackToDelieryGood = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {
				if (callbackToDelieryGood != null) {
					callbackToDelieryGood.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};
	}

	@Override
	protected void setData() {
		// The extra must be present, since every line below dereferences data without a null
		// check.
		data = (OrderListEntity) getIntent().getSerializableExtra("data");
		// Coordinates may arrive as the literal text "null", so both empty and "null" values are
		// rejected before the location client is created; the listener later parses them as
		// doubles.
		if (!TextUtils.isEmpty(data.delyLat)
				&& !TextUtils.isEmpty(data.delyLon)
				&& !data.delyLat.equals("null") && !data.delyLon.equals("null")) {
			mLocationClient = new LocationClient(getApplicationContext());
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);
			Constants.InitLocation(mLocationClient);
			mLocationClient.start();
		} else {
			showToast("没有取货经纬度信息");
		}
		// Defaults to -1 when absent and is passed on as text to the dialogs and callbacks.
		position = getIntent().getIntExtra("position", -1);
		titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
		titleBar.setLeftImageResource(R.drawable.selector_back_button);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("订单详情");
		jiedan_btn = (Button) findViewById(R.id.jiedan_btn);
		quhuo_btn = (Button) findViewById(R.id.quhuo_btn);
		cancle_btn = (Button) findViewById(R.id.cancle_btn);
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		bottom_bar2 = (LinearLayout) findViewById(R.id.bottom_bar2);
		layout_1_1 = (Button) findViewById(R.id.layout_1_1);
		orderId = (TextView) findViewById(R.id.orderId);
		receiver_name_show = (TextView) findViewById(R.id.receiver_name_show);
		price_show = (TextView) findViewById(R.id.price_show);
		take_order_address = (TextView) findViewById(R.id.take_order_address);
		receive_order_address = (TextView) findViewById(R.id.receive_order_address);
		startToTake = (TextView) findViewById(R.id.distance_1);
		TakeToEnd = (TextView) findViewById(R.id.distance_2);
		name_show = (TextView) findViewById(R.id.name_show);
		weight_show = (TextView) findViewById(R.id.weight_show);
		price_show1 = (TextView) findViewById(R.id.price_show1);
		pay_type_show = (TextView) findViewById(R.id.pay_type_show);
		starttime_show = (TextView) findViewById(R.id.starttime_show);
		endtime_show = (TextView) findViewById(R.id.endtime_show);
		note_show = (TextView) findViewById(R.id.note_show);
		right_true = (RelativeLayout) findViewById(R.id.right_true);
		refuse_btn = (Button) findViewById(R.id.refuse_btn);
		bottom_bar3 = (LinearLayout) findViewById(R.id.bottom_bar3);
		shouhuo_btn = (Button) findViewById(R.id.shouhuo_btn);
		// The intent flags select which bottom bar is shown
		if (getIntent().getFlags() == Constants.RECEIVER_ORDER_FLAG) {
			bottom_bar2.setVisibility(View.VISIBLE);
			bottom_bar.setVisibility(View.GONE);
			bottom_bar3.setVisibility(View.GONE);
		} else if (getIntent().getFlags() == Constants.TAKE_ORDER_FLAG) {
			bottom_bar2.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.VISIBLE);
			bottom_bar3.setVisibility(View.GONE);
		} else if (getIntent().getFlags() == Constants.DELIERY_GOODS_FLAG) {
			bottom_bar2.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.GONE);
			bottom_bar3.setVisibility(View.VISIBLE);
		} else if (getIntent().getFlags() == Constants.REFUSE_ORDER_FLAG) {
			bottom_bar2.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.GONE);
			bottom_bar3.setVisibility(View.GONE);
		}

		// If the flags equal none of the four constants, each test being an exact comparison, no
		// visibility is changed and the layout's defaults stay.
		initView(data);
		jiedan_btn.setOnClickListener(this);
		quhuo_btn.setOnClickListener(this);
		cancle_btn.setOnClickListener(this);
		right_true.setOnClickListener(this);
		shouhuo_btn.setOnClickListener(this);
		refuse_btn.setOnClickListener(this);
		LogUtils.e("yiz", "进入==>");
	}

	private void initView(OrderListEntity data) {
		layout_1_1.setText(data.expressName);
		// For one express name the internal orderId is shown; for every other name the
		// originalOrderId is.
		if (data.expressName.equals("三隆通")) {
			orderId.setText(data.orderId);
		} else {
			orderId.setText(data.originalOrderId);
		}
		// color must be non-null and either the text "null" or a string Color.parseColor accepts,
		// such as "#RRGGBB"; "null" falls back to grey.
		if (!data.color.equals("null")) {
			layout_1_1.setBackgroundColor(Color.parseColor(data.color));
		} else {
			layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
		}
		receiver_name_show.setText(data.receiveName);
		price_show.setText(data.price + "元");
		take_order_address.setText(data.delyRegion + data.delyAddress);
		receive_order_address.setText(data.receiveRegion
				+ data.receiveCountry + data.receiveAddress);
		TakeToEnd.setText(data.distDistance + "km");
		// Unlike remark and appointmentDate below, name is only compared with the text "null", so
		// it must not be null.
		if (data.name.equals("null")) {
			name_show.setText("暂无名称");
		} else {
			name_show.setText(data.name);
		}
		starttime_show.setText(data.date + "  " + data.time);
		if (data.remark == null
				|| data.remark.equals("null")
				|| data.remark.length() == 0) {
			note_show.setText("未备注");
		} else {
			note_show.setText(data.remark);
		}
		if (data.appointmentDate == null
				|| data.appointmentDate.equals("null")) {
			endtime_show.setText("暂无");
		} else {
			endtime_show.setText(data.appointmentDate);
		}
		weight_show.setText(data.weight + "kg");
		price_show1.setText(data.price + "元");
		pay_type_show.setText(data.method);

	}

	@Override
	public void widgetClick(View v) {
		// Without a network nothing is sent and no progress dialog opens.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
		} else {
			// Opened before the switch, so every branch must close it: the intent branches do so
			// at once, the server branches only in their callbacks or in the handler.
			showDialog(getResources().getString(R.string.sumbit_data), false);
			switch (v.getId()) {
			case R.id.cancle_btn:
				System.out.println("订单号：" + data.orderId);
				// Flag values 3, 2 and 4 on the same activity tell the cancel, sign and refuse
				// buttons apart; the order is identified by orderUuid.
				startActivity(new Intent(OrderDetailActivity.this,
						PopUpContactDialogActivity.class)
						.putExtra("orderuuid", data.orderUuid)
						.putExtra("position", position + "").setFlags(3));
				closeDialog();
				break;
			case R.id.jiedan_btn:
				try {
					// Accepting takes two calls: queryDelivery first checks that the current user
					// has delivery details, a null result meaning not yet registered, and only
					// then ReceiveOrder is sent, leaving the dialog open for it to close.
					MyHttpBiz.queryDelivery(handler,
							SPManager.getInstance(OrderDetailActivity.this)
									.getUserName(),
							new DResponseCallBack<DeliveryInfoEntity>() {
								@Override
								public void Success(DeliveryInfoEntity Result) {
									if (Result == null) {
										showToast("请先申请成为派送人");
										closeDialog();
									} else {
										ReceiveOrder();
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
					closeDialog();
				}
				break;
			case R.id.quhuo_btn:
				takeGoods();
				break;
			case R.id.shouhuo_btn:
				System.out.println("订单号：" + data.orderId);
				startActivity(new Intent(OrderDetailActivity.this,
						PopUpContactDialogActivity.class)
						.putExtra("orderuuid", data.orderUuid)
						.putExtra("position", position + "").setFlags(2));
				closeDialog();
				break;
			case R.id.refuse_btn:
				startActivity(new Intent(OrderDetailActivity.this,
						PopUpContactDialogActivity.class)
						.putExtra("orderuuid", data.orderUuid)
						.putExtra("position", position + "").setFlags(4));
				closeDialog();
				break;
			case R.id.right_true:
				// Opens the success screen with the current order under "data" and flag 3, whereas
				// the server paths pass the returned order under "result" with flags 1 and 2.
				Intent intent = new Intent();
				intent.setClass(OrderDetailActivity.this,
						TakeDeliverySuccessActivity.class);
				intent.setFlags(3);
				Bundle bd = new Bundle();
				bd.putSerializable("data", data);
				intent.putExtras(bd);
				startActivity(intent);
				closeDialog();
				break;
			}
		}
	}

	/**
	 * 接单
	 */
	private void ReceiveOrder() {
		try {
			// Sends the order's version together with its uuid; a null result from the server
			// counts as failure.
			OrderHttpBiz.ReceiveOrder(handler, OrderDetailActivity.this,
					SPManager.getInstance(OrderDetailActivity.this)
							.getUserName(), data.orderUuid, data.version,
					new DResponseCallBack<OrderListEntity>() {
						@Override
						public void Success(OrderListEntity Result) {
							// On success listeners receive the list position (callback) and "1"
							// (callbackToTakeDelivery), then this screen is replaced by the
							// success screen; closeDialog still runs after finish.
							if (Result != null) {
								if (callback != null) {
									callback.Success(position + "");
								}
								if (callbackToTakeDelivery != null) {
									callbackToTakeDelivery.Success("1");
								}

								Intent intent = new Intent();
								intent.setClass(OrderDetailActivity.this,
										TakeDeliverySuccessActivity.class);
								intent.setFlags(1);
								Bundle bd = new Bundle();
								bd.putSerializable("result", Result);
								intent.putExtras(bd);
								startActivity(intent);
								finish();
							} else {
								showToast("接单失败");
							}
							closeDialog();
						}

						@Override
						public void Fail(String ErrMsg) {
							showToast(ErrMsg);
							closeDialog();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			closeDialog();
		}
	}

	/**
	 * 取货
	 */
	private void takeGoods() {
		try {
			// Sends the fixed argument "2" with the order uuid; as with accepting, a null result
			// counts as failure.
			OrderHttpBiz.Delivery(handler, OrderDetailActivity.this,
					SPManager.getInstance(OrderDetailActivity.this)
							.getUserName(), data.orderUuid, "2",
					new DResponseCallBack<OrderListEntity>() {
						@Override
						public void Success(OrderListEntity Result) {
							if (Result != null) {
								if (pickupCallback != null) {
									pickupCallback.Success(position + "");
								}
								// The same notices as for taking an order are raised, but through
								// pickupCallback and callbackToDelieryGood.
								if (callbackToDelieryGood != null) {
									callbackToDelieryGood.Success("1");
								}
								Intent intent = new Intent();
								intent.setClass(OrderDetailActivity.this,
										TakeDeliverySuccessActivity.class);
								intent.setFlags(2);
								Bundle bd = new Bundle();
								bd.putSerializable("result", Result);
								intent.putExtras(bd);
								startActivity(intent);
								finish();
							} else {
								showToast("取货失败");
							}
							closeDialog();
						}

						@Override
						public void Fail(String ErrMsg) {
							showToast(ErrMsg);
							closeDialog();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			closeDialog();
		}
	}

	/**
	 * Holds the last server message shown by the handler.
	 */
	private String returnMsg;

	/**
	 * Receives messages posted by the Https helpers; ANALYSE_ERROR and 520 show a toast and close
	 * the progress dialog, and any other code is ignored with the dialog left open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.ANALYSE_ERROR:
				showToast(getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			case 520:
				// The text comes from the message bundle under the key "returnMsg".
				returnMsg = msg.getData().getString("returnMsg");
				showToast(returnMsg);
				closeDialog();
				break;
			default:
				break;
			}
		}
	};

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	protected void onDestroy() {
		// The client is started only when the order has pickup coordinates.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Runs on each location fix from the client started in setData; it relies on data, whose
	 * pickup coordinates were already checked to be non-empty and not "null".
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Coordinates are stored on every fix, even after the distance has been set.
			LocalLatitude = location.getLatitude();
			LocalLongitude = location.getLongitude();
			if (located == 0) {
				double s = Constants.DistanceOfTwoPoints(LocalLatitude,
						LocalLongitude, Double.parseDouble(data.delyLat),
						Double.parseDouble(data.delyLon));
				// Treats s as metres: intValue drops the fraction, and dividing by 100, rounding
				// with rint and dividing by 10 keeps one decimal of kilometres. For s = 2345.6:
				// 2345, 23.45, rint 23.0, then 2.3 km; rint rounds halves to even, so 2250 gives
				// 2.2 and 2350 gives 2.4.
				BigDecimal bg = new BigDecimal(s);
				int metres = bg.intValue();
				double b = Math.rint((double) metres / 100) / 10;
				startToTake.setText(String.valueOf(b) + "km");
				located = 1;
			}
		}

	}
}
