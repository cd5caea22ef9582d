/*
 * Shows the user's current point total and a paged list of point events, fetched with
 * MyHttpBiz.getMyPointDetail for the user name stored in SPManager. setData sets up the title bar
 * and list, then requests page 1. That first page sets the total and builds the adapter; each
 * load-more then appends a further page to the same list. pageNo is the shared state: onLoadMore
 * raises it, and a failed or offline request lowers it again. The request layer reports empty
 * results to the handler as messages.
 */
package com.valritix.express.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.my.adapter.PointDetailAdapter;
import com.valritix.express.my.entity.MyPointEntity;
import com.valritix.express.my.entity.MyPointEventEntity;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

public class MyPointActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView pointDetailListView;
	private TextView currentPoint;
	/**
	 * Page to request next; starts at 1, and the rollbacks never take it below 1.
	 */
	private int pageNo = 1;
	
	private PointDetailAdapter adapter;
	
	/**
	 * Null until page 1 succeeds; after that it backs the adapter, and later pages extend it in
	 * place.
	 */
	private List<MyPointEventEntity> dataList;
	/**
	 * Holds one later page only while its items are copied into dataList; it is cleared right
	 * after.
	 */
	private List<MyPointEventEntity> loadList;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.my_point);
		pointDetailListView = (XListView) findViewById(R.id.my_point_detail_listview);
		currentPoint = (TextView) findViewById(R.id.my_point_number);
		loadList = new ArrayList<MyPointEventEntity>();
	}

	@Override
	protected void setData() {
		titleBar.setTitle("我的积分");
		titleBar.setLeftImageResource(R.drawable.selector_back_button);
		titleBar.setRightText("积分规则");
		pointDetailListView.setXListViewListener(this);
		pointDetailListView.setPullLoadEnable(true);
		// Only bottom load-more is active; onRefresh is empty, so pull-down refresh is switched
		// off.
		pointDetailListView.setPullRefreshEnable(false);
		titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyPointActivity.this, ProtocolActivity.class).setFlags(4));
			}
		});
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPointActivity.this.finish();
			}
		});
		getHttpData();
	}

	@Override
	public void widgetClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Waits 2 seconds, then asks for the next page, or page 1 while none is shown. This is the
		// only place pageNo grows; getHttpData takes a failed page back.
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
	
	/**
	 * Created on the main thread, so messages from the request layer are handled on the UI thread
	 * where views can be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL_LOAD:
				onLoad();
				showToast("没有更多内容");
				break;
			case Constants.RUQUEST_NULL:
				// When there is no point data at all, the total reads 0 instead of keeping the
				// layout's text.
				currentPoint.setText("0");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Stops both the refresh header and the load-more footer, whichever is spinning, and stamps
	 * the refresh time.
	 */
	private void onLoad() {
		pointDetailListView.stopRefresh();
		pointDetailListView.stopLoadMore();
		pointDetailListView.setRefreshTime("刚刚");
	}

	private void getHttpData() {
		// When offline, a load-more that already raised pageNo is rolled back. For example, 3 goes
		// back to 2, so the next attempt asks for page 3 again.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("网络异常");
			if (pageNo > 1) {
				pageNo--;
			}
			onLoad();
			return;
		}
		try {
			MyHttpBiz.getMyPointDetail(handler, SPManager.getInstance(MyPointActivity.this).getUserName(), pageNo, HttpConstants.pageSize, new DResponseCallBack<MyPointEntity>() {
				@Override
				public void Success(MyPointEntity Result) {
					// Pages after the first append to dataList and reuse the adapter; onLoadMore asks
					// for them only once the first page has succeeded.
					if (pageNo > 1) {
						loadList = Result.getPointEventList();
						dataList.addAll(loadList);
						// addAll has already copied the item references into dataList, so clearing
						// loadList leaves the shown rows intact.
						loadList.clear();
						adapter.notifyDataSetChanged();
						onLoad();
					} else {
						LogUtils.i("yz", Result.getCurrentPoint());
						currentPoint.setText(Result.getCurrentPoint());
						dataList = Result.getPointEventList();
						LogUtils.i("yz", "Result.getPointEventList().size() = "+Result.getPointEventList().size());
						adapter = new PointDetailAdapter(dataList);
						pointDetailListView.setAdapter(adapter);
						showToast(Result.getMsg());
					}
					
				}
				
				@Override
				public void Fail(String ErrMsg) {
					if (pageNo > 1) {
						pageNo--;
					}
					showToast(ErrMsg);
					onLoad();
				}
			});
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed; pageNo is not rolled back on this path.
			e.printStackTrace();
		}
	}
	
}
