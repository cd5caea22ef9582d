/*
 * Lists the user's account records, fetched with MyHttpBiz.getMyAccount for the user name stored
 * in SPManager. setData requests page 1; a successful page 1 replaces the list and the adapter,
 * and later pages append. pageNo is raised in onLoadMore and lowered again when a request fails or
 * there is no network. The handler turns empty-result messages from the request layer into toasts
 * and stops the list indicators.
 */
package com.valritix.express.my;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.my.adapter.ReceivePayBillAdapter;
import com.valritix.express.my.entity.ReceivePayBillEntity;
import com.valritix.express.my.entity.ReceivePayBillEventEntity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import xlistview.view.XListView;

/**
 * Pages through the user's account records, 6 per request. A pull-down refresh reloads page 1.
 */
public class ReceivePayBillActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xListView;
	private ReceivePayBillAdapter adapter;
	/**
	 * Null until page 1 succeeds, which is why onLoadMore keeps asking for page 1 before then.
	 */
	private List<ReceivePayBillEventEntity> dataList;
	private List<ReceivePayBillEventEntity> loadList;
	private int pageNo = 1;

	@Override
	protected void initViews() {
		setContentView(R.layout.receive_pay_bill);
		xListView = (XListView) findViewById(R.id.receive_pay_listview);
	}

	@Override
	protected void setData() {
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getHttpData();
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 sends Success down the page-1 branch, which builds a new adapter and
		// drops any pages appended earlier.
		pageNo = 1;
		getHttpData();
	}

	@Override
	public void onLoadMore() {
		// Waits 2 seconds, then fetches the next page, or page 1 while none is shown. A failed
		// page is taken back.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dataList != null) {
					pageNo++;
				}
				getHttpData();
			}
		}, 2000);
	}

	public void getHttpData() {
		// Without a network connection, nothing is requested and nothing is shown; the header or footer stops.
		if (NetUtil.isNetworkAvailable(this)) {
			try {
				MyHttpBiz.getMyAccount(handler, SPManager.getInstance(ReceivePayBillActivity.this).getUserName(),
						pageNo, HttpConstants.pageSize, new DResponseCallBack<ReceivePayBillEntity>() {
							@Override
							public void Success(ReceivePayBillEntity Result) {
								// Later pages append to dataList through the existing adapter;
								// onLoadMore asks for them only once the first page has loaded.
								if (pageNo > 1) {
									loadList = Result.getList();
									dataList.addAll(loadList);
									loadList.clear();
									adapter.notifyDataSetChanged();
									onLoad();
								} else {
									// Page 1 replaces both the list and the adapter. For example,
									// after a refresh only the fresh first page is shown.
									dataList = Result.getList();
									adapter = new ReceivePayBillAdapter(dataList);
									xListView.setAdapter(adapter);
									onLoad();
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								if (pageNo > 1) {
									// Rolls back a failed load-more; for example, a failed page 3
									// leaves pageNo at 2, so the next load asks for 3 again.
									pageNo--;
								}
								showToast(ErrMsg);
								onLoad();
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			onLoad();
		}

	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * An empty later page shows the finish_load text, and an empty result shows "暂无数据". Both stop
	 * the header and footer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL_LOAD:
				onLoad();
				showToast(R.string.finish_load);
				break;
			case Constants.RUQUEST_NULL:
				showToast("暂无数据");
				onLoad();
				break;
			default:
				break;
			}
		};
	};
}
