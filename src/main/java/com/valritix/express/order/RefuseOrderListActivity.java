/*
 * Lists the signed-in user's refused orders (SMSType.REFUSE) page by page in a pull list. setData
 * loads page 1 under a progress dialog, onRefresh empties the list and starts over, and onLoadMore
 * asks for pageNo + 1 and keeps that page only while it stays within totalPage. The data list is
 * shared with the adapter, so each answer is appended to it and then announced with
 * notifyDataSetChanged. The handler goes to both the request and the adapter; it switches to the
 * empty view, shows server or parse errors, and records the page count that gates load more.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.constants.SMSType;
import com.valritix.express.order.adapter.OrderRefuseListAdapter;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

/**
 * 已拒绝的订单（分页）
 */
public class RefuseOrderListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listview;
	private TextView no_order_show;
	private OrderRefuseListAdapter adapter;
	/**
	 * The adapter holds this same list instance, so rows change only by adding to or clearing it
	 * and then notifying the adapter.
	 */
	private List<OrderListEntity> data = new ArrayList<OrderListEntity>();
	/**
	 * Page last asked for, starting at 1; onLoadMore raises it before its request and lowers it
	 * again when that page is refused or fails.
	 */
	public int pageNo = 1;
	/**
	 * Written only by a RETURN_TOTALPAGE message; until one arrives it is 0, so any load more
	 * (pageNo 2 or higher) is treated as past the last page.
	 */
	private int totalPage;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL: // 暂无数据
				listview.setVisibility(View.GONE);
				no_order_show.setVisibility(View.VISIBLE);
				break;
			case Constants.ANALYSE_ERROR:// 解析异常
				showToast(getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			case Constants.RETURN_TOTALPAGE:// 返回总页数
				// A returnPage that is not a whole number makes parseInt throw out of
				// handleMessage.
				totalPage = Integer.parseInt(msg.getData().getString("returnPage"));
				break;
			case 520: // 服务器返回消息
				showToast(msg.getData().getString("returnMsg"));
				closeDialog();
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.order_refuse_layout);
		listview = (XListView) findViewById(R.id.take_delivery_detail_listview);
		no_order_show = (TextView) findViewById(R.id.no_order_show_1);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		adapter = new OrderRefuseListAdapter(this, data, handler);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个头部，数据下标为 position-1
				Intent intent = new Intent(RefuseOrderListActivity.this, OrderDetailActivity.class);
				intent.setFlags(Constants.REFUSE_ORDER_FLAG);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data.get(position - 1));
				bundle.putInt("position", position - 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Offline, no request goes out and the list stays empty until a pull refresh.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
		} else {
			showDialog(getResources().getString(R.string.loading_data), false);
			loadData();
		}
	}

	@Override
	public void widgetClick(View v) {
	}

	private void loadData() {
		try {
			OrderHttpBiz.QureyOrderList(handler, this, SPManager.getInstance(this).getUserName(), SMSType.REFUSE, pageNo,
					HttpConstants.pageSize, "", "", "", new DResponseCallBack<List<OrderListEntity>>() {
						@Override
						public void Success(List<OrderListEntity> Result) {
							closeDialog();
							// A null result switches to the empty view; a list is appended after
							// whatever data already holds, which onRefresh clears beforehand.
							if (Result != null) {
								data.addAll(Result);
								listview.setVisibility(View.VISIBLE);
								no_order_show.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								handler.sendEmptyMessage(Constants.RUQUEST_NULL);
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(getResources().getString(R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 comes back into an emptied list, and load more is enabled again because reaching
		// the last page turns it off.
		pageNo = 1;
		data.clear();
		listview.setPullLoadEnable(true);
		loadData();
		// onLoad runs right after the request is sent rather than in its callback, so the header
		// stops before the answer arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
			// With no network pageNo is left as it was and the footer stops at once.
			onLoad();
			return;
		}
		try {
			OrderHttpBiz.QureyOrderList(handler, this, SPManager.getInstance(this).getUserName(), SMSType.REFUSE, ++pageNo,
					HttpConstants.pageSize, "", "", "", new DResponseCallBack<List<OrderListEntity>>() {
						@Override
						public void Success(List<OrderListEntity> Result) {
							// Example: with totalPage 3 and pageNo 3, the request goes out for
							// page 4; 4 <= 3 fails, so pageNo drops back to 3, the last-page tip
							// shows and pull loading is turned off.
							if (Result != null && pageNo <= totalPage) {
								data.addAll(Result);
								adapter.notifyDataSetChanged();
							} else {
								pageNo--;
								showToast(getResources().getString(R.string.last_page_tip));
								listview.setPullLoadEnable(false);
							}
							onLoad();
						}

						@Override
						public void Fail(String ErrMsg) {
							// Stepping back means the next load more asks for the same page again.
							pageNo--;
							onLoad();
							showToast(getResources().getString(R.string.service_exception));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Both header and footer are stopped, and the current time is saved and shown as the
		// list's last refresh time.
		SPManager.getInstance(this).setSaveTime(Constants.getDate());
		listview.setRefreshTime(SPManager.getInstance(this).GetSaveTime());
	}
}
