/*
 * Shows a paged list of either travel info articles or routes, chosen by the StateFlg extra (0 or
 * 1), with an auto-scrolling image banner as a list header. init wires the pull-to-refresh list
 * and calls sendData for the first page. The handler routes first-page replies to parseJson, and
 * later pages, requested through onRefresh and sendNextData, to parseNextJson. The page counter,
 * the InfoBean list and the adapter are shared by these calls: the first page creates list and
 * later pages append to it. Tapping an item opens MonthCardActivity with the item's id and the
 * same flag.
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
import com.dorderex.travel.adapter.InfoLineAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.InfoBean;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 资讯攻略
 */
public class InfoLineActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView> ,AdapterView.OnItemClickListener{
	
	
	 private PullToRefreshListView listView;
	 InfoLineAdapter adapter;
	 /**
	  * Created by parseJson only when the first page has items; parseNextJson appends further
	  * pages to it.
	  */
	 ArrayList<InfoBean> list;
	 ListView lv;
	 private JSONArray array;
	 
	 private TextView title;
	 private int stateFlag; //0 为资讯，1 为线路
	 /**
	  * Number of the last page requested. It is raised before each next-page request and lowered
	  * again when that request cannot be sent or fails.
	  */
	 int page = 1;
	 /**
	  * The request type last sent; the handler checks it again as msg.what.
	  */
	 private int type;
	 private String  urlStr; 
	 
