/*
 * Shows product details for a scanned code. setData reads "resultBundle" from the intent. Only a
 * code of type CodeType.ELSE is sent to ScanHttpBiz.getScanCode; each other case falls to the "no
 * product info" state. On success the header shows the name, factory, price and image. One
 * attribute row is lifted out as the headline, and the rest go to ScanAdapter. Tapping the list
 * header hides or shows the attribute list.
 */
package com.valritix.express.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.Https.ScanHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.common.ui.CircleImageView;
import com.valritix.express.constants.CodeType;
import com.valritix.express.constants.Constants;
import com.valritix.express.my.adapter.ScanAdapter;
import com.valritix.express.my.entity.ScanEntity;
import com.valritix.express.my.entity.ScanListEntity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;
import com.valritix.express.widgets.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 我的扫描
 */

public class MyScanActivity extends BaseActivity {

    private RelativeLayout scan_list_rl;
    private LinearLayout scan_detail_ll, scan_linear;
    private TextView scan_goodsname, scan_factoryname, scan_price, scan_goodstitle, scan_information;
    private ImageView scan_back;
    private CircleImageView scan_img;
    private MyListView scan_list;
    /**
     * Attribute rows. Success replaces this with the server's list, minus the row used as the
     * headline.
     */
    private ArrayList<ScanListEntity> proDataE = new ArrayList<ScanListEntity>();
    private ScanAdapter scanAdapter = null;
    /**
     * Tracks whether scan_list is visible; starts true and flips on each tap of scan_list_rl.
     */
    private boolean showTabs = true;


    @Override
    protected void initViews() {
        setContentView(R.layout.my_scan_activity);
        scan_list_rl = (RelativeLayout) findViewById(R.id.scan_list_rl);
        // Clicks on this row reach widgetClick, which toggles the attribute list below it.
        scan_list_rl.setOnClickListener(this);
        scan_linear = (LinearLayout) findViewById(R.id.scan_linear);
        scan_list = (MyListView) findViewById(R.id.scan_list);
        scan_goodsname = (TextView) findViewById(R.id.scan_goodsname);
        scan_factoryname = (TextView) findViewById(R.id.scan_factoryname);
        scan_price = (TextView) findViewById(R.id.scan_price);
        scan_goodstitle = (TextView) findViewById(R.id.scan_goodstitle);
        scan_information = (TextView) findViewById(R.id.scan_information);
        scan_img = (CircleImageView) findViewById(R.id.scan_img);
        scan_detail_ll = (LinearLayout) findViewById(R.id.scan_detail_ll);
        scanAdapter = new ScanAdapter(this);
        // The list view is bound to an empty list first, so it has an adapter before any data
        // arrives.
        scanAdapter.updateList(proDataE);
        scan_list.setAdapter(scanAdapter);
        // This dialog is closed by the request callbacks, by message 3, without network, or by the "no product" state.
        showDialog("",false);
    }

    @Override
    protected void setData() {
        titleBar.hideBottomLine();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        // A missing bundle, a missing codeType or any other code type all end in noCodeMethod,
        // which also closes the loading dialog.
        Bundle bundle = getIntent().getBundleExtra("resultBundle");
        if (bundle == null) {
            noCodeMethod();
            return;
        }
        String codeType = bundle.getString("codeType");
        if (TextUtils.isEmpty(codeType)) {
            noCodeMethod();
            return;
        }
        if (codeType.equals(CodeType.ELSE.getValue())) {
            String result = bundle.getString("result");
            // The result may still be null or empty; getHttpData checks it before sending.
            getHttpData(result);
        } else {
            noCodeMethod();
        }
    }

    /**
     * 一维码也没有商品信息
     */
    private void noCodeMethod() {
        // Sets the fixed "no product" text in the name field and hides the whole detail block.
        closeDialog();
        scan_goodsname.setText("没有该商品信息");
        scan_detail_ll.setVisibility(View.GONE);
    }

    private void getHttpData(String code) {
        // The network is checked before the code, so an empty code while offline gets only the
        // network toast, not the no-product text.
        if (!NetUtil.isNetworkAvailable(this)) {
            closeDialog();
            showToast("网络异常");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            noCodeMethod();
            return;
        }
        try {
            ScanHttpBiz.getScanCode(handler, code, new DResponseCallBack<ScanEntity>() {

                @Override
                public void Success(ScanEntity Result) {
                    if (Result != null) {
                        proDataE = Result.getProDataE();
                        scan_goodsname.setText(Result.getGoodsName());
                        scan_factoryname.setText(Result.getFactoryName());
                        // The price gets a yuan suffix, e.g. "12.5" is shown as "12.5元".
                        scan_price.setText(Result.getPrice() + "元");
                        BitmapUtils bitmapUtils = new BitmapUtils(MyScanActivity.this);
                        // The image URL is built from the result's imgsUuid through
                        // CommonHttpBiz.getBankLogoUrl and loaded asynchronously by BitmapUtils.
                        bitmapUtils.display(scan_img, CommonHttpBiz.getBankLogoUrl(Result.getImgsUuid()));
                        LogUtils.i("yiz", CommonHttpBiz.getBankLogoUrl(Result.getImgsUuid()));

                        // Records whether any row was marked as the top row, which decides the
                        // fallback below.
                        boolean istop = false;
                        //需要判断商品标题和属性列表的数据
                        if (proDataE.size() != 0) {
                            for (int i = 0; i < proDataE.size(); i++) {
                                // A row whose isTop is "1" becomes the title and value text. It is
                                // removed from the list so it is not repeated below.
                                if (proDataE.get(i).getIsTop().equals("1")) {
                                    istop = true;
                                    ScanListEntity top = proDataE.remove(i);
                                    scan_goodstitle.setText(top.getProName());
                                    scan_information.setText(top.getProValue());

                                }
                            }

                            // With no marked row, the first row becomes the headline; for example,
                            // rows A, B, C leave B and C in the list.
                            if (!istop) {
                                scan_goodstitle.setText(proDataE.get(0).getProName());
                                scan_information.setText(proDataE.get(0).getProValue());
                                proDataE.remove(0);
                            }

                            // updateList is needed because proDataE now refers to the server's
                            // list, not the one handed to the adapter in initViews.
                            scanAdapter.updateList(proDataE);
                            scanAdapter.notifyDataSetChanged();
                        } else {
                            // With no attribute rows, the value reads "暂无" and the title keeps its
                            // layout text.
                            scan_information.setText("暂无");
                        }
                        closeDialog();
                        // The content container becomes visible only after a non-null result.
                        scan_linear.setVisibility(View.VISIBLE);

                    } else {
                        showToast("数据获取失败！");
                    }
                }

                @Override
                public void Fail(String ErrMsg) {
                    closeDialog();
                    noCodeMethod();
                    showToast(ErrMsg);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives status messages from the request layer; an empty result leads to the no-product
     * state.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RUQUEST_NULL_LOAD:
                    showToast("没有更多内容");
                    break;
                case Constants.RUQUEST_NULL:
                    closeDialog();
                    noCodeMethod();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.scan_list_rl: {
                // Each tap flips visibility: shown becomes hidden, hidden becomes shown.
                if (showTabs) {
                    scan_list.setVisibility(View.GONE);
                    showTabs = false;
                } else {
                    scan_list.setVisibility(View.VISIBLE);
                    showTabs = true;
                }
            }
            break;
        }
    }
}
