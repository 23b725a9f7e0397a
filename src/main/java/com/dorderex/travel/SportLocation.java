/*
 * Shows a destination, taken from the intent extras lat, lng and name, and the user's stored
 * position as two markers on a Baidu map, and opens Baidu navigation when the destination marker
 * is tapped. onCreate starts a LocationClient, reads the stored coordinates from UserInfo and
 * builds the start and end points. It then renders two inflated layouts into bitmaps for the
 * marker icons, adds the markers and centres the map on the destination. The location listener
 * writes only the first fix back to UserInfo; the markers and the start point keep the values read
 * in onCreate. The pause, resume and destroy callbacks are forwarded to the MapView.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.dorderex.travel.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示目的地和当前位置，点击目的地标记启动导航
 */
public class SportLocation extends Activity {

	ImageView ivReturn;
	TextView tvName, tvNavi, tvTitle;
	Double myLat, myLng;
	String lat, lng, name;
	/**
	 * bdA is the destination icon drawn from the point layout, which holds the name; bdB is the
	 * current-position icon drawn from the mypoint layout.
	 */
	BitmapDescriptor bdA, bdB;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean mIsEngineInitSuccess = false;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Cleared after the first fix, so only that fix is copied into UserInfo.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Marker mMarkerMy, mMarkerA;
	// 导航相关
	private LatLng endlat, startlat;
	// 起终点位置
	private NaviParaOption mStartPoint;
	private NaviParaOption mEndPoint;
	private List<NaviParaOption> mViaPoints = new ArrayList<NaviParaOption>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_location);
		MobclickAgent.updateOnlineConfig(getApplicationContext());

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms, with GPS enabled, in Baidu's bd09ll latitude/longitude
		// system.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		myLat = UserInfo.getInstance().getLatitude();
		myLng = UserInfo.getInstance().getLongitude();

		Intent intent = getIntent();
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		name = intent.getStringExtra("name");
		// 起点位置
		startlat = new LatLng(myLat, myLng);
		mStartPoint = new NaviParaOption().startPoint(startlat);
		// A missing lat or lng falls back to (0.0, 0.0); text that is not numeric makes
		// Double.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			endlat = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
			mEndPoint = new NaviParaOption().endPoint(endlat);
		} else {
			endlat = new LatLng(0.0, 0.0);
			mEndPoint = new NaviParaOption().endPoint(endlat);
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivReturn = (ImageView) findViewById(R.id.back);
		View v = LayoutInflater.from(this).inflate(R.layout.point, null);
		tvNavi = (TextView) v.findViewById(R.id.point_nav);
		View view = LayoutInflater.from(this).inflate(
				R.layout.mypoint, null);
		// tvName comes from v, the point layout, so the name is drawn into the bdA icon; it must
		// be set before getViewBitmap takes the snapshot.
		tvName = (TextView) v.findViewById(R.id.point_name);
		tvName.setText(name);
		tvTitle.setText(name);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bdA = BitmapDescriptorFactory
				.fromBitmap(getViewBitmap(v));
		bdB = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// This zoom of 14 is later replaced by the zoom-12 status set at the end of onCreate.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		initOverlay();

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only the destination marker starts navigation; a tap on the own-position marker
				// is consumed by returning true and does nothing.
				if (marker == mMarkerA) {
					launchNavigator();
				}
				return true;
			}
		});

		// The centre point follows the same fallback rule as the destination marker.
		LatLng cenpt;
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			cenpt = new LatLng(Double.valueOf(lat),
					Double.valueOf(lng));
		} else {
			cenpt = new LatLng(0.0, 0.0);
		}
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	private void launchNavigator() {
		// A new option is built from startlat and endlat; mStartPoint and mEndPoint are not used
		// here.
		NaviParaOption navioint = new NaviParaOption().startPoint(startlat)
				.endPoint(endlat);
		BaiduMapNavigation.openBaiduMapNavi(navioint, SportLocation.this);
	}

	/**
	 * 得到SD卡根目录
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size; after layout at the origin,
	 * the drawing cache holds the rendered view, and the bitmap is created from it.
	 */
	private Bitmap getViewBitmap(View addViewContent) {

		addViewContent.setDrawingCacheEnabled(true);

		addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();

		Bitmap cacheBitmap = addViewContent.getDrawingCache();

		return Bitmap.createBitmap(cacheBitmap);
	}

	/**
	 * 添加点
	 */
	public void initOverlay() {
		// add marker overlay

		// A 点
		LatLng llA;

		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			llA = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		} else {
			llA = new LatLng(0.0, 0.0);
		}
		// 当前位置
		LatLng llMy = new LatLng(myLat, myLng);

		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(false);

		OverlayOptions ooMy = new MarkerOptions().position(llMy).icon(bdB)
				.zIndex(9).draggable(false);

		// 在地图上同时添加2个mark
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		// Both markers share zIndex 9 and cannot be dragged; mMarkerA is kept so the click
		// listener can recognise it.
		mMarkerMy = (Marker) (mBaiduMap.addOverlay(ooMy));

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();

		giflist.add(bdA);
		giflist.add(bdB);

		// 将地图中心移到目的地
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		// Centres on the destination; onCreate then sets the same target again with zoom 12.
		mBaiduMap.setMapStatus(u);

	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including both markers.
		mBaiduMap.clear();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// The direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Only the first non-null fix is saved to UserInfo.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				UserInfo.getInstance().setLatitude(location.getLatitude());
				UserInfo.getInstance().setLongitude(location.getLongitude());
				Toast toast = Toast.makeText(SportLocation.this,
						"位置----", Toast.LENGTH_LONG);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mMapView.onDestroy();
		mLocClient.stop();

		// 回收 bitmap 资源
		super.onDestroy();
		bdA.recycle();
		bdB.recycle();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns false; other keys get the default
		// handling.
		boolean keyDown = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}else{
			keyDown=super.onKeyDown(keyCode, event);
		}
		return keyDown;
	}
}
