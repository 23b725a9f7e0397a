/*
 * Shows a list of nearby scenic spots below an auto-scrolling image banner, and fills both from a
 * request that sends the user's location. Initialization sends a first request whose reply fills
 * the banner and the list. Each pull-up at the list end advances the page counter and sends a
 * paged request, and the rows it returns are appended to the same list. Both requests run on
 * RequestThread and report back through the handler, which uses msg.what to route each reply to
 * parseJson or parseNextJson on the main thread. Tapping a row opens a detail screen by id, and
 * the banner's scrolling pauses and resumes with the activity.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.adapter.ScenicSpotAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点找玩界面
 * 
 */
public class ScenicSpotActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,View.OnClickListener{

	ScenicSpotAdapter adapter;
	/**
	 * Page last requested. The first load counts as page 1 without sending it, so the first
	 * pull-up asks for page 2.
	 */
	int page = 1;
	private LinearLayout layout;
	private AutoScrollViewPager viewPager;
	private ImageView[] imageViewArray;
	private PullToRefreshListView listView;
	ListView lv;
	/**
	 * Rows backing the adapter. parseJson replaces this list when its reply has rows,
	 * parseNextJson appends to it, and onItemClick reads from it by position.
	 */
	ArrayList<SportBean> list;// 全部
	
	private String urlStr;
	/**
	 * Holds the request type of the most recent request sent.
	 */
	private int type;
	
	TextView tv_sousuo;
	ImageView ivReturn;  //返回
	ImageView ivShare;   //分享
	
