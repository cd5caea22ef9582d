/*
 * Collects a refusal reason and submits it for an order, using the password, order id and list
 * position from the launching intent. Submitting first checks for a non-empty reason and a
 * connection, then shows a progress dialog that stays up until the request returns. Request errors
 * arrive through the handler and close the dialog; a non-null success notifies up to three static
 * callbacks and closes the screen.
 */
package com.valritix.express.order;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.order.fragment.DeliverGoods;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

/**
 * 拒收原因：extras "password"（6位签收密码）、"orderUUID"、"position"（列表下标，字符串）
 */
public class ReasonInputActivity extends BaseActivity {
	/** 拒收成功：通知列表（参数为 position）或关闭详情页 */
	public static DResponseCallBack<String> refuseCallbackToDetail;
	/** 拒收成功：刷新配送中列表（订单概况经 DeliverGoods.callback 刷新） */
	public static DResponseCallBack<String> callbackToDelieryGood;

	private EditText reasonEdit;
	private String password, orderUUID, position;

	/**
	 * Receives messages from the request layer: 520 carries the message text in its data bundle
	 * and ANALYSE_ERROR marks an unreadable response; both close the progress dialog so the screen
	 * can be used again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 520: // 请求返回错误
				showToast(msg.getData().getString("returnMsg"));
				closeDialog();
				break;
			case Constants.ANALYSE_ERROR:
				showToast(getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.reason_input_layout);
		reasonEdit = (EditText) findViewById(R.id.input_edit_text);
		findViewById(R.id.cancle_order_btn_layout).setOnClickListener(this);
		findViewById(R.id.sub_layout).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		// Missing extras leave these null; position is passed back to the callback as text and
		// never parsed here.
		password = getIntent().getStringExtra("password");
		orderUUID = getIntent().getStringExtra("orderUUID");
		position = getIntent().getStringExtra("position");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_order_btn_layout:
			finish();
			break;
		case R.id.sub_layout:
			// Trimmed first, so a reason of only spaces counts as empty.
			String reason = reasonEdit.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				showToast("请输入拒收原因");
			} else if (!NetUtil.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.network_exception));
			} else {
				refuse(reason);
			}
			break;
		}
	}

	private void refuse(String reason) {
		// The dialog goes up before the request is sent; every exit path below closes it.
		showDialog(getResources().getString(R.string.sumbit_data), false);
		try {
			OrderHttpBiz.refuseOrder(handler, SPManager.getInstance(this).getUserName(), orderUUID, reason, password,
					new DResponseCallBack<OrderListEntity>() {
						@Override
						public void Success(OrderListEntity Result) {
							closeDialog();
							// A null result closes the dialog but keeps the screen open with no
							// message.
							if (Result != null) {
								if (refuseCallbackToDetail != null) {
									// Each static callback is checked on its own, as any of them
									// may be unset when this screen runs.
									refuseCallbackToDetail.Success(position);
								}
								if (callbackToDelieryGood != null) {
									callbackToDelieryGood.Success("1");
								}
								if (DeliverGoods.callback != null) {
									DeliverGoods.callback.Success("1");
								}
								finish();
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(ErrMsg);
						}
					});
		} catch (UnsupportedEncodingException e) {
			// An encoding failure stops before anything is sent; the dialog is closed with no
			// message.
			e.printStackTrace();
			closeDialog();
		}
	}
}
