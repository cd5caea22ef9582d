/*
 * Shows the content of a scanned QR code, picked by the prefix of "result" in the intent's
 * "resultBundle". http links load in a WebView on this screen. Links containing "weixin" are
 * instead handed to an external viewer through ACTION_VIEW. Any other content appears as plain
 * text. initViews binds the layout and configures the WebView with both views hidden; setData
 * decides which one to show.
 */
package com.valritix.express.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.utils.LogUtils;

@SuppressLint("NewApi")
public class QRCodeResultActivity extends BaseActivity {
    private static final String TAG = "QRCodeResultActivity";
    private RelativeLayout backLayout;
    private WebView webView;
    private TextView tv;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        setContentView(R.layout.protocol_layout);
        // titleBar is rebound to this layout's title_bar view, so the title set in setData appears
        // here.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        backLayout = (RelativeLayout) findViewById(R.id.left_layout);
        // Back is wired twice: here through widgetClick, and through titleBar's listener below.
        // Both paths just finish.
        backLayout.setOnClickListener(this);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv = (TextView) findViewById(R.id.tv);
        webView = (WebView) findViewById(R.id.webView);
        // Both start hidden so that only the view chosen in setData appears.
        tv.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

    }

    @Override
    protected void setData() {
        Bundle bundle = getIntent().getBundleExtra("resultBundle");
        String url = bundle.getString("result");
        if (TextUtils.isEmpty(url)) {
            LogUtils.i("yiz", "链接地址不存在");
        } else {
            if (url.toLowerCase().startsWith("mecard")) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(url);
            } else if (url.toLowerCase().startsWith("http")) {
                // The check matches "weixin" anywhere in the lowercased link, not just in the
                // host.
                if (url.toLowerCase().contains("weixin")) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("微信页面将用浏览器打开");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                    // Handles links clicked inside the loaded page.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            String scheme = Uri.parse(url).getScheme();
                            // Only http and https links load in place. Returning true for every
                            // link means other schemes are dropped without opening anything.
                            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                view.loadUrl(url);
                            }
                            return true;
                        }
                    });
                }
            } else if (url.toLowerCase().startsWith("wifi")) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(url);
            } else if (url.toLowerCase().startsWith("tel")) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(url);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(url);
            }
            LogUtils.i("yiz", "url = " + url);
            // The title is set only when there is a non-empty result.
            titleBar.setTitle("二维码扫描结果");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }
}
