/*
 * Shows the signed-in user's order history in a pull-to-refresh list, starting with finished
 * orders. Each first-page load goes through loadData, which resets paging and builds a new
 * adapter, while onLoadMore appends later pages to the same shared list. The handler, which is
 * also handed to every request and to the adapter, hides the list when a first page comes back
 * null and records the total page count that ends load-more. A filter screen opened from the title
 * returns a status and courier name, and the page then reloads from page one with them.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.valritix.express.constants.SMSType;
import com.valritix.express.order.adapter.HistoryOrderAdapter;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xlistview.view.XListView;

/**
 * 已完成订单
 */
public class CompleteOrderActivity extends BaseActivity implements  XListView.IXListViewListener{

    private ImageView left_image;
    private RelativeLayout left_layout;
    /**
     * 检索结果展示
     */
    private XListView serach_listview;
    /**
     * Serves as the clickable title: it names the current filter and opens the filter screen.
     */
    private TextView spinner;
    /**
     * 订单状态数类型;
     */
    private  int OrderStatus;
    private RelativeLayout right_img_layout;
    private ImageView right_image;
    /**
     * 搜索  适配器;
     */
    private HistoryOrderAdapter adapter;
    /**
     * Made visible, with the list hidden, only when a first-page request answers null.
     */
    private TextView no_order_show;
    private RelativeLayout root_layout;
    /**
     * 总共有多少页;
     */
    private int totalPage;
    /**
     * 默认当前页
     */
    public int pageNo = 1;
    /**
     * The first page replaces the list; load-more appends the later pages.
     */
    private List<OrderListEntity> data = new ArrayList<>();
    /**
     * 快递公司名
     */
    private String ExpressCompanyName = "";

    @Override
    protected void initViews() {
        // Load-more is enabled before any data arrives. The status starts as FINISHED, and the
        // courier name as empty, so the first load asks for finished orders from every courier.
        setContentView(R.layout.complete_order_layout);
        spinner = (TextView) findViewById(R.id.spinner);
        left_image = (ImageView) findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        left_image.setImageResource(R.drawable.selector_back_button);
        right_image.setImageResource(R.drawable.glass);
        left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        serach_listview = (XListView) findViewById(R.id.serach_listview);
        no_order_show = (TextView) findViewById(R.id.no_order_show_2);
        //设置允许下拉加载更多;
        serach_listview.setPullLoadEnable(true);
        //设置刷新监听;
        serach_listview.setXListViewListener(this);
        left_layout.setOnClickListener(this);
        spinner.setOnClickListener(this);
        right_image.setOnClickListener(this);
        spinner.setText("已完成的订单");
        OrderStatus = SMSType.FINISHED;
    }

