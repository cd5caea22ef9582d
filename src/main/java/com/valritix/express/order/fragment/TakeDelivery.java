/*
 * Shows the signed-in user's orders of type SMSType.PICK_UP_IN as a paged pull-to-refresh list and
 * keeps that list in step with screens that change those orders. setData checks the network and
 * shows a loading dialog before loadData fetches the current pageNo. The loadData callback appends
 * rows to data and rebuilds the adapter, while the request code posts the total page count and
 * errors to handler. initView puts callbacks into static fields of other classes: three remove one
 * row by index and signal TakeDelivery.callback, and two reset to page 1 and reload. onRefresh and
 * onLoadMore change pageNo, and onLoad ends the list's loading state.
 */
package com.valritix.express.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseFragment;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.constants.SMSType;
import com.valritix.express.order.OrderDetailActivity;
import com.valritix.express.order.PopUpContactDialogActivity;
import com.valritix.express.order.adapter.GetOrderListAdapter;
import com.valritix.express.order.adapter.TakeDeliveryListAdapter;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

public class TakeDelivery extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Static hook set from outside; each time a row is removed here it gets Success("1"), and it
	 * is skipped while null.
	 */
	public static DResponseCallBack<String> callback;
	private TextView no_order_show;//暂无订单显示
	/**
	 * 1-based page number sent with each request; before a fresh load, callers reset it to 1 and
	 * clear data because loadData appends.
	 */
	public int pageNo = 1; // 当前页码
	/**
	 * Set only by a RETURN_TOTALPAGE message; while it is still 0, onLoadMore treats every later
	 * page as past the end.
	 */
	private int totalPage;// 页码总条数
	private XListView take_delivery_detail_listview;
	private TakeDeliveryListAdapter adapter;
	private List<OrderListEntity> data = new ArrayList<OrderListEntity>();
	private String returnMsg;// 错误信息
	/**
	 * Passed to OrderHttpBiz and to the adapter so their messages update this fragment on the
	 * looper of the thread that created it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RETURN_TOTALPAGE:
				// A non-numeric "returnPage" makes parseInt throw NumberFormatException here.
				totalPage = Integer
						.parseInt(msg.getData().getString("returnPage"));
				break;
			case 520:
				returnMsg = msg.getData().getString("returnMsg");
				showToast(returnMsg);
				CommonUtils.closeDialog();
				break;
			case Constants.ANALYSE_ERROR:
				showToast(getActivity().getResources().getString(
						R.string.analysis_error));
				closeDialog();
				break;
			case Constants.RUQUEST_NULL:
				// Swaps the list for the empty-orders text; loadData posts this message when the
				// request returns a null list.
				take_delivery_detail_listview.setVisibility(View.GONE);
				no_order_show.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.take_delivery_fragment, container,
				false);

	}

	@Override
	public void initView() {
		//暂无订单显示
		no_order_show= (TextView)getActivity().findViewById(R.id.no_order_show_1);
		take_delivery_detail_listview = (XListView) getActivity()
				.findViewById(R.id.take_delivery_detail_listview);
		take_delivery_detail_listview.setPullLoadEnable(true);
		take_delivery_detail_listview.setXListViewListener(this);
		take_delivery_detail_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setFlags(Constants.TAKE_ORDER_FLAG);
						// 设置要跳转的Activity
						intent.setClass(getActivity(),
								OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						// List positions run one ahead of data, so tapping position 1 opens
						// data.get(0).
						bundle.putSerializable("data", data.get(position - 1));
						bundle.putInt("position", position - 1);
						intent.putExtras(bundle);
						// 跳转到订单详情页面
						getActivity().startActivity(intent);

					}
				});

		// 列表取货回调
		TakeDeliveryListAdapter.callback = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {

				showToast("取货成功!");
				// Result is the row's 0-based index as text, and data.remove(int) drops that row:
				// "2" removes the third order. A non-numeric or out-of-range value throws.
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				take_delivery_detail_listview.invalidate();
				LogUtils.i("yiz", "data.size===>" + data.size());
				
				// When the last row goes, the list is hidden and the empty-orders text shown, as
				// in the RUQUEST_NULL case.
				if (data.size()<=0) {
					take_delivery_detail_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				
				// Tells the outside listener, if one is set, that an order left this list.
				if (TakeDelivery.callback != null) {
					TakeDelivery.callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};

		// 取消订单回调
		PopUpContactDialogActivity.cancleCallbackToTakeOrder = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {

				showToast("取消订单成功!");
				// Same removal as the pickup callback: Result is the 0-based index of the
				// cancelled order.
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				take_delivery_detail_listview.invalidate();
				LogUtils.i("yiz", "data.size===>" + data.size());
				
				
				if (data.size()<=0) {
					take_delivery_detail_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				
				if (TakeDelivery.callback != null) {
					TakeDelivery.callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};
		
		// 订单取货回调
		OrderDetailActivity.pickupCallback = new DResponseCallBack<String>() {

			@Override
			public void Success(String Result) {

				showToast("取货成功!");
				// Removal reported from the detail screen; Result again holds the 0-based row
				// index, which must still match data at this point.
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				take_delivery_detail_listview.invalidate();
				LogUtils.i("yiz", "data.size===>" + data.size());

				
				if (data.size()<=0) {
					take_delivery_detail_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				
				
				if (TakeDelivery.callback != null) {
					TakeDelivery.callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {

			}
		};
		
		// 订单抢单回调
		GetOrderListAdapter.callbackToTakeDelivery = new DResponseCallBack<String>() {
			
			@Override
			public void Success(String Result) {
				// Instead of removing a row, this reloads from page 1; data is cleared first
				// because loadData appends to it.
				pageNo = 1;
				data.clear();
				loadData();
			}
			
			@Override
			public void Fail(String ErrMsg) {
				
			}
		};
				
		// 订单取货详情 回调
		OrderDetailActivity.callbackToTakeDelivery  = new DResponseCallBack<String>() {
					
			@Override
			public void Success(String Result) {
				// Same full reload as above, started from the detail screen.
				pageNo = 1;
				data.clear();
				loadData();
			}
					
			@Override
			public void Fail(String ErrMsg) {
						
			}
		};		
	}
					
	@Override
	public void setData() {	
		// Without a network only a toast is shown and no request is made, so the list stays as it
		// was.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(getActivity().getResources().getString(
					R.string.network_exception));
		} else {
			// The dialog opened here is closed by closeDialog in either loadData callback.
			showDialog(getActivity().getResources().getString(
					R.string.loading_data), false);// 正在加载数据
	        loadData();
		}
	}

	/**
	 * 取货列表接口
	 */
	private void loadData() {
		try {
			// Requests page pageNo of SMSType.PICK_UP_IN orders for the saved user name, with
			// three empty filters; handler also receives the total page count and error messages.
			OrderHttpBiz.QureyOrderList(handler, getActivity(), SPManager
					.getInstance(getActivity()).getUserName(), SMSType.PICK_UP_IN,
					pageNo, HttpConstants.pageSize, "", "", "",
					new DResponseCallBack<List<OrderListEntity>>() {

						@Override
						public void Success(
								List<OrderListEntity> Result) {
							closeDialog();
							if (Result != null) {
								// Rows are appended and a new adapter is built over the whole data
								// list on each success, which is why fresh loads clear data first.
								data.addAll(Result);
								take_delivery_detail_listview.setVisibility(View.VISIBLE);
								no_order_show.setVisibility(View.GONE);
								adapter = new TakeDeliveryListAdapter(
										getActivity(),data,handler);
								take_delivery_detail_listview
										.setAdapter(adapter);

							}else{
								
								// A null list means there is nothing to show, so the handler
								// switches to the empty view.
								handler.sendEmptyMessage(Constants.RUQUEST_NULL);
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(getActivity().getResources().getString(
									R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed; neither callback runs.
			e.printStackTrace();
		}
	}

	@Override
	public void widgetClick(View v) {

	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then resets to page 1, clears data and notifies the adapter so the old
		// rows vanish before page 1 is fetched again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadData();
				// onLoad runs right after loadData is called, not from its callback.
				onLoad();
			}
		}, 2000);
	}

	/** 上拉更多 */
	@Override
	public void onLoadMore() {
		// When offline, load-more ends at once with pageNo unchanged.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(getActivity().getResources().getString(
					R.string.network_exception));
			onLoad();
		} else {
			try {
				// pageNo is incremented before sending; a failure or an answer that adds no rows takes it back.
				OrderHttpBiz.QureyOrderList(handler, getActivity(), SPManager
						.getInstance(getActivity()).getUserName(), SMSType.PICK_UP_IN,
						++pageNo, HttpConstants.pageSize, "", "", "",
						new DResponseCallBack<List<OrderListEntity>>() {

							@Override
							public void Success(
									List<OrderListEntity> Result) {

								// A null result means there are no more pages: pageNo steps back,
								// the footer stops, and pull-to-load stays enabled.
								if (Result == null) {
									pageNo--;
									showToast(getActivity().getResources().getString(R.string.last_page_tip));
									take_delivery_detail_listview.stopLoadMore();
									take_delivery_detail_listview.setPullLoadEnable(true);
									
								}else if(Result.size()>0){

									// Rows are kept only while pageNo has not passed totalPage.
									// With totalPage 3, going from page 2 to 3 appends; going from
									// 3 to 4 steps pageNo back to 3 and shows the last-page tip.
									if (pageNo <= totalPage) {
										data.addAll(Result);
										adapter.notifyDataSetChanged();
										onLoad();
										// The adapter is told at once, and again after a 1-second
										// delay.
										handler.postDelayed(new Runnable()
										{
											@Override
											public void run() 
											{
												adapter.notifyDataSetChanged();
												onLoad();
											}
										},1000);
									}else{
										pageNo--;
										showToast(getActivity().getResources().getString(R.string.last_page_tip));
										onLoad();
										take_delivery_detail_listview.setPullLoadEnable(true);
									}

								}else {
									
									// An empty page is treated as the end, and pageNo steps back.
									pageNo--;
									showToast(getActivity().getResources().getString(R.string.last_page_tip));
									take_delivery_detail_listview.stopLoadMore();
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								closeDialog();
								// On failure, pageNo returns to its value before the request, so
								// the next pull asks for the same page.
								pageNo--;
								onLoad();
								showToast(getActivity().getResources().getString(
										R.string.service_exception));
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void onLoad() {

		// Ends both the pull-down and pull-up animations, then saves the current date and shows it
		// as the list's last refresh time.
		take_delivery_detail_listview.stopRefresh();
		take_delivery_detail_listview.stopLoadMore();
		SPManager.getInstance(getActivity()).setSaveTime(Constants.getDate());
		take_delivery_detail_listview.setRefreshTime(SPManager.getInstance(
				getActivity()).GetSaveTime());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
