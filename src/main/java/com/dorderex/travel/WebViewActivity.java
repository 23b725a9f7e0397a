/*
 * Loads the page given by the "url" intent extra into a WebView with JavaScript switched on. The
 * custom WebViewClient copies the page title into the header text view whenever a load finishes.
 * The back view closes the activity.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页: 显示 "url" 指定的页面
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开, 加载完显示网页标题
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished runs after every completed load, including links followed inside
				// the view, so the header always shows the title of the page currently displayed.
				tvTitle.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
