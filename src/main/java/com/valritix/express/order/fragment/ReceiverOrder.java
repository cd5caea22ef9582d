/*
 * Shows a paged, pull-to-refresh list of the user's SMSType.UND_ISTRIBUTED orders and updates it
 * when orders are accepted or a cancellation is applied for. setData checks the network, shows a
 * loading dialog and calls loadData, which appends page pageNo from OrderHttpBiz to data.
 * onRefresh starts again at page 1 and onLoadMore asks for the next page. Messages on the shared
 * handler set totalPage, show the empty view or toast server text. initView stores callbacks in
 * static fields of GetOrderListAdapter, PopUpContactDialogActivity and OrderDetailActivity:
 * accepting removes a row by index, cancelling reloads from page 1, and both then pass "1" to the
 * static callback.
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
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

/**
 * 待接收页面
 */
public class ReceiverOrder extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Replaced on each successful loadData. The accept callbacks and onLoadMore use it without a
	 * null check.
	 */
	private GetOrderListAdapter adapter;
	//全局的回调
	public static DResponseCallBack<String> callback;
	/**
	 * Raised before each load-more request and lowered again when the page adds no rows or the
	 * request fails.
	 */
	public int pageNo = 1; // 当前页
	/**
	 * Set only by Constants.RETURN_TOTALPAGE. While it is 0, onLoadMore rejects any next page.
	 */
	private int totalPage; // 总页数
	private TextView no_order_show;
	private XListView order_receiver_detail_listview;
	/**
	 * Backing list of the adapter. The accept callbacks remove entries from it by index.
	 */
	private List<OrderListEntity> data = new ArrayList<OrderListEntity>();
    private String returnMsg;// 服务器返回消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL: // 暂无数据
				order_receiver_detail_listview.setVisibility(View.GONE);
				no_order_show.setVisibility(View.VISIBLE);
				break;
			case Constants.ANALYSE_ERROR:// 解析异常
				showToast(getActivity().getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			case Constants.RETURN_TOTALPAGE:// 返回总页数
				// parseInt throws on a missing or non-numeric "returnPage".
				totalPage = Integer.parseInt(msg.getData().getString("returnPage"));
				break;
			case 520: // 服务器返回消息
				returnMsg = msg.getData().getString("returnMsg");
				showToast(returnMsg);
				CommonUtils.closeDialog();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.receiver_order_fragment, container,
				false);
	}

	@Override
	public void initView() {
		//定义控件
		no_order_show = (TextView) getActivity().findViewById(R.id.no_order_show_2);
		// Found through the activity, so initView needs the layout already attached. This screen's
		// empty view is no_order_show_2.
		order_receiver_detail_listview = (XListView) getActivity().findViewById(R.id.order_receiver_detail_listview);
		order_receiver_detail_listview.setPullLoadEnable(true);// 可以加载更多
		order_receiver_detail_listview.setXListViewListener(this);
		
		//列表item点击进入订单详情
		order_receiver_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position-1 maps list position 1 to the first row. The same index goes to
						// the detail screen as "position".
						LogUtils.i("yiz", "订单编号："+data.get(position-1).orderId);
						Intent intent = new Intent();
						intent.setFlags(Constants.RECEIVER_ORDER_FLAG);
						intent.setClass(getActivity(), OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", data.get(position - 1));
						bundle.putInt("position", position-1);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				});
		
		//接单成功回调
		GetOrderListAdapter.callback = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				showToast("接单成功!");
				// Result is parsed to an int, so remove(int) deletes that row. A non-numeric or
				// out-of-range value throws.
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				order_receiver_detail_listview.invalidate();
				// An emptied list switches to the empty view.
				if (data.size()<=0) {
					order_receiver_detail_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				if (callback!=null){
			    	callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
		
		//申请取消成功回调
		PopUpContactDialogActivity.cancleCallbackToReceiveOrder = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
		        //刷新数据
		        pageNo = 1;
				data.clear();
				loadData();
				if (callback!=null){
			    	callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
		
		//详情页接单成功回调
		OrderDetailActivity.callback = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				showToast("接单成功!");
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				order_receiver_detail_listview.invalidate();
				if (data.size()<=0) {
					order_receiver_detail_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				if (callback!=null){
			    	callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
			}
		};
	}

	@Override
	public void setData() {
		// With no network only a toast is shown.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(getActivity().getResources().getString(R.string.network_exception));
		}else{
			// Closed again in loadData's Success or Fail, or by the handler's ANALYSE_ERROR and
			// 520 cases.
			showDialog(getActivity().getResources().getString(R.string.loading_data),false);
			loadData();
		}
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fetches page pageNo of UND_ISTRIBUTED orders for the saved user name, HttpConstants.pageSize
	 * rows per page.
	 */
	private void loadData() {
		try {
			//请求数据
			OrderHttpBiz.QureyOrderList(handler, getActivity(), SPManager
					.getInstance(getActivity()).getUserName(),
					SMSType.UND_ISTRIBUTED, pageNo, HttpConstants.pageSize,
					"", "", "", new DResponseCallBack<List<OrderListEntity>>() {
						@Override
						public void Success(List<OrderListEntity> Result) {
							closeDialog();
							//填充数据
							if (Result!=null) {
								order_receiver_detail_listview.setVisibility(View.VISIBLE);
								no_order_show.setVisibility(View.GONE);
								// Appends rows and binds a fresh adapter. Callers reloading from
								// page 1 clear data first.
								data.addAll(Result);
								adapter = new GetOrderListAdapter(getActivity(), data, handler);
								order_receiver_detail_listview.setAdapter(adapter);
							}else {
								handler.sendEmptyMessage(Constants.RUQUEST_NULL);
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

	// 刷新
	@Override
	public void onRefresh() {
		// After 2000 ms it resets to page 1, empties the list and reloads. onLoad stops the header
		// at once, without waiting for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadData();
				onLoad();
			}
		}, 2000);
	
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(getActivity().getResources().getString(R.string.network_exception));
			onLoad();
		}else{
			try {
				//请求数据
				OrderHttpBiz.QureyOrderList(handler, getActivity(), SPManager
						.getInstance(getActivity()).getUserName(),
						SMSType.UND_ISTRIBUTED, ++pageNo, HttpConstants.pageSize,
						"", "", "", new DResponseCallBack<List<OrderListEntity>>() {
							@Override
							public void Success(List<OrderListEntity> Result) {
								//填充数据
								if (Result==null){
									// A null reply counts as past the last page.
									pageNo--;
									showToast(getActivity().getResources().getString(R.string.last_page_tip));
									order_receiver_detail_listview.stopLoadMore();
									order_receiver_detail_listview.setPullLoadEnable(true);
								}else{
									//判断是否有新数据 
									if (Result.size()>0) {
										//未超过总页数时追加数据
										if (pageNo<=totalPage) {
											data.addAll(Result);
											adapter.notifyDataSetChanged();
											onLoad();
											// notifyDataSetChanged runs again 1000 ms later; both need
											// the adapter from loadData.
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													adapter.notifyDataSetChanged();
													onLoad();
												}
											}, 1000);
										}else{
											pageNo--;
											showToast(getActivity().getResources().getString(R.string.last_page_tip));
											onLoad();
											order_receiver_detail_listview.setPullLoadEnable(true);
										}
									}else{
										// An empty page also undoes the increment.
										pageNo--;
										showToast(getActivity().getResources().getString(R.string.last_page_tip));
										order_receiver_detail_listview.stopLoadMore();
									}
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								closeDialog();
								// A failed request undoes the increment, so the next pull asks for
								// the same page.
								pageNo--;
								onLoad();
								showToast(getActivity().getResources().getString(R.string.service_exception));
							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 加载完毕，停止刷新和加载更多并记录刷新时间
	private void onLoad() {
		// Stops both indicators, then saves Constants.getDate() as the refresh time and shows the
		// saved value on the list.
		order_receiver_detail_listview.stopRefresh(); // 停止刷新
		order_receiver_detail_listview.stopLoadMore(); // 停止加载更多
		SPManager.getInstance(getActivity()).setSaveTime(Constants.getDate());
		order_receiver_detail_listview.setRefreshTime(SPManager.getInstance(getActivity()).GetSaveTime());
	}
}
