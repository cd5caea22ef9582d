/*
 * Shows one vehicle's details, fetched once from the server for the id passed in the launching
 * intent. initViews binds the ten labels, setData reads the id and starts getHttpData, and the
 * Success callback fills each label with a caption and the reply value. handler, handed to
 * CarHttpBiz, fills every label with "无" on a RUQUEST_NULL message.
 */
package com.valritix.express.car;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valritix.express.Https.CarHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

/**
 * 车辆基本信息
 */
public class VehicleDetailActivity extends BaseActivity {
	/**
	 * Set once in setData from the "carId" extra; it is the only vehicle this screen loads.
	 */
	private String carId;// 车辆Id
	private TextView carNumTv;// 车牌
	private TextView simNumTv;// 设备SIM
	private TextView serialNumTv;// 序列号
	private TextView contPerTv;// 车机联系人
	private TextView contPhoneTv;// 联系电话
	private TextView timeTv;// 数据时间
	private TextView speedTv;// 速度
	private TextView mileTv;// 里程
	private TextView stateTv;// 状态
	private TextView locTv;// 地址

	@Override
	protected void initViews() {
		setContentView(R.layout.vehicle_detail);
		carNumTv = (TextView) findViewById(R.id.vehicle_detail_car_num);
		simNumTv = (TextView) findViewById(R.id.vehicle_detail_sim);
		serialNumTv = (TextView) findViewById(R.id.vehicle_detail_serial_num);
		contPerTv = (TextView) findViewById(R.id.vehicle_detail_contact_person);
		contPhoneTv = (TextView) findViewById(R.id.vehicle_detail_contact_phone);
		timeTv = (TextView) findViewById(R.id.vehicle_detail_time);
		speedTv = (TextView) findViewById(R.id.vehicle_detail_speed);
		mileTv = (TextView) findViewById(R.id.vehicle_detail_mile);
		stateTv = (TextView) findViewById(R.id.vehicle_detail_state);
		locTv = (TextView) findViewById(R.id.vehicle_detail_location);
	}

	@Override
	protected void setData() {
		// A missing extra leaves carId null, which TextUtils.isEmpty treats as empty, so
		// getHttpData shows the missing-id toast and sends nothing.
		carId = getIntent().getStringExtra("carId");
		// 取得车辆信息
		getHttpData();
		// The left title button closes the screen; nothing here refreshes, so the shown data comes
		// from the single request above.
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Nothing is handled here; the method exists only because the base class declares it.
	 */
	@Override
	public void widgetClick(View v) {

	}

	/**
	 * Created during construction, so it runs on the main thread; on RUQUEST_NULL every label
	 * shows its caption followed by "无".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL:
				carNumTv.setText("车牌号：" + "无");
				simNumTv.setText("SIM：" + "无");
				serialNumTv.setText("序列号：" + "无");
				contPerTv.setText("联系人：" + "无");
				contPhoneTv.setText("联系电话：" + "无");
				timeTv.setText("时间：" + "无");
				speedTv.setText("速度：" + "无");
				mileTv.setText("里程：" + "无");
				stateTv.setText("状态：" + "无");
				locTv.setText("位置：" + "无");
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
		// Checks run in order: network, user name, password digest, vehicle id; the first that
		// fails shows its toast and no request is sent.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
		} else {
			String username = SPManager.getInstance(this).getUserName();
			String userMD5 = SPManager.getInstance(this).getUserMd5();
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
							// Each label is its caption joined to the reply value by string
							// concatenation, so a null value shows as "null".
							carNumTv.setText("车牌号：" + Result.getCarNum());
							simNumTv.setText("SIM：" + Result.getSid());
							serialNumTv.setText("序列号：" + Result.getMid());
							contPerTv.setText("联系人：" + Result.getHuser());
							contPhoneTv.setText("联系电话：" + Result.getHphone());
							timeTv.setText("时间：" + Result.getGt());
							speedTv.setText("速度：" + Result.getSd());
							// Mileage and state come from the nested getOtherValue object; state
							// joins its K and V values with a comma, so "a" and "b" show as
							// "状态：a,b".
							mileTv.setText("里程：" + Result.getOtherValue().getM());
							stateTv.setText("状态：" + Result.getOtherValue().getK() + "," + Result.getOtherValue().getV());
							locTv.setText("位置：" + Result.getPosition());

						}

						@Override
						public void Fail(String ErrMsg) {
							showToast(ErrMsg);

						}
					});
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only logged; no toast appears and the labels stay
					// unchanged.
					e.printStackTrace();
				}

			}

		}

	}
}
