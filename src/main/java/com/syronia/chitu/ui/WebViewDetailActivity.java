/*
 * Shows a web page inside the app. onCreate sets the layout, then findViewById stores the WebView,
 * then initView configures it. initView must run after findViewById because it uses that field.
 */
package com.syronia.chitu.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.constant.ParameterManager;

/**
 * Shows the page at extra "url" in a WebView, with extra "name" as the title.
 */
public class WebViewDetailActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_detail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initView() {
		// The title and the url both come from the starting Intent, under the ParameterManager
		// keys.
		setActivityTitle(getIntent().getStringExtra(ParameterManager.WEBVIEW_NAME));
		// 链接和跳转都在本页面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(ParameterManager.WEBVIEW_URL));
	}

}