    @Override
    protected void setData() {
        // With no network nothing is requested and the list stays empty until a refresh or filter
        // result.
        if(!NetUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.network_exception));
        }else{
            loadData(OrderStatus , ExpressCompanyName);
        }
    }

    /**
     * 异步获取数据;
     */
    private void loadData(int status  , String ExpressCompanyName) {
        // Every call restarts from page 1, with load more enabled again, and replaces the adapter,
        // so filtering and refreshing both begin from the first page.
        pageNo = 1;
        serach_listview.setPullLoadEnable(true);
        // The dialog is not cancelable and is closed in both Success and Fail.
        showDialog(getResources().getString(R.string.loading_data) , false);
        try {
            //获取异步数据;
            OrderHttpBiz.QureyOrderList(handler , this , SPManager.getInstance(this).getUserName() , status , pageNo, HttpConstants.pageSize , ""
                    ,ExpressCompanyName , "" , new DResponseCallBack<List<OrderListEntity>>() {
                        @Override
                        public void Success(List<OrderListEntity> Result) {
                            closeDialog();
                            // A non-null but empty list still takes this branch, so it shows an
                            // empty list rather than the no-order text.
                            if(Result !=  null ){
                                no_order_show.setVisibility(View.GONE);
                                serach_listview.setVisibility(View.VISIBLE);
                                //放进当前类中，好全局；
                                data.clear();
                                data.addAll(Result);
                                // A new adapter is bound on every first-page load, so onLoadMore's
                                // notifyDataSetChanged calls go to the adapter from the latest
                                // loadData.
                                adapter = new HistoryOrderAdapter(CompleteOrderActivity.this , data , handler);
                                serach_listview.setAdapter(adapter);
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        // Only the title opens a screen for a result, handled in onActivityResult; search is
        // started without one, so nothing here changes when it closes.
        switch (v.getId()){
            //返回
            case  R.id.left_layout:
                finish();
                break;
            //点击筛选
            case  R.id.spinner:
                if(!NetUtil.isNetworkAvailable(this)){
                    showToast(getResources().getString(R.string.http_exception_error));
                }else{
                    //当前订单的状态;;
                    startActivityForResult(new Intent(this , OrderFilterActivity.class).putExtra("OrderStatus" , OrderStatus) , Constants.ORDER_FILTER_REQUEST_CODE);
                }
                break;
            //点击搜索
            case R.id.right_image:
                startActivity(new Intent(this , SearchActivity.class).putExtra("OrderStatus" , OrderStatus));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // After a two-second delay the list is cleared and loadData starts page one again. onLoad
        // runs right after the request is sent, so the refresh header stops before the answer
        // comes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData(OrderStatus  ,ExpressCompanyName );
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Without a network, onLoad still runs so the footer spinner stops and pageNo is left
        // unchanged.
        if(!NetUtil.isNetworkAvailable(this)){
            showToast(getResources().getString(R.string.network_exception));
            onLoad();
        }else{
            try {
                // pageNo is incremented before the request is built and taken back if it fails,
                // so each pull asks for the page after the last one answered.
                OrderHttpBiz.QureyOrderList(handler, this, SPManager.getInstance(this).getUserName(), OrderStatus, ++pageNo, HttpConstants.pageSize, ""
                        , ExpressCompanyName , "", new DResponseCallBack<List<OrderListEntity>>() {
                            @Override
                            public void Success(List<OrderListEntity> Result) {
                                // A null answer turns load-more off. Only the next loadData, from
                                // a refresh or a filter result, turns it back on.
                                if (Result == null) {
                                    showToast(getResources().getString(R.string.last_page_tip));
                                    serach_listview.stopLoadMore();
                                    serach_listview.setPullLoadEnable(false);
                                } else if (Result.size() > 0) {
                                    //判断是不是最后一页;
                                    if (pageNo <= totalPage) {
                                        data.addAll(Result);
                                        adapter.notifyDataSetChanged();
                                        onLoad();
                                        // The adapter is told at once and again one second later,
                                        // when onLoad runs again to reset the list header and footer.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                onLoad();
                                            }
                                        }, 1000);
                                    } else {
                                        showToast(getResources().getString(R.string.last_page_tip));
                                        onLoad();
                                        serach_listview.setPullLoadEnable(false);
                                    }
                                } else {
                                    // An empty page shows the last-page tip but keeps load-more
                                    // enabled and pageNo advanced, so the next pull asks for the
                                    // page after it.
                                    showToast(getResources().getString(R.string.last_page_tip));
                                    serach_listview.stopLoadMore();
                                }
                            }

                            @Override
                            public void Fail(String ErrMsg) {
                                closeDialog();
                                // Taking the page back means a retry asks for the same page again.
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
     * Ends both the header and the footer animations. The current time from Constants.getDate is
     * saved through SPManager and then read back as the label shown for the last refresh.
     */
    private void onLoad() {
        serach_listview.stopRefresh();
        serach_listview.stopLoadMore();
        SPManager.getInstance(this).setSaveTime(Constants.getDate());
        serach_listview.setRefreshTime(SPManager.getInstance(this).GetSaveTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen changes nothing and triggers no reload.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case  Constants.ORDER_FILTER_REQUEST_CODE:
                    // 按筛选结果重新加载页面;
                    ExpressCompanyName = data.getStringExtra("ExpressCompanyName");
                    // Each recognised status text sets both the title label and the status code
                    // sent with requests. Text matching none of them keeps the previous status,
                    // but the new courier name is still applied.
                    if(data.getStringExtra("OrderStatus").equals("已取消")){
                        spinner.setText(getResources().getString(R.string.cancelled_order));
                        OrderStatus = SMSType.CANCELED;
                    }else if(data.getStringExtra("OrderStatus").equals("已拒收")){
                        spinner.setText(getResources().getString(R.string.refused_order));
                        OrderStatus = SMSType.HIRSTORYREFUSE;
                    }else if(data.getStringExtra("OrderStatus").equals("已完成")){
                        spinner.setText(getResources().getString(R.string.finished_order));
                        OrderStatus = SMSType.FINISHED;
                    }else if(data.getStringExtra("OrderStatus").equals("全部")){
                        spinner.setText("全部订单");
                        OrderStatus = SMSType.UND_ISTRIBUTED;
                    }
                     // The reload restarts from page one with the new status and courier name.
                     if(!NetUtil.isNetworkAvailable(this)){
                        showToast(getResources().getString(R.string.network_exception));
                    }else{
                        loadData(OrderStatus , ExpressCompanyName);
                    }
                    break;
            }
        }
    }
    /**
     * Runs on the thread that built the activity. The list, adapter and page fields are changed
     * there and in the request callbacks.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constants.RUQUEST_NULL:
                    //没有任何数据;;
                    serach_listview.setVisibility(View.GONE);
                    no_order_show.setVisibility(View.VISIBLE);
                    break;
                case Constants.ANALYSE_ERROR:
                    showToast(getResources().getString(R.string.analysis_error));
                    closeDialog();
                    break;
                case Constants.RETURN_TOTALPAGE:
                    // The page count arrives as a string under the key returnPage and is read by
                    // onLoadMore to detect the last page.
                    totalPage = Integer.parseInt(msg.getData().getString("returnPage"));
                break;
            }
        }


    };

}
