/*
 * Shows a pull-up-to-load list of play items under two list headers: an auto-scrolling image
 * banner and a tab bar. Each item goes into listNow when its "shelves" field is "0" and into
 * listAgo when it is "1". init builds the headers, wires the list and sends the first request.
 * RequestThread replies through handler, which sends first-load bodies to parseJson and page
 * bodies to parseNextJson; both fill the shared lists and give the adapter the list that tag
 * selects. A floating copy of the tab bar (ll) and the header tab bar both call the same onClick,
 * so their checked state and tag stay in step.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.adapter.ToPlayAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.ToPlayBean;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待玩
 */
public class ToPlayActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,View.OnClickListener {
	private PullToRefreshListView listView;
	ListView lv;
	/**
	 * Number of the last page asked for by a pull-up; it starts at 1, so the first pull asks for
	 * page 2.
	 */
	int page = 1;
	private TextView title;
	ToPlayAdapter adapter;
	/**
	 * Both lists stay null until parseJson reads a non-empty "play" array, and parseJson replaces
	 * them on each first load.
	 */
	ArrayList<ToPlayBean> listAgo;
	ArrayList<ToPlayBean> listNow;

	private int stateFlag;

	/**
	 * Request type of the last request sent, either RequestThread.play or
	 * RequestThread.playNextData.
	 */
	private int type;
	private String urlStr;
	private RadioButton rbAgo;
	private RadioButton rbNow;
	private RadioButton rbActionAgo;
	private RadioButton rbActionNow;
	
	private AutoScrollViewPager viewPager;
	LinearLayout ll;
	private LinearLayout layout;
	private ImageView ivShare;
	
	/**
	 * viewpager 所用的变量
	 */
	private ImageView[] imageViewArray;//小圆点图片的集合
	/**
	 * Banner entries read from the "adv" array; the pager adapter and the dot count are built from
	 * it.
	 */
	private List<ImgBean> mImageUrl;
	
