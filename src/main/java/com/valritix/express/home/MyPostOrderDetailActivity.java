/*
 * Displays the details of one posted order, looked up by the "orderUuid" intent extra. setData
 * shows a loading dialog and calls getHttpData, which checks login, uuid and network before
 * requesting the detail through HomeHttpBiz. On success, initView fills the order and delivery
 * views, and, when the pickup coordinates are usable, a Baidu LocationClient starts; its listener
 * writes the distance from the device to the pickup point once. The shared field data links the
 * response, the map button in widgetClick and the listener, and onDestroy stops the location
 * client.
 */
package com.valritix.express.home;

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
import com.valritix.express.Https.HomeHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.home.adapter.OrderDetailDeliveryInfoAdapter;
import com.valritix.express.home.entity.ExpressDeliveryInfo;
import com.valritix.express.home.entity.OrderDetailEntity;
import com.valritix.express.order.TakeDeliverySuccessActivity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.DialogWidget;
import com.valritix.express.widgets.MyListView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * 我订单详情
 */
public class MyPostOrderDetailActivity extends BaseActivity {
    private Button cancle_btn;
    private TextView take_order_address, receive_order_address,
            startToTake, TakeToEnd, price_show, price_show1, receiver_name_show;
    private TextView orderId,
            pay_type_show, weight_show, name_show;
    /**
     * Overwritten from the intent extra each time getHttpData runs.
     */
    private String orderUuid = "";
    private Button layout_1_1;
    private TextView starttime_show, endtime_show, note_show;
    private DialogWidget mDialogWidget;
    private int position;
    /**
     * The order from the last successful detail response, null before it arrives. widgetClick and
     * MyLocationListener both read its pickup coordinates.
     */
    private OrderListEntity data;
    private String returnMsg;
    private Button quhuo_btn, jiedan_btn;
    private Button refuse_btn, shouhuo_btn;
    private LinearLayout bottom_bar;
    private LinearLayout bottom_bar2;
    private LinearLayout bottom_bar3;

    /**
     * Created only in the success callback when coordinates are usable, otherwise it stays null,
     * which is why onDestroy checks it.
     */
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Latest device position from the location listener, rewritten on every fix.
     */
    public double LocalLongitude;
    public double LocalLatitude;
    private RelativeLayout right_true;

