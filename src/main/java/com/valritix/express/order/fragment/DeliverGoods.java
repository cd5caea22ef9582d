/*
 * Shows a paged, pull-to-refresh list of the user's SMSType.RECEIVERING_GOODS orders and keeps it
 * in step with sign and refuse actions taken on other screens. setData checks the network, shows a
 * loading dialog and calls loadData, which asks OrderHttpBiz for page pageNo and appends the rows
 * to data. onRefresh starts again at page 1 and onLoadMore requests the next page. The same
 * handler goes with every request, so its messages set totalPage or switch to the empty view.
 * initView puts callbacks into static fields of other classes; on success they either drop a row
 * by index or reload from page 1, and then pass "1" to the static callback.
 */
package com.valritix.express.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.valritix.express.order.ReasonInputActivity;
import com.valritix.express.order.adapter.DelieryGoodsListAdapter;
import com.valritix.express.order.adapter.TakeDeliveryListAdapter;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

/**
 * 待签收页面
 */
public class DeliverGoods extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Replaced by every successful loadData. The removal callbacks and onLoadMore call it without
	 * a null check, so they need one successful load first.
	 */
	private DelieryGoodsListAdapter adapter;
	//全局回调
	public static DResponseCallBack<String> callback;
	/**
	 * Raised before each load-more request and lowered again on every path that adds no rows, so
	 * it keeps pointing at the last page actually appended.
	 */
	public int pageNo = 1; // 当前页
	/**
	 * Set only by a Constants.RETURN_TOTALPAGE message. While it is 0, onLoadMore treats any next
	 * page as past the end.
	 */
	private int totalPage; // 总页数
	private TextView no_order_show;
	private XListView delivery_goods_listview;
	/**
	 * Shared with the adapter. The sign and refuse callbacks remove rows from it by index.
	 */
	private List<OrderListEntity> data = new ArrayList<OrderListEntity>();
    private String returnMsg;// 服务器返回消息
	/**
	 * Bound to the looper of the thread that constructs the fragment. OrderHttpBiz receives it and
	 * posts status messages here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL: // 暂无数据
				delivery_goods_listview.setVisibility(View.GONE);
				no_order_show.setVisibility(View.VISIBLE);
				break;
			case Constants.ANALYSE_ERROR:// 解析异常
				showToast(getActivity().getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			case Constants.RETURN_TOTALPAGE:// 返回总页数
				// Integer.parseInt throws if "returnPage" is missing or not a decimal number.
				totalPage = Integer.parseInt(msg.getData().getString("returnPage"));
				break;
			case 520: // 服务器返回消息
				// The dialog is closed through CommonUtils here, not through the fragment's
				// closeDialog.
				returnMsg = msg.getData().getString("returnMsg");
				showToast(returnMsg);
				CommonUtils.closeDialog();
				break;
			}
		}
	};
	private Activity act;

	/**
	 * The activity is kept only to pass it to the list adapter in loadData. The system recreates
	 * the fragment through the empty constructor, which leaves it null; the adapter does not use it.
	 */
	public DeliverGoods(){
	}
	public DeliverGoods(Activity act){
		this.act = act;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.deliveer_goods_fragment, container,
				false);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		//定义控件
		no_order_show = (TextView) getActivity().findViewById(R.id.no_order_show);
		// Views are looked up through the activity, not the fragment's view, so initView must run
		// once the layout is attached.
		delivery_goods_listview = (XListView) getActivity().findViewById(R.id.delivery_goods_listview);
		delivery_goods_listview.setPullLoadEnable(true);// 可以加载更多
		// This fragment then receives the pull-down onRefresh and pull-up onLoadMore events.
		delivery_goods_listview.setXListViewListener(this);
		
		//进入订单详情
		delivery_goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions are one ahead of data indexes, so position 1 opens
						// data.get(0). The same index goes to the detail screen as "position".
						Intent intent = new Intent();
						intent.setFlags(Constants.DELIERY_GOODS_FLAG);
						intent.setClass(getActivity(), OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", data.get(position - 1));
						bundle.putInt("position", position-1);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				});
		
		//拒收成功回调
		ReasonInputActivity.refuseCallbackToDetail = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				showToast("拒收成功!");
				// Result must be a decimal row index. parseInt yields an int, so List.remove(int)
				// deletes by position, and a value outside data throws.
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				delivery_goods_listview.invalidate();
				// Removing the last row swaps in the empty view, as a Constants.RUQUEST_NULL
				// message would.
				if (data.size()<=0) {
					delivery_goods_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				if (callback!=null){
					callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		};
		
		//签收成功回调
		PopUpContactDialogActivity.callback = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				showToast("签收成功!");
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				delivery_goods_listview.invalidate();
				if (data.size()<=0) {
					delivery_goods_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				if (callback!=null){
			    	callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		};
		
		//详情页签收成功回调
		OrderDetailActivity.signCallback = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
				showToast("签收成功!");
				data.remove(Integer.parseInt(Result));
				adapter.notifyDataSetChanged();
				delivery_goods_listview.invalidate();
				if (data.size()<=0) {
					delivery_goods_listview.setVisibility(View.GONE);
					no_order_show.setVisibility(View.VISIBLE);
				}
				if (callback!=null){
			    	callback.Success("1");
				}
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		};
		
		//列表页返回刷新数据回调
		TakeDeliveryListAdapter.callbackToDelieryGood = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
		        //刷新数据
		        pageNo = 1;
				// loadData only appends, so data is emptied and pageNo reset before reloading from
				// page 1.
				data.clear();
				loadData();
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		};
		
		//详情页返回刷新数据回调
		OrderDetailActivity.callbackToDelieryGood = new DResponseCallBack<String>() {
			@Override
			public void Success(String Result) {
		        //刷新数据
		        pageNo = 1;
				data.clear();
				loadData();
			}

			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
			}
		};
	}

	@Override
	public void setData() {
		// Without a network only a toast appears and no request is sent.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(getActivity().getResources().getString(R.string.network_exception));
		}else{
			// This dialog is closed by loadData's Success or Fail, or by the handler on
			// ANALYSE_ERROR or message 520.
			showDialog(getActivity().getResources().getString(R.string.loading_data),false);
			loadData();
		}
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * Requests page pageNo of RECEIVERING_GOODS orders for the saved user name,
	 * HttpConstants.pageSize rows per page. The three trailing empty strings are passed unchanged.
	 */
	private void loadData() {
		try {
			//请求数据
			OrderHttpBiz.QureyOrderList(handler, getActivity(), SPManager
					.getInstance(getActivity()).getUserName(),
					SMSType.RECEIVERING_GOODS, pageNo, HttpConstants.pageSize,
					"", "", "", new DResponseCallBack<List<OrderListEntity>>() {
						@Override
						public void Success(List<OrderListEntity> Result) {
							closeDialog();
							//填充数据
							if (Result!=null) {
								// Rows are appended and a fresh adapter is bound each time.
								// Callers that restart at page 1 must clear data first.
								data.addAll(Result);
								delivery_goods_listview.setVisibility(View.VISIBLE);
								no_order_show.setVisibility(View.GONE);
								adapter = new DelieryGoodsListAdapter(getActivity(), data, handler,act);
								delivery_goods_listview.setAdapter(adapter);
							}else {
								// A null result routes through the handler to show the empty view.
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
			// An UnsupportedEncodingException is only printed.
			e.printStackTrace();
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Runs 2000 ms later on the handler's thread. onLoad runs right after the request is sent,
		// so the refresh header stops before the reply arrives.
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
						SMSType.RECEIVERING_GOODS, ++pageNo, HttpConstants.pageSize,
						"", "", "", new DResponseCallBack<List<OrderListEntity>>() {
							@Override
							public void Success(List<OrderListEntity> Result) {
								//填充数据
								if (Result==null){
									// A null reply counts as past the last page; pull-up stays
									// enabled for a later try.
									pageNo--;
									showToast(getActivity().getResources().getString(R.string.last_page_tip));
									delivery_goods_listview.stopLoadMore();
									delivery_goods_listview.setPullLoadEnable(true);
								}else{
									//判断是否有新数据 
									if (Result.size()>0) {
										//未超过总页数时追加数据
										if (pageNo<=totalPage) {
											// Example: with totalPage 3 and pageNo 3 before the
											// pull, pageNo becomes 4. Since 4 > 3 it drops back to
											// 3 and the last-page tip shows, even though rows came
											// back.
											data.addAll(Result);
											adapter.notifyDataSetChanged();
											onLoad();
											// The adapter, which must already exist from loadData, is
											// told again 1000 ms later.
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
											delivery_goods_listview.setPullLoadEnable(true);
										}
									}else{
										// An empty page also undoes the increment.
										pageNo--;
										showToast(getActivity().getResources().getString(R.string.last_page_tip));
										delivery_goods_listview.stopLoadMore();
									}
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								closeDialog();
								// A failed request lowers pageNo, so the next pull asks for the
								// same page.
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
		delivery_goods_listview.stopRefresh(); // 停止刷新
		delivery_goods_listview.stopLoadMore(); // 停止加载更多
		// Stores Constants.getDate() as the refresh time, then reads it back, so the header shows
		// the time just saved.
		SPManager.getInstance(getActivity()).setSaveTime(Constants.getDate());
		delivery_goods_listview.setRefreshTime(SPManager.getInstance(getActivity()).GetSaveTime());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
