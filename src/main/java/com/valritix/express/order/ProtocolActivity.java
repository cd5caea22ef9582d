/*
 * Shows one server-hosted page in a WebView, chosen by the Intent flags value 1 to 8; each value
 * sets a matching title and loads the H5 base URL with that digit appended. The WebView is
 * configured in initViews and the page is loaded in setData, so the settings are in place before
 * the first load. Both the title bar's left area and the left_layout view close the screen.
 */
package com.valritix.express.order;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.config.SiteManager;

@SuppressLint("NewApi")
public class ProtocolActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		setContentView(R.layout.protocol_layout);
		
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		backLayout = (RelativeLayout) findViewById(R.id.left_layout);
		backLayout.setOnClickListener(this);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The wide viewport, together with overview mode below, scales the page to fit the screen
        // width.
        webSettings.setUseWideViewPort(true); 
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Every load goes to the network, so changes to the server pages show on the next visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置是否启用缓存。
        webSettings.setLoadWithOverviewMode(true);//数据自动适配页面
        
	}

	@Override
	protected void setData() {
		
		SiteManager.getH5_URL();
		
		// For example, flag 3 loads the base URL followed by 3; a flag outside 1 to 8 sets no
		// title and loads nothing.
		if (getIntent().getFlags() == 1) {
			titleBar.setTitle("常见问题");
			webView.loadUrl(SiteManager.getH5_URL() + "1");
		}else if (getIntent().getFlags() == 2) {
			titleBar.setTitle("提现规则");
			webView.loadUrl(SiteManager.getH5_URL() + "2");
		}else if (getIntent().getFlags() == 3) {
			titleBar.setTitle("现金红包使用规则");
			webView.loadUrl(SiteManager.getH5_URL() + "3");
		}else if (getIntent().getFlags() == 4) {
			titleBar.setTitle("积分规则");
			webView.loadUrl(SiteManager.getH5_URL() + "4");
		}else if (getIntent().getFlags() == 5) {
			titleBar.setTitle("派送人注册规则");
			webView.loadUrl(SiteManager.getH5_URL() + "5");
		}else if (getIntent().getFlags() == 6) {
			titleBar.setTitle("注册服务条款");
			webView.loadUrl(SiteManager.getH5_URL() + "6");
		}else if (getIntent().getFlags() == 7) {
			titleBar.setTitle("禁止发布的事项信息");
			webView.loadUrl(SiteManager.getH5_URL() + "7");
		}else if (getIntent().getFlags() == 8) {
			titleBar.setTitle("说明");
			webView.loadUrl(SiteManager.getH5_URL() + "8");
		}
		webView.setWebViewClient(new WebViewClient() {  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            return true;  
	        }  
	  
	    });  
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// No break is needed, since this is the only case and nothing can fall through.
			finish();
		}

	}

}
