/*
 * Shows the user's red-packet balance and a paged, pull-to-refresh list of red-packet events, and
 * opens the withdraw screen. setData wires the title bar and list listeners, then fetches page 1.
 * onRefresh and onLoadMore move pageNo and call getHttpData. Its callback either rebuilds the list
 * and balance (page 1) or appends a page. pageNo, dataList and currentBalance are shared by these
 * paths, and every path ends in onLoad so the list's spinners stop.
 */
package com.valritix.express.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.my.adapter.HongBaoDetailAdapter;
import com.valritix.express.my.entity.MyHongBaoEntity;
import com.valritix.express.my.entity.MyHongbaoEventEntity;
import com.valritix.express.order.ProtocolActivity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import xlistview.view.XListView;

/**
 * 我的红包页面
 * 
 */
public class MyHongBaoActivity extends BaseActivity implements XListView.IXListViewListener{

	
	private TextView hongbaoNum;
	
	private Button withdrawButton;
	/**
	 * Set only from a page-1 response or from the zero-balance message. widgetClick blocks
	 * withdrawal while it is 0.
	 */
	private double currentBalance;//当前余额
	private XListView xListView;
	private HongBaoDetailAdapter adapter;
	private int pageNo=1;
	
	private List<MyHongbaoEventEntity> dataList;
	private List<MyHongbaoEventEntity> loadList=null;
	
	/**
	 * Passed into the detail request. The two what codes either reset the balance to 0 or end a
	 * load-more with a finish-loading toast, and both stop the list spinners.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RUQUEST_NULL://余额清零
				hongbaoNum.setText("0元");
				currentBalance=0;
				onLoad();
				break;
				
			case Constants.RUQUEST_NULL_LOAD://加载更多
				onLoad();
				showToast(R.string.finish_load);
				break;
				
			default:
				break;
			}
		};
		
	};
	
	@Override
	protected void initViews() {
		setContentView(R.layout.my_hongbao);
		hongbaoNum=(TextView) findViewById(R.id.my_hongbao_number);
		
		withdrawButton=(Button) findViewById(R.id.withdraw_cash_button);//提现
		xListView=(XListView) findViewById(R.id.my_hongbao_detail_listview);//红包明细列表
		
	}
	
	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyHongBaoActivity.this, ProtocolActivity.class).setFlags(3));
			}
		});
		
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		withdrawButton.setOnClickListener(this);
		getHttpData();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_cash_button://提现
			//如果没有钱，不能提现
			if(currentBalance==0){
				showToast("余额不足");
			}else{
				Intent intent=new Intent(this,HongBaoWithdrawActivity.class);
				intent.putExtra("currentBalance", currentBalance);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		pageNo=1;
		getHttpData();
	}

	@Override
	public void onLoadMore() {
		//没有显示第一页时加载第一页；失败的页号在getHttpData中退回
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(dataList!=null){
					pageNo++;
				}
				getHttpData();
			}
		}, 2000);
	}
	
	/**
	 * stopLoadMore：停止加载更多
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	/**
	 * 获取网络数据
	 */
	private void getHttpData(){
		if(!NetUtil.isNetworkAvailable(this)){
			showToast("网络异常");
			// Undoes the increment from onLoadMore so the same page is retried next time; page 1
			// stays at 1.
			if(pageNo>1){
				pageNo--;
			}
			onLoad();
			return;
		}
		try {
			MyHttpBiz.getMyHongBaoDetail(handler, SPManager.getInstance(this).getUserName(),pageNo, HttpConstants.pageSize, 
					new DResponseCallBack<MyHongBaoEntity>() {
				
				@Override
				public void Success(MyHongBaoEntity Result) {
					
					// A pageNo above 1 means a load-more: the new items are appended to dataList
					// and the existing adapter is notified. Page 1 replaces the list, the adapter
					// and the balance.
					if(pageNo>1){
						
						loadList=Result.getHongbaoEventList();
						dataList.addAll(loadList);
						// The items were already copied by reference into dataList, so clearing
						// the returned list leaves the shown rows intact.
						loadList.clear();
						adapter.notifyDataSetChanged();
						
						onLoad();
					}else{
						LogUtils.i("yz", Result.getCurrentAwardBalance());
						hongbaoNum.setText(Result.getCurrentAwardBalance()+"元");
						currentBalance=Double.valueOf(Result.getCurrentAwardBalance());
						
						dataList=Result.getHongbaoEventList();
						adapter=new HongBaoDetailAdapter(dataList);
						xListView.setAdapter(adapter);
						
						showToast(Result.getMsg());
						onLoad();
					}
				}
				
				@Override
				public void Fail(String ErrMsg) {
					// Same rollback as on a network error: after a failed page 3, pageNo goes back
					// to 2.
					if(pageNo>1){
						pageNo--;
					}
					showToast(ErrMsg);
					onLoad();
				}
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
