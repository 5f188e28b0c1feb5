/*
 * Activity that shows a web page inside the app. The layout is set in onCreate, and setupView
 * reads the title and url extras, sets a back button and no right button, enables JavaScript and
 * loads the url.
 */
package com.valmefen.jobexpress.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.util.CustomWebViewClient;

/** 内置浏览器：在标题 title 下打开网址 url */
public class BrowserScreen extends BaseAct {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
	}

	@Override
	protected void setupView() {
		initTitle(getIntent().getStringExtra("title"));
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(-1, null, false);
		mWebView = (WebView) findViewById(R.id.web_view);
		// Pages that rely on scripts only work with this turned on.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// With no web history left, the key falls through to the base activity.
		return super.onKeyDown(keyCode, event);
	}
}
