/*
 * Shows a courier's order summary (today's revenue and completed count, plus counts of pending,
 * in-delivery, refused and completed orders) and sends taps to the matching order screens.
 * initView binds the views through the host activity, sets every counter to zero, and installs
 * callbacks on three other fragments' static fields so that a success there calls setData again.
 * setData requests a map of counts from OrderHttpBiz and writes each value into its view. It falls
 * back to zeros when offline, on a null map or on failure. Tapping the in-delivery area tries up
 * to three order-list queries in turn and opens ReceiveOrderMainActivity for the first status that
 * returns a list.
 */
package com.valritix.express.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseFragment;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.constants.SMSType;
import com.valritix.express.order.CompleteOrderActivity;
import com.valritix.express.order.ReceiveOrderMainActivity;
import com.valritix.express.order.RefuseOrderListActivity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.order.fragment.DeliverGoods;
import com.valritix.express.order.fragment.ReceiverOrder;
import com.valritix.express.order.fragment.TakeDelivery;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * @描述：订单概况
 */
public class OrderFragment extends BaseFragment {
	/**
	 * 背景布局
	 */
	private RelativeLayout head_layout;
	/**
	 * 今日完成订单
	 */
	private TextView finish_today_order_txt;
	/**
	 * 今日收益
	 */
	private TextView revenue_today_txt;
	/**
	 * 按钮，处理订单
	 */
	private Button pending_order_btn;
	/**
	 * 待处理订单
	 */
	private TextView pending_order_number_txt;
	/**
	 * 正在处理订单
	 */
	private RelativeLayout handling_order_layout;
	/**
	 * Shows the in-delivery count, filled from the "deliveryOrders" key in setData.
	 */
	private TextView handling_order_show_txt;
	/**
	 * 完成订单的个数
	 */
	private TextView finish_order_num;
	/**
	 * 拒收订单的个数
	 */
	private RelativeLayout refuse_order_layout;
	/**
	 * Shows the refused count, filled from the "rejectOrders" key in setData.
	 */
	private TextView refuse_order_show_txt;
	/**
	 * 标记位
	 */
	private boolean isHaveValue0 = false, isHaveValue1 = false,
			isHaveValue2 = false;

	/**
	 * 收益
	 */
	private TextView income_txt;
	/**
	 * 完成订单
	 */
	private RelativeLayout finish_order_layout;
	/**
	 * Holds the revenue_today_txt string resource read in initView.
	 */
	private String data;