    /**
     * Binds the views of mypostorder_detail. Only cancle_btn and right_true get this activity as
     * click listener, and widgetClick branches on right_true alone.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.mypostorder_detail);
        starttime_show = (TextView) findViewById(R.id.starttime_show);
        endtime_show = (TextView) findViewById(R.id.endtime_show);
        note_show = (TextView) findViewById(R.id.note_show);

        cancle_btn = (Button) findViewById(R.id.cancle_btn);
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
        right_true = (RelativeLayout) findViewById(R.id.right_true);

        cancle_btn.setOnClickListener(this);
        right_true.setOnClickListener(this);

    }

    /**
     * The left title button just finishes the activity. The loading dialog shown here is closed by
     * whichever path getHttpData or its callbacks end on.
     */
    @Override
    protected void setData() {
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showDialog(getResources().getString(R.string.loading_data), false);
        getHttpData();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.right_true:
                // data is set only by a successful detail response; without it there are no
                // coordinates either. Coordinates arrive as text, so the literal "null"
                // counts as missing, the same as empty.
                if (data == null || TextUtils.isEmpty(data.delyLat) || TextUtils.isEmpty(data.delyLon) || data.delyLat.equals("null") || data.delyLon.equals("null")) {
                    showToast("没有货品经纬度信息");
                } else {

                    Intent intent = new Intent();
                    intent.setClass(this, TakeDeliverySuccessActivity.class);
                    intent.setFlags(3);
                    Bundle bd = new Bundle();
                    // Passes the whole order under the key "data", so OrderListEntity must be
                    // Serializable for this call to compile.
                    bd.putSerializable("data", data);
                    intent.putExtras(bd);
                    startActivity(intent);
                    closeDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Passed to HomeHttpBiz.orderDetail and receives its out-of-band results. ANALYSE_ERROR shows
     * the analysis error text. Code 520 shows the string stored under "returnMsg" in the message
     * data and keeps it in returnMsg. Both close the loading dialog, since the callback may not
     * run then.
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
                    returnMsg = msg.getData().getString("returnMsg");
                    showToast(returnMsg);
                    closeDialog();
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * The checks run in order (login id, then order uuid, then network), and each early exit
     * closes the loading dialog opened by setData. A missing uuid returns without a toast.
     */
    private void getHttpData() {
        orderUuid = getIntent().getStringExtra("orderUuid");

        String loginId = SPManager.getInstance(this).getUserName();

        if (TextUtils.isEmpty(loginId)) {
            showToast("登录账号出错");
            closeDialog();
            return;
        }

        if (TextUtils.isEmpty(orderUuid)) {
            closeDialog();
            return;
        }

        if (!NetUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            closeDialog();
            return;
        }

        try {
            HomeHttpBiz.orderDetail(handler, loginId, orderUuid, "1",
                    new DResponseCallBack<OrderDetailEntity>() {

                        @Override
                        public void Success(OrderDetailEntity Result) {
                            // The dialog closes first, so it goes away even if filling the views
                            // fails later.
                            closeDialog();

                            data = Result.getEntity();
                            ExpressDeliveryInfo orderDeliveryInfo = Result.getInfo();

                            initView(data, orderDeliveryInfo);

                            // The listener parses these strings with Double.parseDouble, so
                            // location updates are requested only when both are non-empty and not
                            // the text "null".
                            if (TextUtils.isEmpty(data.delyLat) || TextUtils.isEmpty(data.delyLon) || data.delyLat.equals("null") || data.delyLon.equals("null")) {
                                showToast("没有货品经纬度信息");
                            } else {
                                mLocationClient = new LocationClient(MyPostOrderDetailActivity.this);
                                mMyLocationListener = new MyLocationListener();
                                mLocationClient.registerLocationListener(mMyLocationListener);
                                // Applies the shared client options; it must run before start so
                                // the first fix uses them.
                                Constants.InitLocation(mLocationClient);
                                mLocationClient.start();
                            }
                        }

                        @Override
                        public void Fail(String ErrMsg) {
                            closeDialog();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            closeDialog();
            e.printStackTrace();
        }
    }

    /**
     * The delivery section has three outcomes. With no info, or info without a list, the label
     * reads "没有配送信息" and the content and list are hidden. Otherwise the sender text and an adapter
     * over the list are shown. The entity string fields compared with equals here must be
     * non-null; only remark and appointmentDate are also checked for null.
     */
    private void initView(OrderListEntity entity,
                          ExpressDeliveryInfo orderDeliveryInfo) {

        TextView deliveryLable = (TextView) findViewById(R.id.delivery_label);
        TextView deliveryContent = (TextView) findViewById(R.id.order_delivery_info);
        MyListView mListView = (MyListView) findViewById(R.id.order_delivery_listview);

        if (orderDeliveryInfo == null) {
            deliveryLable.setText("没有配送信息");
            deliveryContent.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

        } else {


            if (orderDeliveryInfo.getList() != null) {
                deliveryLable.setText("配送信息");
                deliveryContent.setText(orderDeliveryInfo.getSendMan());
                OrderDetailDeliveryInfoAdapter adapter = new OrderDetailDeliveryInfoAdapter(
                        orderDeliveryInfo.getList());
                mListView.setAdapter(adapter);
            } else {
                deliveryLable.setText("没有配送信息");
                deliveryContent.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }

        }

        layout_1_1.setText(entity.expressName);

        // Orders of express "三隆通" show their own orderId, and all others show originalOrderId.
        if (entity.expressName.equals("三隆通")) {
            orderId.setText(entity.orderId);
        } else {
            orderId.setText(entity.originalOrderId);
        }

        if (!entity.color.equals("null")) {
            // entity.color must be a format Color.parseColor accepts, such as "#ff0000"; the text
            // "null" falls back to light grey #dcdcdc.
            layout_1_1.setBackgroundColor(Color.parseColor(entity.color));
        } else {
            layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
        }
        starttime_show.setText(entity.date + "  " + entity.time);
        if (entity.remark == null || entity.remark.equals("null") || entity.remark.length() == 0) {
            note_show.setText("未备注");
        } else {
            note_show.setText(entity.remark);
        }
        if (entity.appointmentDate == null || entity.appointmentDate.equals("null")) {
            endtime_show.setText("暂无");
        } else {
            endtime_show.setText(entity.appointmentDate);
        }
        receiver_name_show.setText(entity.receiveName);
        price_show.setText(entity.price + "元");
        // Joins region, county and address, skipping parts equal to "null". For example, region
        // "A", county "null" and address "B" give "AB". If all three are "null", the result is
        // empty and the placeholder text is used.
        String takeAd = "";
        if (!entity.delyRegion.equals("null")) {
            takeAd = entity.delyRegion;
        }
        if (!entity.delyCountry.equals("null")) {
            takeAd += entity.delyCountry;
        }
        if (!entity.delyAddress.equals("null")) {
            takeAd += entity.delyAddress;
        }
        if (TextUtils.isEmpty(takeAd)) {
            takeAd = "暂无取货位置信息";
        }
        take_order_address.setText(takeAd);

        // Same joining rule as the pickup address, applied to the receiving side.
        String reAd = "";
        if (!entity.receiveRegion.equals("null")) {
            reAd = entity.receiveRegion;
        }
        if (!entity.receiveCountry.equals("null")) {
            reAd += entity.receiveCountry;
        }
        if (!entity.receiveAddress.equals("null")) {
            reAd += entity.receiveAddress;
        }
        if (TextUtils.isEmpty(reAd)) {
            reAd = "暂无收货位置信息";
        }
        receive_order_address.setText(reAd);

        // The pickup-to-destination distance comes from the response; the device-to-pickup
        // distance in startToTake is filled in later by MyLocationListener.
        TakeToEnd.setText(entity.distDistance + "km");
        if (entity.name.equals("null")) {
            name_show.setText("暂无名称");
        } else {
            name_show.setText(entity.name);
        }
        weight_show.setText(entity.weight + "kg");
        price_show1.setText(entity.price + "元");
        pay_type_show.setText(entity.method);

    }

    @Override
    protected void onDestroy() {
        // The location client started for the order keeps running until it is stopped.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    // 0 until the first location fix has been used to compute the distance
    private int i;

    /**
     * Each fix updates LocalLatitude and LocalLongitude, but only the first one, while i is 0,
     * computes and shows the distance to the pickup point. The client keeps delivering fixes until
     * onDestroy stops it.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocalLatitude = location.getLatitude();
            LocalLongitude = location.getLongitude();

            if (i == 0) {
                // The distance is treated as metres. For example, s = 12345.6: intValue truncates
                // it to 12345, dividing by 100 gives 123.45, rint gives 123.0, and dividing by 10
                // gives "12.3km". rint rounds halves to even, so 122.5 becomes 122 and 123.5
                // becomes 124.
                double s = Constants.DistanceOfTwoPoints(LocalLatitude, LocalLongitude, Double.parseDouble(data.delyLat), Double.parseDouble(data.delyLon));
                BigDecimal bg = new BigDecimal(s);
                int meters = bg.intValue();
                double b = Math.rint((double) meters / 100) / 10;// 取一位小数 四舍五入的函数
                startToTake.setText(b + "km");
                // Later fixes still refresh the coordinates but leave the displayed distance
                // unchanged.
                i = 1;
            }
        }
    }
}
