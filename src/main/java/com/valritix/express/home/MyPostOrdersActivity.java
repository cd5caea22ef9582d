package com.valritix.express.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valritix.express.Https.HomeHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.home.adapter.MyPostOrdersListAdapter;
import com.valritix.express.home.entity.MyPostOrderEntity;
import com.valritix.express.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

/**
 * 我的预定
 */
public class MyPostOrdersActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	MyPostOrdersListAdapter adapter;
	private XListView xListView;
	/**
	 * Pages are counted from 1. Page 1 builds the adapter and every later page only appends to it,
	 * so a new load has to restart from 1 to rebuild.
	 */
	private int pageNo = 1;
	/**
	 * The adapter is given this same list object, so whatever is added here is what it shows. The
	 * positions sent in messages 40 and 50 index into this list.
	 */
	private List<MyPostOrderEntity> list = new ArrayList<MyPostOrderEntity>();
	@Override
	protected void initViews() {
		setContentView(R.layout.help_my_order);
		xListView = (XListView) findViewById(R.id.help_my_order_listview);
		xListView.setOnItemClickListener(this);
	}

	/**
	 * 设置数据
	 */
	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyPostOrdersActivity.this.finish();
			}

		});
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		showDialog(getResources().getString(R.string.loading_data), false);
		getHttpData();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void widgetClick(View v) {

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		getHttpData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then asks for the next page. pageNo goes up before the request is sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				getHttpData();
			}

		}, 2000);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * With no network or no stored user name, this only shows a toast, closes the loading dialog,
	 * stops the list spinners and sends no request; a later page not asked for takes its number back.
	 */
	private void getHttpData() {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
			closeDialog();
			onLoad();
			if (pageNo > 1) {
				pageNo--;
			}
		} else {
			try {
				String loginId = SPManager.getInstance(this).getUserName();
				if (TextUtils.isEmpty(loginId)) {
					showToast("登录数据为空");
					closeDialog();
					onLoad();
				} else {
					HomeHttpBiz.getMyOrderList(handler, this, loginId, pageNo,
							HttpConstants.pageSize,
							new DResponseCallBack<List<MyPostOrderEntity>>() {
								public void Success(
										List<MyPostOrderEntity> Result) {
									// Page 1 replaces what is loaded, and later pages are
									// appended.
									if (pageNo == 1) {
										list.clear();
									}
									list.addAll(Result);
									// The adapter is created on page 1, or on the first page that
									// loads when page 1 did not.
									if (pageNo == 1 || adapter == null) {
										closeDialog();
										onLoad();
										adapter = new MyPostOrdersListAdapter(
												list, MyPostOrdersActivity.this, handler);
										xListView.setAdapter(adapter);
									} else {
										onLoad();
										adapter.notifyDataSetChanged();
									}

								}

								public void Fail(String ErrMsg) {
									closeDialog();
									onLoad();
									// The failed page is asked for again by the next load more.
									if (pageNo > 1) {
										pageNo--;
									}
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Message 6 stops the list spinners and shows the finish_load text. Messages 4 and 520 (a
	 * refused cancel) show the server text stored under "returnMsg". Messages 40 and 50 come from MyPostOrdersListAdapter with the
	 * row position in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL:
				showToast("暂无数据");
				closeDialog();
				onLoad();
				break;
				case Constants.RETURN_MSG :
				case 520 :
					showToast(msg.getData().getString("returnMsg"));
					break;
				case Constants.RUQUEST_NULL_LOAD :
					onLoad();
					showToast(R.string.finish_load);
					break;
					case Constants.REFRESH_VIEW :
						// The adapter boxes the position as an Integer, and this cast unboxes it.
						cancelOrder((int) msg.obj);
						break;
					case Constants.CONTINUE_PAY :
						int position = (int) msg.obj;
						// A position into list, taken from a row in the adapter that shares the
						// same list.
						MyPostOrderEntity entity = list.get(position);
						Intent it = new Intent(MyPostOrdersActivity.this,
								CompleteOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("weightNum", entity.getStaffWeight()); // 物品重量
						bundle.putString("reRegion", entity.getReceiveRegion()); // 收货地区
						bundle.putString("reCountry", entity.getReceiveCountry()); // 收货地区
						bundle.putString("reAdd", entity.getReceiveAddress()); // 收货地址
						bundle.putString("conRegion", entity.getDelyRegion()); // 发货地区
						bundle.putString("conCountry", entity.getDelyCountry()); // 发货地区
						bundle.putString("conAdd", entity.getDelyAddress()); // 发货地址
						bundle.putString("time", entity.getAppointmentDate()); // 上门取件时间
						bundle.putString("senderName", entity.getPointContactName());
						bundle.putString("reName", entity.getReceiveName());
						bundle.putString("senderMobile", entity.getPointContactPhone());
						bundle.putString("reMobile", entity.getReceiveMobile());
						bundle.putString("appendPrice", entity.getAppendPrice());
						bundle.putString("remark", entity.getRemark());
						bundle.putString("productTypeUuid", entity.getProductTypeUuid());
						bundle.putString("price", entity.getPrice());	
						bundle.putString("productTypeName", entity.getStaffName()); 
						bundle.putString("orderUuid", entity.getOrderUUid());
						it.putExtra("rePayBundle", bundle);
						startActivityForResult(it, Constants.REQUEST);
						break;
					default :
					break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header occupies position 0
		startActivity(new Intent(this, MyPostOrderDetailActivity.class)
				.putExtra("orderUuid", list.get(position-1).getOrderUUid()));
	}
	/**
	 * Runs only after the server has confirmed the cancel. Setting status 4 makes the adapter draw
	 * the row as cancelled and hide its buttons.
	 */
	private void cancelOrder(int position) {
		showToast("取消订单成功!");
		list.get(position).setOrederStauts(4);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A paid order is reloaded with the list from page 1.
		if (requestCode == Constants.REQUEST && resultCode == RESULT_OK) {
			onRefresh();
		}
	}
}