	/**
	 * The view is inflated without being attached to the container. initView later finds its
	 * widgets through getActivity(), so this layout must already be in the activity's view
	 * hierarchy by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_order, container,
				false);
	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		// Lookups go through the activity rather than this fragment's root view, so these ids must
		// be unique across the whole activity layout.
		revenue_today_txt = (TextView) getActivity().findViewById(
				R.id.revenue_today_txt);
		income_txt = (TextView) getActivity().findViewById(R.id.income_txt);

		finish_today_order_txt = (TextView) getActivity().findViewById(
				R.id.finish_today_order_txt);
		handling_order_show_txt = (TextView) getActivity().findViewById(
				R.id.handling_order_show_txt);
		refuse_order_show_txt = (TextView) getActivity().findViewById(
				R.id.refuse_order_show_txt);
		data = getActivity().getResources().getString(
				R.string.revenue_today_txt);
		pending_order_btn = (Button) getActivity().findViewById(
				R.id.pending_order_btn);
		pending_order_number_txt = (TextView) getActivity().findViewById(
				R.id.pending_order_number_txt);
		
		// The completed-order count lives in the view with id order_no_txt and is filled from
		// "complateOrders".
		finish_order_num = (TextView) getActivity().findViewById(
				R.id.order_no_txt);

		finish_order_layout = (RelativeLayout) getActivity().findViewById(
				R.id.finish_order_layout);
		refuse_order_layout = (RelativeLayout) getActivity().findViewById(
				R.id.refuse_order_layout);
		handling_order_layout = (RelativeLayout) getActivity().findViewById(
				R.id.handling_order_layout);
		head_layout = (RelativeLayout) getActivity().findViewById(
				R.id.head_layout);

		// 填写数据
		pending_order_number_txt.setText("0");
		// Html.fromHtml colours both the number and its unit. The same zero markup is repeated in
		// each fallback branch of setData, so a change to the format must be made in every copy.
		revenue_today_txt.setText(Html
				.fromHtml("今日收益 <font color='#fbc405'>0</font><font color='#fbc405'>元</font>"));
		finish_today_order_txt.setText(Html
				.fromHtml("今日完成订单 <font color='#fbc405'>0</font><font color='#fbc405'>单</font>"));
		refuse_order_show_txt.setText("0");
		handling_order_show_txt.setText("0");
		finish_order_num.setText("0");
		income_txt.setText("0");

		// 以下回调返回后即时刷新数据
		ReceiverOrder.callback = new DResponseCallBack<String>() {
			
			@Override
			public void Success(String Result) {
				setData();
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
		TakeDelivery.callback = new DResponseCallBack<String>() {
			
			@Override
			public void Success(String Result) {
				setData();
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
		DeliverGoods.callback = new DResponseCallBack<String>() {
			
			@Override
			public void Success(String Result) {
				setData();
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
		// Listeners are attached only after every view above has been bound, because
		// initClickListener dereferences them.
		initClickListener();
	}

	private void initClickListener() {
		// The fragment itself is the listener, and widgetClick below switches on the ids
		// registered here.
		pending_order_btn.setOnClickListener(this);
		handling_order_show_txt.setOnClickListener(this);
		finish_order_layout.setOnClickListener(this);
		refuse_order_layout.setOnClickListener(this);
		handling_order_layout.setOnClickListener(this);

	}

	@Override
	public void setData() {
		// 填充数据
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast("网络异常！");
			pending_order_number_txt.setText("0");
			revenue_today_txt.setText(Html
					.fromHtml("今日收益 <font color='#fbc405'>0</font><font color='#fbc405'>元</font>"));
			finish_today_order_txt.setText(Html
					.fromHtml("今日完成订单 <font color='#fbc405'>0</font><font color='#fbc405'>单</font>"));
			refuse_order_show_txt.setText("0");
			handling_order_show_txt.setText("0");
			finish_order_num.setText("0");
			income_txt.setText("0");
		} else {
			try {
				// The handler is passed along so that parse errors reach handleMessage. The
				// declared UnsupportedEncodingException is caught below and only has its stack
				// trace printed.
				OrderHttpBiz.OrderFragmentInitialization(handler, getActivity(),
						SPManager.getInstance(getActivity()).getUserName(),
						new DResponseCallBack<Map<String, Object>>() {

							@Override
							public void Success(Map<String, Object> Result) {
								if (Result != null) {
									LogUtils.e("yiz", "成功");
									// Appending "" turns a missing key into the text "null"
									// instead of throwing. For example, if "noAcceptOrders" is
									// absent, the view reads "null".
									pending_order_number_txt
											.setText(Result
													.get("noAcceptOrders") + "");
									// If todaySum is 12.5, the view reads 今日收益 12.5元, with both
									// 12.5 and 元 in the highlight colour.
									revenue_today_txt.setText(Html
											.fromHtml("今日收益 <font color='#fbc405'>"
													+ Result.get("todaySum")
													+ "</font><font color='#fbc405'>元</font>"));
									finish_today_order_txt.setText(Html
											.fromHtml("今日完成订单 <font color='#fbc405'>"
													+ Result.get("toDaycount")
													+ "</font><font color='#fbc405'>单</font>"));
									refuse_order_show_txt.setText(Result
											.get("rejectOrders") + "");
									handling_order_show_txt.setText(Result
											.get("deliveryOrders") + "");
									finish_order_num.setText(Result
											.get("complateOrders") + "");
									income_txt.setText(Result.get("sum") + "");
								} else {
									LogUtils.e("yiz", "失败");
									pending_order_number_txt.setText("0");
									revenue_today_txt.setText(Html
											.fromHtml("今日收益 <font color='#fbc405'>0</font><font color='#fbc405'>元</font>"));
									finish_today_order_txt.setText(Html
											.fromHtml("今日完成订单 <font color='#fbc405'>0</font><font color='#fbc405'>单</font>"));
									refuse_order_show_txt.setText("0");
									handling_order_show_txt.setText("0");
									finish_order_num.setText("0");
									income_txt.setText("0");
								}
								
								// The dialog is closed on both branches. setData never opens it,
								// so this only dismisses a dialog opened elsewhere.
								closeDialog();

							}

							@Override
							public void Fail(String ErrMsg) {
								pending_order_number_txt.setText("0");
								revenue_today_txt.setText(Html
										.fromHtml("今日收益 <font color='#fbc405'>0</font><font color='#fbc405'>元</font>"));
								finish_today_order_txt.setText(Html
										.fromHtml("今日完成订单 <font color='#fbc405'>0</font><font color='#fbc405'>单</font>"));
								refuse_order_show_txt.setText("0");
								handling_order_show_txt.setText("0");
								finish_order_num.setText("0");
								income_txt.setText("0");
								showToast(ErrMsg);
								closeDialog();
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void widgetClick(View v) {
		// The pending button and the refused and completed layouts open their screens directly.
		// The in-delivery layout first checks the network and then runs the query chain.
		switch (v.getId()) {
		case R.id.pending_order_btn:
			startActivity(new Intent(getActivity(),
					ReceiveOrderMainActivity.class));
			break;
		case R.id.handling_order_layout:
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				showToast("网络异常！");
			} else {
				// The dialog is not cancelable. Whichever step of the query chain finishes is the
				// one that closes it.
				showDialog("数据加载中...", false);

				loadData1(SMSType.PICK_UP_IN);
			}
			break;
		case R.id.refuse_order_layout:
			startActivity(new Intent(getActivity(),
					RefuseOrderListActivity.class));
			break;
		case R.id.finish_order_layout:
			startActivity(new Intent(getActivity(),
					CompleteOrderActivity.class));
			break;

		}
	}

	/**
	 * 加载数据未分配
	 */
	private void loadData0(int status) {
		try {
			// Requests page 1 with HttpConstants.pageSize rows and three empty filter strings, the
			// same arguments used in loadData1 and loadData2.
			OrderHttpBiz.QureyOrderList(handler, getActivity(),
					SPManager.getInstance(getActivity()).getUserName(),
					status, 1,HttpConstants.pageSize, "", "", "",new DResponseCallBack<List<OrderListEntity>>() {

						@Override
						public void Success(List<OrderListEntity> Result) {
							// This is the last step of the chain, so the dialog is closed before
							// the result is checked. A null list ends the chain with a toast.
							closeDialog();
							if (null != Result) {
								startActivity(new Intent(getActivity(),
										ReceiveOrderMainActivity.class)
										.putExtra(
												"switchFlag",
												SMSType.UND_ISTRIBUTED)
										.setFlags(1));

							}else{
								showToast("无任何订单数据");
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(getActivity().getResources().getString(R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * [加载数据]
	 */
	private void loadData1(int status) {
		try {
			// First step of the chain started in widgetClick. The order of statuses is PICK_UP_IN,
			// then RECEIVERING_GOODS, then UND_ISTRIBUTED.
			OrderHttpBiz.QureyOrderList(handler, getActivity(),
					SPManager.getInstance(getActivity()).getUserName(),
					status, 1, HttpConstants.pageSize, "", "", "", new DResponseCallBack<List<OrderListEntity>>() {

						@Override
						public void Success(List<OrderListEntity> Result) {
							// Only null counts as "nothing found". An empty but non-null list
							// still opens the screen.
							if (null != Result) {
								// The queried status is passed under "switchFlag", so the opened
								// screen receives the status that produced the list.
								startActivity(new Intent(getActivity(),
										ReceiveOrderMainActivity.class)
										.putExtra(
												"switchFlag",
												SMSType.PICK_UP_IN)
										.setFlags(1));
								// The dialog is closed only when a screen opens. On a null list it
								// stays up while loadData2 runs.
								closeDialog();
							} else {
								loadData2(SMSType.RECEIVERING_GOODS);
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							// Any failure ends the chain at once, closing the dialog and showing
							// the service-exception string.
							closeDialog();
							showToast(getActivity().getResources().getString(R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 
	 * 拿货
	 **/
	private void loadData2(int status) {
		try {
			OrderHttpBiz.QureyOrderList(handler, getActivity(),
					SPManager.getInstance(getActivity()).getUserName(),
					status, 1, HttpConstants.pageSize, "", "", "", new DResponseCallBack<List<OrderListEntity>>() {

						@Override
						public void Success(List<OrderListEntity> Result) {
							// Middle step of the chain. A null list falls through to the
							// undistributed query.
							if (null != Result) {
								startActivity(new Intent(getActivity(),
										ReceiveOrderMainActivity.class)
										.putExtra(
												"switchFlag",
												SMSType.RECEIVERING_GOODS)
										.setFlags(1));
								closeDialog();
							} else {
								loadData0(SMSType.UND_ISTRIBUTED);
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(getActivity().getResources().getString(R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every request made from this fragment. Only ANALYSE_ERROR is handled, by showing a
	 * toast and closing the dialog; all other message codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.ANALYSE_ERROR:
				showToast("解析返回值错误");
				closeDialog();
				break;
			}
		};
	};

}
