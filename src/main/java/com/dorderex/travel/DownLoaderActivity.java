/*
 * Loads the download page from the upload server into a WebView with JavaScript enabled. Any file
 * download the page starts is handed to another app through ACTION_VIEW on the file's URL. The
 * back button closes the page.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorderex.travel.utils.Constants;
import com.dorderex.travel.utils.MethodUtils;

/**
 * 下载页: 网页中下载新版本安装包
 */
public class DownLoaderActivity extends Activity implements View.OnClickListener {

	/** 下载页地址(接在上传/下载服务器后) */
	public static final String DOWNLOAD_PATH = "/download/index.html";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_loader);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.title_activity_down_loader));
		webView = (WebView) findViewById(R.id.down_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing each
		// link to an external app.
		webView.setWebViewClient(new WebViewClient());
		// 安装包链接交给系统下载
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					// The URL goes to whichever app handles ACTION_VIEW for it. If no app does,
					// startActivity throws and a toast is shown instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					MethodUtils.myToast(DownLoaderActivity.this, "没有可以下载的程序哦~");
				}
			}
		});
		// The full address is the upload server base followed by DOWNLOAD_PATH.
		webView.loadUrl(Constants.getUploadURL() + DOWNLOAD_PATH);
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
