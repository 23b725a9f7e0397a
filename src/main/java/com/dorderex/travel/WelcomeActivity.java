/*
 * Shows the welcome layout for 1500 ms and then picks the next screen from a stored boolean flag.
 * The first run goes to LeadInPagerActivity and stores false for the flag. Every later run goes to
 * NavigatorActivity. The welcome activity then finishes itself.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorderex.travel.utils.SharePrefUitl;

/**
 * 欢迎页: 首次启动进入引导页, 以后进入启动广告页
 */
public class WelcomeActivity extends Activity {

	/** 是否首次启动 */
	private static final String IS_FIRST = "isFirst";

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SharePrefUitl sharePrefUitl = SharePrefUitl
						.getInstance(WelcomeActivity.this);
				Intent intent = new Intent();
				// The default of true means a fresh install, which has no stored flag yet, counts
				// as the first launch.
				if (sharePrefUitl.getBooleanData(IS_FIRST, true)) {
					// 首次启动: 引导页
					intent.setClass(WelcomeActivity.this, LeadInPagerActivity.class);
					sharePrefUitl.saveBooleanData(IS_FIRST, false);
				} else {
					// 启动广告页
					intent.setClass(WelcomeActivity.this, NavigatorActivity.class);
				}
				startActivity(intent);
				// Finishing here removes the welcome screen from the back stack, so pressing back
				// on the next screen does not return to it.
				finish();
			}
		}, 1500);
	}
}
