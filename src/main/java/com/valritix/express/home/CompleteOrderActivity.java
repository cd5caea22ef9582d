/*
 * Shows an order form and pays for the order from the user's balance, in one of two modes chosen
 * by which Bundle extra is present. A repay Bundle supplies payUuid, price and every field, and
 * the form is locked at once. Otherwise the address Bundle from the previous screen is kept, price
 * and item types are loaded from dictionaries, and the order is submitted before payment. payUuid
 * switches between the modes: while it is null the order button validates and submits, and once it
 * is set the button goes straight to the pay confirmation, so a cancelled payment never submits
 * the order twice.
 */
package com.valritix.express.home;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valritix.express.Https.HomeHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.DictType;
import com.valritix.express.home.adapter.StaffTypeAdapter;
import com.valritix.express.home.entity.DictTypeEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 确认订单并用余额支付。
 * 新订单：extra "orderBundle"（HelpMeSendActivity）；未付款订单：extra "rePayBundle"（MyPostOrdersActivity，请求码 51，
 * 支付成功后 setResult(RESULT_OK)）。
 */
public class CompleteOrderActivity extends BaseActivity {
	/** 余额支付 */
	private static final int PAY_BY_BALANCE = 1;

	private EditText sendName, sendPhone, receiveName, receivePhone, remarkEt, tipEt;
	private TextView typeTv, moneyTv, balanceTv;
	private Bundle bundle;
	/**
	 * Starts empty and is filled from the repay Bundle or the ORDER_DE_PRICE dictionary;
	 * checkInput refuses an order while it is still empty.
	 */
	private String price = "";
	/**
	 * Set when an item type is picked in the dialog; empty means no type has been chosen yet.
	 */
	private String productTypeUuid = "";
	/** 待支付订单号：再次支付时取自 bundle，新订单下单成功后得到 */
	private String payUuid;
	/**
	 * Built only when the STAFF_TYPE dictionary arrives; the type picker refuses to open while it
	 * is null.
	 */
	private StaffTypeAdapter staffAdapter;
	private Dialog typeDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// STAFF_TYPE comes from the item-type adapter. msg.obj is the chosen name, and the
			// loop takes the uuid of the entry marked true in the adapter's map; if several are
			// marked, the last one wins.
			if (msg.what == Constants.STAFF_TYPE) {
				typeTv.setText((String) msg.obj);
				for (int i = 0; i < staffAdapter.getList().size(); i++) {
					if (staffAdapter.getMap().get(i)) {
						productTypeUuid = staffAdapter.getList().get(i).getDictUUid();
					}
				}
				typeDialog.dismiss();
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.complete_order);
		sendName = (EditText) findViewById(R.id.send_name);
		sendPhone = (EditText) findViewById(R.id.send_phone);
		receiveName = (EditText) findViewById(R.id.receive_name);
		receivePhone = (EditText) findViewById(R.id.receive_phone);
		remarkEt = (EditText) findViewById(R.id.remarks_et);
		tipEt = (EditText) findViewById(R.id.tip_et);
		typeTv = (TextView) findViewById(R.id.please_choose_tv);
		moneyTv = (TextView) findViewById(R.id.order_money_tv);
		balanceTv = (TextView) findViewById(R.id.pay_type_name);
		typeTv.setOnClickListener(this);
		findViewById(R.id.order_now_button).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bundle = getIntent().getBundleExtra("rePayBundle");
		// Repay mode sets payUuid here, which is the only way it becomes non-null before an order
		// is placed.
		if (bundle != null) {
			payUuid = bundle.getString("orderUuid");
			price = bundle.getString("price");
			sendName.setText(bundle.getString("senderName"));
			sendPhone.setText(bundle.getString("senderMobile"));
			receiveName.setText(bundle.getString("reName"));
			receivePhone.setText(bundle.getString("reMobile"));
			remarkEt.setText(bundle.getString("remark"));
			tipEt.setText(bundle.getString("appendPrice"));
			typeTv.setText(bundle.getString("productTypeName"));
			moneyTv.setText(price + "元");
			lockFields();
		} else {
			// For a new order, this Bundle supplies the region, address, time and weight values
			// that submitOrder reads.
			bundle = getIntent().getBundleExtra("orderBundle");
		}
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
			// Without a network, neither the dictionaries nor the balance are requested, so for a
			// new order price stays empty and checkInput keeps refusing it.
			return;
		}
		// Repay orders already carry price and type, so the dictionaries are loaded only for new
		// orders.
		if (payUuid == null) {
			loadDict(DictType.ORDER_DE_PRICE);
			loadDict(DictType.STAFF_TYPE);
		}
		HomeHttpBiz.getMyBalance(handler, this, SPManager.getInstance(this).getUserName(), new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				balanceTv.setText("余额支付（可用余额" + Result + "元）");
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast("余额获取失败");
			}
		});
	}

	/** 物品类型（STAFF_TYPE）填入选择框，订单价格（ORDER_DE_PRICE）取第一项 */
	private void loadDict(final int dictType) {
		HomeHttpBiz.getStaffType(handler, this, String.valueOf(dictType), new DResponseCallBack<List<DictTypeEntity>>() {
			@Override
			public void Success(List<DictTypeEntity> Result) {
				if (dictType == DictType.STAFF_TYPE) {
					// Only the first dictionary entry is read for both types; for STAFF_TYPE its
					// whole entity list, plus the handler, goes to the adapter.
					staffAdapter = new StaffTypeAdapter(Result.get(0).getEntityList(), handler);
				} else if (!Result.get(0).getEntityList().isEmpty()) {
					// The price is the first entry's name, kept as text and parsed later by
					// BigDecimal in confirmPay.
					price = Result.get(0).getEntityList().get(0).getDictName();
					moneyTv.setText(price + "元");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.please_choose_tv:
			if (staffAdapter == null) {
				showToast("物品类型获取中，请稍后");
				return;
			}
			typeDialog = new Dialog(this, R.style.NobackDialog);
			typeDialog.setContentView(R.layout.staff_type_pop);
			((GridView) typeDialog.findViewById(R.id.staff_type_gridview)).setAdapter(staffAdapter);
			typeDialog.show();
			break;
		case R.id.order_now_button:
			if (!NetUtil.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.network_exception));
			} else if (payUuid != null) {
				confirmPay();
			} else if (checkInput()) {
				submitOrder();
			}
			break;
		}
	}

	private boolean checkInput() {
		// Checks run in order, and only the first failing one is shown.
		if (TextUtils.isEmpty(sendName.getText().toString().trim())) {
			showToast("请输入寄件人姓名");
		} else if (!CommonUtils.matchMobilePhone(sendPhone.getText().toString().trim())) {
			showToast("寄件人手机号码有误");
		} else if (TextUtils.isEmpty(receiveName.getText().toString().trim())) {
			showToast("请输入收件人姓名");
		} else if (!CommonUtils.matchMobilePhone(receivePhone.getText().toString().trim())) {
			showToast("收件人手机号码有误");
		} else if (TextUtils.isEmpty(productTypeUuid)) {
			showToast("请选择物品类型");
		} else if (TextUtils.isEmpty(price)) {
			showToast("订单价格获取失败");
		} else {
			return true;
		}
		return false;
	}

	private String getTip() {
		String tip = tipEt.getText().toString().trim();
		// An empty tip is sent and added as "0".
		return TextUtils.isEmpty(tip) ? "0" : tip;
	}

	private void submitOrder() {
		showDialog("订单提交中...", false);
		try {
			HomeHttpBiz.order(handler, SPManager.getInstance(this).getUserName(), sendName.getText().toString().trim(),
					receiveName.getText().toString().trim(), bundle.getString("conRegion"), bundle.getString("reRegion"),
					bundle.getString("reCountry"), bundle.getString("reAdd"), bundle.getString("conAdd"),
					sendPhone.getText().toString().trim(), receivePhone.getText().toString().trim(), price, getTip(), "", "", "",
					"", bundle.getString("time"), bundle.getInt("weightNum"), productTypeUuid,
					remarkEt.getText().toString().trim(), "", bundle.getString("conCountry"), "",
					new DResponseCallBack<String>() {
						@Override
						public void Success(String Result) {
							closeDialog();
							// The Success result is the new order's id. Storing it switches the
							// screen into pay-only mode before the pay dialog opens.
							payUuid = Result;
							lockFields();
							confirmPay();
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(ErrMsg);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			closeDialog();
		}
	}

	/** 已下单的订单只能支付，不能再修改 */
	private void lockFields() {
		for (View v : new View[] { sendName, sendPhone, receiveName, receivePhone, remarkEt, tipEt, typeTv }) {
			v.setEnabled(false);
		}
	}

	private void confirmPay() {
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("确认支付");
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
		content.setVisibility(View.VISIBLE);
		// The total is price plus tip: price "12" and tip "3.5" show 15.5, and an empty tip leaves
		// just 12.
		content.setText("将从余额中支付" + new BigDecimal(price).add(new BigDecimal(getTip())) + "元");
		dialog.findViewById(R.id.dialog_concel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pay();
			}
		});
		dialog.show();
	}

	private void pay() {
		showDialog("支付中...", false);
		// PAY_BY_BALANCE selects the balance as the payment method for payUuid.
		HomeHttpBiz.payByBalance(handler, this, SPManager.getInstance(this).getUserName(), payUuid, PAY_BY_BALANCE,
				new DResponseCallBack<String>() {
					@Override
					public void Success(String Result) {
						closeDialog();
						showToast("支付成功");
						// RESULT_OK is set in both modes; only a caller that started this screen
						// for a result receives it.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void Fail(String ErrMsg) {
						closeDialog();
						showToast(ErrMsg);
					}
				});
	}
}