	// 图片轮播
		private AutoScrollViewPager viewPager;
		private ImageView[] imageViewArray;
		private LinearLayout layout;
		private List<ImgBean> mImageUrl = Collections.synchronizedList(new ArrayList<ImgBean>());
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tourismdynamic);
		
		// A missing extra defaults to 0, the info list.
		stateFlag = this.getIntent().getIntExtra("StateFlg", 0);
		init();
		 
	}
	
	/**
	 * 初始化 
	 */
	private void init() {
		title = (TextView)findViewById(R.id.tv_title);
		listView = (PullToRefreshListView)findViewById(R.id.fragment_tourismdynamic_lv); 
		lv = listView.getRefreshableView();
		View view = LayoutInflater.from(this).inflate(R.layout.scrollviewpager, null);
		// The banner header is added before setAdapter below; older Android ListView versions
		// require that order.
		lv.addHeaderView(view); 
		
		adapter = new InfoLineAdapter(this);
		// Only pulling up at the end of the list triggers onRefresh, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(this) ; 
		// Sending here, before the banner views below are looked up, is harmless. The reply is
		// queued to handler on this same UI thread, so it is handled only after init returns.
		sendData() ;
		
		// The banner frame from the inflated header layout is hidden; the view pager below is
		// still sized and used.
		view.findViewById(R.id.ad_bannerFrame).setVisibility(View.GONE); 
		viewPager = (AutoScrollViewPager)view.findViewById(R.id.home_viewpage);
		layout = (LinearLayout)view.findViewById(R.id.layout);
		// Banner height is half the window width, for example 540 pixels on a 1080-pixel-wide
		// window.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MethodUtils.getWindowWidth(InfoLineActivity.this)/2);
		viewPager.setLayoutParams(viewPager_params);
		 
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

			// Tapping the title does nothing here.
			findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

	}
	
	
	/**
	 * Runs on the UI thread and closes the loading dialog opened by sendData or sendNextData
	 * before it looks at the reply.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			// Types Info and Line are first-page loads for info and routes; InfoNextData and
			// LineNextData are their next-page loads.
			if (msg.what == RequestThread.Info || msg.what == RequestThread.Line) {
				switch(msg.arg1){
				case RequestThread.REQUEST_DATA_SUCCESS:// 返回的是json数据
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret); 
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL://返回的是错误数据
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(InfoLineActivity.this, "数据请求失败");
					}else{
						MethodUtils.myToast(InfoLineActivity.this, err);
					} 
					break;
				}
			}if (msg.what == RequestThread.InfoNextData || msg.what == RequestThread.LineNextData) {
				switch(msg.arg1){
				case RequestThread.REQUEST_DATA_SUCCESS:// 返回的是json数据
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseNextJson(ret); 
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL://返回的是错误数据
					// 这一页没有拿到: 结束上拉, 页码退回, 下次上拉再请求它
					page--;
					listView.onRefreshComplete();
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(InfoLineActivity.this, "数据请求失败");
					}else{
						MethodUtils.myToast(InfoLineActivity.this, err);
					} 
					break;
				}
			}
			
		}
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) { 
		  Intent intent = new Intent(InfoLineActivity.this ,MonthCardActivity.class) ;
		  // The code treats position 1 as the banner header, and list items start at position 2.
		  // So position 4 opens list entry 2.
		  if (position != 1) {
			  intent.putExtra("id", list.get(position-2).getId()) ;
			  // The detail screen gets the same flag, so it knows whether the id is an info
			  // article or a route.
			  if (stateFlag == 0){
				  intent.putExtra("stateFlag", 0) ;
			  }else{
				  intent.putExtra("stateFlag", 1) ;
			  }
			  startActivity(intent)	;	
			  overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		  }
		
	}
	// 加载更多
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//设置分页数页数
		page++;
		// On success, the loaded page is appended by parseNextJson.
		sendNextData() ;
	}
	
	
	/**
	 * 请求第一页数据
	 */
	private void sendData() { 
		if (MethodUtils.isHasNet(InfoLineActivity.this)) {
			if (stateFlag == 0) {
				type = RequestThread.Info;   
				title.setText(getString(R.string.text_act_info)); 
			}else {
				type = RequestThread.Line; 
				title.setText(getString(R.string.text_act_line));
			} 
			// The first page is requested with no query string; later pages send page=N.
			String HttpUrl = ""; 
			MethodUtils.LoadingDialog(InfoLineActivity.this);
			new RequestThread(type, RequestThread.GET,handler,HttpUrl, null).start();			
		}
		else {
			MethodUtils.myToast(InfoLineActivity.this, "请检查网络连接");
		}
		
	}
	
	
	/**
	 * 请求下一页数据
	 */
	private void sendNextData() { 
		if (MethodUtils.isHasNet(InfoLineActivity.this)) {
			if (stateFlag == 0) {
				type = RequestThread.InfoNextData;    
			}else {
				type = RequestThread.LineNextData;  
			} 
			// For example, the first pull-up after the initial load raises page from 1 to 2 and
			// sends page=2.
			String httpStr = "page="+page ;
			MethodUtils.LoadingDialog(InfoLineActivity.this);
			new RequestThread(type, RequestThread.GET,handler,httpStr, null).start();			
		}
		else {
			// 没有网络, 这一页没有请求: 结束上拉, 页码退回
			page--;
			listView.onRefreshComplete();
			MethodUtils.myToast(InfoLineActivity.this, "请检查网络连接");
		}
		
	}

	
	public void parseJson(String ret) {
		try {
			JSONObject object = new JSONObject(ret);
			JSONObject object2 = object.getJSONObject("data") ;
			// Ends any pull-up spinner before the banner and list are rebuilt.
			listView.onRefreshComplete();
			// Banner images are parsed from the whole response text, separately from the list
			// items below.
			mImageUrl = ImgBean.parseJson(ret);
			if (mImageUrl == null || mImageUrl.size() == 0) {
				viewPager.setVisibility(View.GONE);
			} else {
				imageViewArray = new ImageView[mImageUrl.size()];
				for (int i = 0; i < mImageUrl.size(); i++) {
					// 轮播图片
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							20, 20);
					params.setMargins(5, 0, 5, 0);
					ImageView imageView = new ImageView(
							getApplicationContext());
					imageView.setLayoutParams(params);
					imageViewArray[i] = imageView;
					if (i == 0) {
						imageViewArray[i]
								.setBackgroundResource(R.drawable.lvyuan);
					} else {
						imageViewArray[i]
								.setBackgroundResource(R.drawable.baiyuan);
					}
					layout.addView(imageViewArray[i]);
					viewPager.setAdapter(new ImagePagerAdapter(getApplicationContext(), mImageUrl)
							.setInfiniteLoop(true));
					viewPager
							.setOnPageChangeListener(new MyOnPageChangeListener());
					viewPager.setInterval(3000); // 设置时间间隔
					viewPager.startAutoScroll();
					viewPager.setCurrentItem(0);
					viewPager.setAutoScrollDurationFactor(5.0);
				}
			}
			
			// The items sit under data.info for the info list and under data.line for routes,
			// chosen by stateFlag.
			if (stateFlag == 0) {
				array = object2.getJSONArray("info") ;
			}else {
				array = object2.getJSONArray("line") ;
			}
			
			if(array != null && array.length() > 0){
				// A fresh list replaces any earlier one, so this first-page load never adds items
				// twice.
				list = new ArrayList<InfoBean>();
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject object3 = array.getJSONObject(i);
					InfoBean bean = new InfoBean();
					bean.setId(object3.getString("id"));
					bean.setTitle(object3.getString("title"));
					bean.setContent(object3.getString("content"));
					bean.setPublish(object3.getString("publish"));
					bean.setImgUrl(object3.getString("img"));
					bean.setSummary(object3.getString("summary")); 
					list.add(bean);
				} 
			}else{
				// An empty first page shows an all-loaded toast and leaves the adapter unchanged.
				Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
			}
			
			if (list != null&&!list.isEmpty()) {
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
			// Here data is itself the item array, unlike the first-page reply where data is an
			// object holding the array.
			JSONArray array = object.getJSONArray("data") ;  
			for (int i = 0; i < array.length(); i++) {
				JSONObject object3 = array.getJSONObject(i);
				InfoBean bean = new InfoBean();
				bean.setId(object3.getString("id"));
				bean.setTitle(object3.getString("title"));
				bean.setContent(object3.getString("content"));
				bean.setPublish(object3.getString("publish"));
				bean.setImgUrl(object3.getString("img"));
				bean.setSummary(object3.getString("summary")); 
				list.add(bean);
			} 
			if (list != null&&!list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}	
		} catch (Exception e) {
			// Any failure while reading the page ends in a no-more-data toast, and items parsed
			// before the failure stay in list.
			e.printStackTrace();
			MethodUtils.myToast(getApplicationContext(),"暂无更多数据!");
		}
	}

	// ViewPage轮播事件监听
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Works as in the hotel banner: the looped position modulo the image count picks the green
		 * dot, for example position 5 with 2 images lights dot 1.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViewArray.length; i++) {
				imageViewArray[position % mImageUrl.size()]
						.setBackgroundResource(R.drawable.lvyuan);
				if (position % mImageUrl.size() != i) {
					imageViewArray[i]
							.setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the activity is in the foreground; onPause stops it again.
		viewPager.startAutoScroll();
	};

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	};
	 
	
}