	/**
	 * Banner entries. parseJson replaces this list with what ImgBean.parseJson returns, and the
	 * page listener uses its size to map looping pager positions to dots.
	 */
	private List<ImgBean> mImageUrl = Collections
			.synchronizedList(new ArrayList<ImgBean>());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_spot);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		listView = (PullToRefreshListView) findViewById(R.id.fragment_homechild_lv);
		lv = listView.getRefreshableView();
		View view = LayoutInflater.from(this).inflate(R.layout.scrollviewpager, null);
		// The banner is added as a list header, so it scrolls away together with the rows.
		lv.addHeaderView(view);
		ivReturn=(ImageView) findViewById(R.id.back);
		adapter = new ScenicSpotAdapter(this);
		// Only a pull from the list end fires onRefresh, so this screen has no pull-down reload of
		// page one.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The reply arrives through the main-thread handler, so it is handled only after init has
		// returned and viewPager and layout below are already assigned.
		sendData();
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_viewpage);
		view.findViewById(R.id.ad_bannerFrame).setVisibility(View.GONE);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		// 设置轮转图高度为屏幕一半
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				MethodUtils.getWindowWidth(this) / 2);
		// For example, a window 1080 px wide gives a banner 540 px high.
		viewPager.setLayoutParams(viewPager_params);
		tv_sousuo=(TextView) findViewById(R.id.tv_sousuo);
		setListenner();
		ivShare=(ImageView) findViewById(R.id.share);
	}
	/**
	 * 设置监听
	 */

	private void setListenner(){
		ivReturn.setOnClickListener(this);
		tv_sousuo.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ScenicSpotDetail.class);
		// 前两个位置是列表的头部
		if (position != 1) {
			// Row positions are offset by the two header positions, so position 2 maps to list
			// index 0 and position 5 to index 3.
			intent.putExtra("id", list.get(position - 2).getId());
			startActivity(intent);

			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the request; a failed or unsent load rolls it back, so
		// the next pull asks for the same page again.
		page++;
		sendNextData();
	}

	// 查询数据
	private void sendData() {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);
			type = RequestThread.scenicSpot;
			// Initial load sends only location; the server returns page one without a page
			// parameter, and the reply is handled under what == scenicSpot.
			String HttpUrl = "lng="
					+ UserInfo.getInstance().getLongitude() + "&lat="
					+ UserInfo.getInstance().getLatitude();
			// The handler is passed to the thread so that the reply is posted back and handled on
			// the main thread.
			new RequestThread(type, RequestThread.GET, handler, HttpUrl, null).start();
		} else {
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}
	
	// 查询数据
		private void sendNextData() {
			if (MethodUtils.isHasNet(this)) {
				MethodUtils.LoadingDialog(this);
				// Type scenicSpotNextData routes the reply to parseNextJson in the handler, which
				// expects "data" to be an array rather than an object.
				type = RequestThread.scenicSpotNextData;
				String httpStr = "page=" + page + "&lng="
						+ UserInfo.getInstance().getLongitude() + "&lat="
						+ UserInfo.getInstance().getLatitude();
				new RequestThread(type, RequestThread.GET, handler, httpStr, null).start();
			} else {
				// 没有发出的一页不算, 上拉状态也要收起
				page--;
				listView.onRefreshComplete();
				MethodUtils.myToast(this, "请检查网络连接");
			}
		}

	// 刷新数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply of either type, success or failure, closes the loading dialog first.
			MethodUtils.DismissDialog(); // 关闭对话框
			if (msg.what == RequestThread.scenicSpot) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// Shows the error text extracted from the reply when there is one, and a
					// generic failure message otherwise.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ScenicSpotActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ScenicSpotActivity.this, err);
					}
					break;
				}
			}
			if(msg.what==RequestThread.scenicSpotNextData){
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseNextJson(ret);
					}else{
						// Here the page counter keeps its advanced value, so the next pull asks
						// for the page after it.
						MethodUtils.myToast(ScenicSpotActivity.this, "暂无更多数据咯。。。");
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 失败的一页不算, 上拉状态也要收起
					page--;
					listView.onRefreshComplete();
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ScenicSpotActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ScenicSpotActivity.this, err);
					}
					break;
				}
			}
		}
	};

	public void parseJson(String ret) {
		try {
			JSONObject object = new JSONObject(ret);
			// If the "data" object is missing, a JSONException is thrown and the catch only prints
			// it, so the banner and list keep their previous state.
			JSONObject dataObject=object.getJSONObject("data");
			listView.onRefreshComplete();
			// ImgBean.parseJson receives the whole reply text, not the data object.
			mImageUrl = ImgBean.parseJson(ret);
			
			if(mImageUrl == null || mImageUrl.size() == 0){
				viewPager.setVisibility(View.GONE);
			}else{
				// Creates one 20 by 20 indicator dot per image with 5 px side margins. Dot 0
				// starts green (lvyuan) and the rest start white (baiyuan).
				imageViewArray = new ImageView[mImageUrl.size()];

				for (int i = 0; i < mImageUrl.size(); i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
					params.setMargins(5, 0, 5, 0);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(params);
					imageViewArray[i] = imageView;

					if (i == 0) // 初始值为0，默认选择第一个
						imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
					else
						imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);

					layout.addView(imageViewArray[i]);

					// The infinite-loop adapter lets pager positions run past the image count,
					// which is why the page listener reduces them modulo the size. Pages advance
					// every 3000 ms.
					viewPager.setAdapter(new ImagePagerAdapter(getApplicationContext(), mImageUrl)
							.setInfiniteLoop(true));

					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

					viewPager.setInterval(3000L);

					viewPager.startAutoScroll();
					viewPager.setCurrentItem(0);
					// 轮转图效果
					viewPager.setAutoScrollDurationFactor(5.0);
				}
			}
			// getJSONArray throws if "sight" is absent. An empty array keeps the previous list and
			// shows the finished toast.
			JSONArray dataArray=dataObject.getJSONArray("sight");
			if(dataArray!=null&&dataArray.length()>0){
				list=new ArrayList<SportBean>();
				for(int i=0;i<dataArray.length();i++ ){
					JSONObject sportObject=dataArray.getJSONObject(i);
					SportBean sportBean=new SportBean();
					sportBean.setId(sportObject.getString("id"));
					sportBean.setName(sportObject.getString("name"));
					sportBean.setImgUrl(sportObject.getString("img"));
					sportBean.setPrice(sportObject.getString("price"));
					sportBean.setGoodsdesc(sportObject.getString("goodsdesc"));
					sportBean.setGoodsname(sportObject.getString("goodsname"));
					sportBean.setOriginalPrice(sportObject.getString("originalprice"));
					sportBean.setDistance(sportObject.getString("distance"));
					sportBean.setShowScore(sportObject.getString("showscore"));
					list.add(sportBean);
				}
			}else{
				Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
			}
			// The adapter is refreshed only when there are rows to show.
			if (list != null && !list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseNextJson(String ret) {
		try {
			JSONObject object = new JSONObject(ret);
			listView.onRefreshComplete();
			// In this reply "data" must be an array. Any parse failure, including a missing key or
			// an object in its place, falls into the catch and shows the no-more-data toast.
			JSONArray dataArray=object.getJSONArray("data");
			for(int i=0;i<dataArray.length(); i++ ){
				JSONObject sportObject=dataArray.getJSONObject(i);
				SportBean sportBean=new SportBean();
				sportBean.setId(sportObject.getString("id"));
				sportBean.setName(sportObject.getString("name"));
				sportBean.setImgUrl(sportObject.getString("img"));
				sportBean.setPrice(sportObject.getString("price"));
				sportBean.setGoodsdesc(sportObject.getString("goodsdesc"));
				sportBean.setGoodsname(sportObject.getString("goodsname"));
				sportBean.setOriginalPrice(sportObject.getString("originalprice"));
				sportBean.setDistance(sportObject.getString("distance"));
				sportBean.setShowScore(sportObject.getString("showscore"));
				// Appends to the list built by parseJson; if the first load produced no rows, the
				// list starts here.
				if (list == null) list = new ArrayList<SportBean>();
				list.add(sportBean);
			}
			if (list != null && !list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MethodUtils.myToast(getApplicationContext(), "暂无更多数据!");
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Maps the looping position onto a dot index. With 3 images, position 7 gives 7 % 3 =
			// 1, so dot 1 turns green and dots 0 and 2 turn white.
			for (int i = 0; i < imageViewArray.length; i++) {
				imageViewArray[ position % mImageUrl.size()].setBackgroundResource(R.drawable.lvyuan);
				if (position % mImageUrl.size() != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the screen is in the foreground; it is stopped in onPause
		// and restarted here.
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back: //返回
			finish();
			break;
		case R.id.tv_sousuo:
			Intent intent = new Intent(this, SearchActivity.class);
			// The search screen receives type "sight" so that it searches scenic spots.
			intent.putExtra("type", "sight");
			startActivity(intent);
			
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			break;
			
		}
		
	}
}
