/*
 * Hosts four tab fragments switched by a bottom RadioGroup and keeps the device location in
 * UserInfo for them. onCreate starts the location client and posts the first showFragment call.
 * When the activity is launched with nav equal to "1", it also opens skip_link in WebViewActivity.
 * showFragment tracks the visible tab in current. Every tab except home is created on first
 * selection, and after that tabs are hidden and shown rather than recreated.
 */
package com.dorderex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.fragment.FragmentHome;
import com.dorderex.travel.fragment.FragmentMine;
import com.dorderex.travel.fragment.FragmentNearby;
import com.dorderex.travel.fragment.FragmentSale;

/**
 * 主页: 底部四个标签(首页、促销、附近、我的)
 */
public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentHome fragmentHome;
	private FragmentSale fragmentSale;
	private FragmentNearby fragmentNearby;
	private FragmentMine fragmentMine;
	/** 当前显示的标签 */
	private Fragment current;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives location updates and copies latitude and longitude into the UserInfo singleton.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		// 定位初始化, 位置存入UserInfo供各标签请求使用
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for an update every 1000 ms, so UserInfo's coordinates are refreshed about once a
		// second while the client runs until onDestroy.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		RadioGroup rgs = (RadioGroup) findViewById(R.id.activity_main_footer_rgs);
		rgs.setOnCheckedChangeListener(this);
		// 默认首页: 排在定位回调之后加载, 首页请求才带上位置
		fragmentHome = new FragmentHome();
		// Posting defers showFragment to a later pass of the main thread's message loop, after
		// onCreate has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				showFragment(fragmentHome);
			}
		});

		// 启动广告点击: 打开广告链接
		Intent intent = getIntent();
		// Calling equals on the literal is null-safe when the nav extra is absent.
		if ("1".equals(intent.getStringExtra("nav"))) {
			String skipLink = intent.getStringExtra("skip_link");
			if (!TextUtils.isEmpty(skipLink)) {
				Intent web = new Intent(this, WebViewActivity.class);
				web.putExtra("url", skipLink);
				startActivity(web);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.activity_main_rb_home:// 首页
			showFragment(fragmentHome);
			break;
		case R.id.activity_main_rb_discover:// 促销
			if (fragmentSale == null) {
				fragmentSale = new FragmentSale();
			}
			showFragment(fragmentSale);
			break;
		case R.id.activity_main_rb_personal:// 附近
			if (fragmentNearby == null) {
				fragmentNearby = new FragmentNearby();
			}
			showFragment(fragmentNearby);
			break;
		case R.id.activity_main_rb_my:// 我的
			if (fragmentMine == null) {
				fragmentMine = new FragmentMine();
			}
			showFragment(fragmentMine);
			break;
		}
	}

	/**
	 * 显示一个标签: 第一次添加, 以后只显示/隐藏
	 */
	private void showFragment(Fragment fragment) {
		// Selecting the visible tab again does nothing. On the first call current is null, so
		// nothing is hidden.
		if (fragment == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		// isAdded decides between show and add, so each fragment is added to the container once.
		// Example: selecting home, then sale, then home again gives add, then add with home
		// hidden, then show with sale hidden.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.activity_main_container_id, fragment);
		}
		ft.commit();
		current = fragment;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null updates are dropped, so the last known coordinates stay in UserInfo.
			if (location == null)
				return;
			UserInfo.getInstance().setLatitude(location.getLatitude());
			UserInfo.getInstance().setLongitude(location.getLongitude());
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		super.onDestroy();
	}
}
