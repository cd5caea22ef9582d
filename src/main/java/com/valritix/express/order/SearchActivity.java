/*
 * Searches the signed-in user's orders by the keyword typed in the edit text and shows the matches
 * in a pull-to-refresh list, one page at a time. The search button checks for text and a network,
 * then calls loadData for page 1. Pulling up runs onLoadMore for the next page, and pulling down
 * runs onRefresh to reload page 1. The request also gets the shared handler, which receives the
 * total page count, an empty-result signal and a parse error. Each keyword that returns a result
 * is added to a string set in the "data" preferences, and the history button offers those keywords
 * in a popup.
 */
package com.valritix.express.order;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.order.adapter.HistoryOrderAdapter;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.SearchPop;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import xlistview.view.XListView;

/**
 * 搜索页面
 * 输入搜索关键字以搜索记录
 */
public class SearchActivity extends BaseActivity implements XListView.IXListViewListener{
	private ImageView serach_histrory_btn;
	private RelativeLayout serach_histrory_btn_layout;
	//右边的搜索文本
	private TextView right_text;
	//左边的返回按钮
	private ImageView left_image;
	private RelativeLayout left_layout; 
	private RelativeLayout input_edit;
	private XListView serach_listview;
	private SearchPop myPop;
	//分页查询
	public int pageNo = 1;
	//订单状态
	private int OrderStatus;
	private EditText serach_edittext;
	private ArrayAdapter<String> arr_adapter;
	private String[] history_arr;
	//实体集合
	private List<OrderListEntity> data = new ArrayList<OrderListEntity>();
	//搜索集合
	private List<String> serachList = new ArrayList<String>();
	//没有订单显示
	private TextView no_order_show;
	//主布局
	private RelativeLayout main_layout;
	private int totalPage;
	private HistoryOrderAdapter adapter;
	//回调接口
	public static DResponseCallBack<String> callback;
	/**
	 * Messages come from the request layer and from the adapter, which is given this handler.
	 * RETURN_TOTALPAGE sets the bound that onLoadMore checks, and RUQUEST_NULL swaps the list for
	 * the empty-order text.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case Constants.ANALYSE_ERROR:
				showToast(getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			case Constants.RUQUEST_NULL:
				main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
				data.clear();
				serach_listview.setVisibility(View.GONE);
				no_order_show.setVisibility(View.VISIBLE);
				break;
			case Constants.RETURN_TOTALPAGE:
				String returnPage = msg.getData().getString("returnPage");
				totalPage = Integer.parseInt(returnPage);
				break;
			}
		}
	};
	
	@Override
	protected void initViews() {
		setContentView(R.layout.serach_activity_layout);
		// OrderStatus is sent unchanged with every query, and it is -1 when the caller gave no
		// "OrderStatus" extra.
		OrderStatus = getIntent().getIntExtra("OrderStatus", -1);
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image.setImageResource(R.drawable.selector_back_button);
		right_text = (TextView) findViewById(R.id.right_text);
		serach_listview = (XListView) findViewById(R.id.serach_listview);
		serach_listview.setPullLoadEnable(true);
		serach_listview.setXListViewListener(this);
		input_edit = (RelativeLayout) findViewById(R.id.input_edit);
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		serach_edittext = (EditText) findViewById(R.id.serach_edittext);
		no_order_show = (TextView) findViewById(R.id.no_order_show_2);
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		serach_histrory_btn = (ImageView) findViewById(R.id.serach_histrory_btn);
		serach_histrory_btn_layout = (RelativeLayout) findViewById(R.id.serach_histrory_btn_layout);
		//获取焦点
		serach_edittext.requestFocus();
		//初始化监听事件
		left_layout.setOnClickListener(this);
		right_text.setOnClickListener(this);
		serach_histrory_btn_layout.setOnClickListener(this);
		
	}

	@Override
	protected void setData() {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.right_text:
			//如果用户没有输入内容就点击搜索按钮，则弹出Toast提示用户输入
			if(serach_edittext.getText().toString().equals("")){
				showToast(getResources().getString(R.string.input_serach_text));
				serach_edittext.requestFocus();
			}else{
				if(!NetUtil.isNetworkAvailable(this)){
					showToast(getResources().getString(R.string.network_exception));
				}else{
					showDialog(getResources().getString(R.string.loading_data),false);
					loadData();
				}
			}
			break;
		case R.id.serach_histrory_btn_layout:
			//点击之前先清空集合中的数据
			serachList.clear();
			//获取本地存储的数据 转换成HashSet
			SharedPreferences sp = this.getSharedPreferences("data", MODE_PRIVATE);
			// A missing key gives null and an emptied set gives size 0. Both cases show the same
			// no-record toast.
			HashSet<String> set = (HashSet<String>) sp.getStringSet("History", null);
			if(set == null){
				showToast(getResources().getString(R.string.no_serach_record));
			}else{
				Iterator<String> i = set.iterator();
				while(i.hasNext()){
					serachList.add(i.next());
				}
				if(serachList.size() == 0){
					showToast(getResources().getString(R.string.no_serach_record));
				}else{
					// The extra entry always sits at the last position, and clickItem treats that
					// position as the clear action. For example, with 3 stored keywords, positions
					// 0 to 2 fill the edit text and position 3 clears the history.
					serachList.add("清除历史搜索记录");
					//调用PopupWindow
					myPop = new SearchPop(this, serach_edittext,clickItem, serachList, input_edit);
					myPop.showPopupWindow();
				}
			}
			break;
		}
	}
	
	
	/**
	 * 历史记录弹窗的点击事件，最后一项为清除历史记录
	 */
	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// serachList.size()-1 is the clear entry added in widgetClick.
			if(position == serachList.size()-1){
				showToast(getResources().getString(R.string.clear_histrory_data));
				//清空历史 数据集合
				SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
				SharedPreferences.Editor et = sp.edit();
				// clear() removes every key in the "data" preferences file, not just "History".
				et.clear().commit();
				serachList.clear();
			}else{
				//填充到edittext中
				serach_edittext.setText(serachList.get(position));
			}
			myPop.dismiss();
		}
	};

	
	/**
	 * Replaces the shown list with page 1, with load more enabled again, and saves the keyword
	 * only when a non-null result comes back.
	 */
	private void loadData() {
		// Resetting to 1 here makes the next onLoadMore ask for page 2. Re-enabling pull-up undoes
		// a previous search that reached its last page.
		pageNo = 1;
		serach_listview.setPullLoadEnable(true);
		try{
			//拿到本地保存的用户名
			OrderHttpBiz.QureyOrderList(handler, this, SPManager.getInstance(this).getUserName(), OrderStatus, pageNo,
					HttpConstants.pageSize, serach_edittext.getText().toString(), "", "", new DResponseCallBack<List<OrderListEntity>>() {

						@Override
						public void Success(List<OrderListEntity> Result) {
							closeDialog();
							// A null result counts as no orders, so the handler clears data and
							// shows the empty text. A non-null result replaces data and builds a
							// new adapter over it.
							if(Result != null){
								data.clear();
								//将没有订单的文字提示隐藏并设置背景颜色为白色
								no_order_show.setVisibility(View.GONE);
								main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
								//显示列表
								serach_listview.setVisibility(View.VISIBLE);
								data.addAll(Result);
								//初始化适配器
								adapter = new HistoryOrderAdapter(SearchActivity.this, data, handler);
								serach_listview.setAdapter(adapter);
								//数据不足一页则表示已经到底了
								if(data.size() < HttpConstants.pageSize){
									serach_listview.setPullLoadEnable(false);
								}
								//保存搜索关键字到本地
								save();
							}else{
								handler.sendEmptyMessage(Constants.RUQUEST_NULL);
							}
						}

						@Override
						public void Fail(String ErrMsg) {
							closeDialog();
							showToast(ErrMsg);
						}
			});
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存搜索关键字到本地
	 */
	@SuppressLint("NewApi") 
	public void save(){
		//通过edittext获取到保存到本地的关键字
		String text = serach_edittext.getText().toString();
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// Starts from the stored keywords, so earlier searches are kept and a repeated keyword is
		// stored once.
		Set<String> set = new HashSet<String>(sp.getStringSet("History", new HashSet<String>()));
		set.add(text);
		//通过Set集合来排除重复数据
		et.putStringSet("History", set);
		et.commit();
	}
	
	@Override
	public void onRefresh() {
		// After 2 seconds, data is emptied and the adapter told so the old rows vanish at once.
		// loadData then requests page 1 again, and onLoad stops the header animation as soon as
		// loadData returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//重置加载更多
				pageNo = 1;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadData();
				onLoad();
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		if(!NetUtil.isNetworkAvailable(this)){
			showToast(getResources().getString(R.string.network_exception));
			onLoad();
		}else{
			try {
				//分页向后台拿数据
				OrderHttpBiz.QureyOrderList(handler, this, SPManager.getInstance(this).getUserName(), OrderStatus, ++pageNo,
						HttpConstants.pageSize, serach_edittext.getText().toString(), "", "", new DResponseCallBack<List<OrderListEntity>>() {

							@Override
							public void Success(List<OrderListEntity> Result) {
								// A null page ends paging for good. An empty list only shows the
								// tip and leaves pull-up on.
								if(Result == null){
									showToast(getResources().getString(R.string.last_page_tip));
									serach_listview.stopLoadMore();
									serach_listview.setPullLoadEnable(false);
								}else if(Result.size() > 0){
									//判断当前页面数是否小于总页数，如果小于则加载数据
									if(pageNo <= totalPage){
										data.addAll(Result);
										adapter.notifyDataSetChanged();
										onLoad();
										//放慢刷新速度
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												adapter.notifyDataSetChanged();
												onLoad();
											}
										}, 1000L);
									}else{
										showToast(getResources().getString(R.string.last_page_tip));
										onLoad();
										serach_listview.setPullLoadEnable(false);
									}
								}else{
									showToast(getResources().getString(R.string.last_page_tip));
									serach_listview.stopLoadMore();
								}
							}

							@Override
							public void Fail(String ErrMsg) {
								closeDialog();
								pageNo--;
								onLoad();
								showToast(getResources().getString(R.string.service_exception));
							}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Stops both the header and footer animations. It then stores the current date through
	 * SPManager and shows it as the list's last refresh time.
	 */
	private void onLoad() {
		serach_listview.stopRefresh();
		serach_listview.stopLoadMore();
		SPManager.getInstance(this).setSaveTime(Constants.getDate());
		serach_listview.setRefreshTime(SPManager.getInstance(this).GetSaveTime());
	}
}