	/**
	 * Number of indicator dots, at most 4; onPageSelected takes pager positions modulo this value.
	 */
	int pLength = 0;

	
	/**
	 * Selected tab: 0 shows listNow and 1 shows listAgo, in parseJson, parseNextJson, onClick and
	 * onItemClick.
	 */
	int tag = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both sendData and sendNextData show the loading dialog, so it is closed before any
			// branch.
			MethodUtils.DismissDialog();
			// what matches the request type given to RequestThread: play is the first load from
			// sendData and playNextData is a further page from sendNextData. arg1 0 means success
			// with the body in obj, and 1 means failure.
			if (msg.what == RequestThread.play) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					// With no error text from the reply, a generic failure toast is shown instead.
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ToPlayActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ToPlayActivity.this, err);
					}
					break;
				}
			}
			if (msg.what == RequestThread.playNextData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseNextJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 这一页没有拿到: 结束上拉, 页码退回, 下次上拉再请求它
					page--;
					listView.onRefreshComplete();
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ToPlayActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ToPlayActivity.this, err);
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toplay);
		init();
	}

	private void init() {

		title = (TextView) findViewById(R.id.tv_sousuo);
		listView = (PullToRefreshListView) findViewById(R.id.fragment_toplay_lv);
		// Headers are added to the inner ListView, so positions given to onItemClick and onScroll
		// count the header rows.
		lv = listView.getRefreshableView();
		
		/**
		 * viewPager 2头部
		 */
		View view = LayoutInflater.from(this).inflate(R.layout.scrollviewpager,null);
		lv.addHeaderView(view);
		
		view.findViewById(R.id.ad_bannerFrame).setVisibility(View.GONE);
		viewPager = (AutoScrollViewPager)view.findViewById(R.id.home_viewpage);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		// Banner height is half the window width, e.g. a 1080 px wide window gives a 540 px tall
		// pager.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,com.dorderex.travel.utils.MethodUtils.getWindowWidth(ToPlayActivity.this)/2);
		viewPager.setLayoutParams(viewPager_params);
		
		/**
		 * viewpager 3 头部 -- 切换 tab
		 */
		View view1 = View.inflate(this, R.layout.toplay_stick_action, null);
		lv.addHeaderView(view1);
		rbActionAgo = (RadioButton) view1.findViewById(R.id.toplayaction_rbbtnAgo);
		rbActionNow = (RadioButton) view1.findViewById(R.id.toplayaction_rbbtnNow);
		
		ll = (LinearLayout) findViewById(R.id.topaly_llfu);
		adapter = new ToPlayAdapter(this);
		// 设置刷新模式
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		sendData();
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// 滚过两个头部后显示悬浮的切换栏
				if (firstVisibleItem >= 2) {
					ll.setVisibility(View.VISIBLE);
				}else {
					ll.setVisibility(View.GONE);
				}
				
			}
		});
		
		rbAgo = (RadioButton) findViewById(R.id.toplay_rbbtnAgo);
		rbNow = (RadioButton) findViewById(R.id.toplay_rbbtnNow);
		ivShare = (ImageView) findViewById(R.id.share);

		setListener();
	}

	private void setListener() {
		
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToPlayActivity.this,SearchActivity.class);
				// Tells SearchActivity to search with type "play".
				intent.putExtra("type", "play");
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		rbAgo.setOnClickListener(this);
		rbNow.setOnClickListener(this);
		rbActionAgo.setOnClickListener(this);
		rbActionNow.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,ToPlayDetailActivity.class);
		// 点到头部(轮播图, 切换栏)时不打开详情
		if (position < 3) {
			return;
		}
		// The "now" tab also passes type "now"; the other tab passes only the id and the isPlay
		// flag.
		if (tag ==0) {
			
			intent.putExtra("id",listNow.get(position - 3).getId());
			intent.putExtra("type", "now");
			intent.putExtra("isPlay","isPlay");
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
		if (tag ==1) {
			
			intent.putExtra("id",listAgo.get(position - 3).getId());
			intent.putExtra("isPlay","isPlay");
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request and is reduced again when the request fails or is not
		// sent, so only an empty load moves the next pull on to the following page.
		page++;
		sendNextData();
	}

	/**
	 * 下面两个方法是用于请求数据的
	 */
	private void sendData() {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);
			type = RequestThread.play; // 待类型
			String HttpUrl = "";
			new RequestThread(type, RequestThread.GET, handler,HttpUrl, null).start();
		} else {
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}

	private void sendNextData() {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);
			type = RequestThread.playNextData; // 加载更多
			// Query for a page request, e.g. page 2 gives "page=2".
			String httpStr = "page=" + page;
			new RequestThread(type, RequestThread.GET, handler, httpStr, null).start();
		} else {
			// 没有网络, 这一页没有请求: 结束上拉, 页码退回
			page--;
			listView.onRefreshComplete();
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}

	public void parseJson(String ret) {
		try {
			// The first-load body holds a "data" object with an "adv" banner array and a "play"
			// item array; a missing "data" goes to the outer catch and nothing is shown.
			JSONObject object2 = new JSONObject(ret).getJSONObject("data");
			listView.onRefreshComplete();
			// Banner parsing has its own catch so a bad "adv" array does not stop the items from
			// loading; mImageUrl is created first, so a missing array leaves it empty and the
			// banner is hidden.
			try{
				mImageUrl = new ArrayList<ImgBean>();
				JSONArray jsonArray = object2.getJSONArray("adv");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject Imgobj = jsonArray.getJSONObject(i);
					ImgBean imabean = new ImgBean();
					imabean.setId(Imgobj.getString("id"));
					imabean.setName(Imgobj.getString("name"));
					imabean.setImgUrl(Imgobj.getString("img"));

					mImageUrl.add(imabean);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}

			/**
			 * 设置viewPager 相关
			 */
			
			if(mImageUrl != null &&mImageUrl.size()!=0){
				// Dots are capped at four, e.g. six banner images give four dots, and
				// onPageSelected then wraps image 5 onto dot 1.
				if (mImageUrl.size()<=4) {
					pLength = mImageUrl.size();
					imageViewArray = new ImageView[pLength];
				}else {
					pLength = 4;
					imageViewArray = new ImageView[pLength];
				}

				for (int i = 0; i < pLength; i++) {
					// Dots are 20 by 20 with 5 px side margins; the first starts with lvyuan and
					// the rest with baiyuan.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
					params.setMargins(5, 0, 5, 0);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(params);
					imageViewArray[i] = imageView;
					if (i == 0) {
						imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
					}else {
						imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
					}
					layout.addView(imageViewArray[i]);

					ImagePagerAdapter ipa = new ImagePagerAdapter(ToPlayActivity.this, mImageUrl);
					ipa.setInfiniteLoop(true);
					viewPager.setAdapter(ipa);
					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
					viewPager.setInterval(3000);
					viewPager.startAutoScroll();
					viewPager.setCurrentItem(0);
					viewPager.setAutoScrollDurationFactor(5.0);
				}
			}else {
				viewPager.setVisibility(View.GONE);
			}

			

			// getJSONArray throws when "play" is missing, which skips the adapter update below.
			JSONArray array = object2.getJSONArray("play");
			if (array != null && array.length() > 0) {
				// New lists replace the old ones; items whose shelves value is neither "0" nor "1"
				// are dropped.
				listAgo = new ArrayList<ToPlayBean>();
				listNow = new ArrayList<ToPlayBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ToPlayBean bean = new ToPlayBean();
					bean.setShelves(object.optString("shelves"));
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setSalecount(object.getString("salecount"));
					bean.setImgurl(object.getString("img"));
					bean.setGoodsname(object.getString("goodsname"));
					bean.setS_time(object.getString("s_time"));
					bean.setE_time(object.getString("e_time"));
					bean.setA_time(object.getString("a_time"));
					bean.setPrice(object.getString("price"));
					bean.setOriginalprice(object.getString("originalprice"));
					bean.setStock(object.getString("stock"));
					if ("0".equals(object.optString("shelves"))) {
						listNow.add(bean);
					} else if ("1".equals(object.optString("shelves"))) {
						listAgo.add(bean);
					}
				}
			} else {
				// An empty array leaves both lists as they were, and the adapter below is given
				// those lists again.
				Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
			}
			if (tag == 0) {
				adapter.setHomeList(listNow);
				adapter.notifyDataSetChanged();
			} else if (tag == 1) {
				adapter.setHomeList(listAgo);
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseNextJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			listView.onRefreshComplete();
			// Page replies carry the item array directly under "data", unlike the first load.
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ToPlayBean bean = new ToPlayBean();
				bean.setId(object.getString("id"));
				bean.setName(object.getString("name"));
				bean.setSalecount(object.getString("salecount"));
				bean.setImgurl(object.getString("img"));
				bean.setGoodsname(object.getString("goodsname"));
				// Only the two times use optString, so missing times become empty strings; any
				// other missing field throws, the rest of the page is skipped and the items
				// already added stay in the lists.
				bean.setS_time(object.optString("s_time"));
				bean.setE_time(object.optString("e_time"));
				bean.setA_time(object.getString("a_time"));
				bean.setPrice(object.getString("price"));
				bean.setOriginalprice(object.getString("originalprice"));
				bean.setStock(object.getString("stock"));
				if ("0".equals(object.optString("shelves"))) {
					listNow.add(bean);
				} else if ("1".equals(object.optString("shelves"))) {
					listAgo.add(bean);
				}
			}
			// The current tab's list is handed to the adapter again so appended items appear.
			if (tag == 0) {
				adapter.setHomeList(listNow);
				adapter.notifyDataSetChanged();
			} else if (tag == 1) {
				adapter.setHomeList(listAgo);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including a reply whose "data" is not an array, shows the
			// no-more-data toast.
			MethodUtils.myToast(getApplicationContext(), "暂无更多数据!");

		}
	}

	/**
	 * 下面的是 viewPager 的方法
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The banner adapter loops, so positions grow past the image count; with four dots,
			// position 9 lights dot 1 with lvyuan and sets the others to baiyuan.
			for (int i = 0; i < imageViewArray.length; i++) {
				imageViewArray[position % pLength].setBackgroundResource(R.drawable.lvyuan);

				if (position % pLength != i) {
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
		// 开始轮播效果
		viewPager.startAutoScroll();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 停止轮播效果
		viewPager.stopAutoScroll();
	}

	@Override
	public void onClick(View v) {
		// Header and floating tab bars share this switch; checking both radio buttons keeps the
		// two bars matching, and the adapter gets the tab through setTag before its list is
		// swapped.
		switch (v.getId()) {
		case R.id.toplay_rbbtnNow:
		case R.id.toplayaction_rbbtnNow:
			rbActionNow.setChecked(true);
			rbNow.setChecked(true);
			tag = 0;
			adapter.setTag(tag);
			adapter.setHomeList(listNow);
			adapter.notifyDataSetChanged();

			break;
		case R.id.toplay_rbbtnAgo:
		case R.id.toplayaction_rbbtnAgo:
			rbActionAgo.setChecked(true);
			rbAgo.setChecked(true);
			tag = 1;
			adapter.setTag(tag);
			adapter.setHomeList(listAgo);
			adapter.notifyDataSetChanged();

			break;
		}
	}
}
