/*
 * Shows a hotel list under an image banner, with pull-up to load more pages. init places the
 * banner view as a list header, sets pull-from-end mode and sends the first-page request. The
 * handler routes replies by what: hotel goes to parseJson, which builds the banner and replaces
 * the list, and hotelNextData goes to parseNextJson, which appends to it. The page counter is
 * shared: onRefresh raises it before each request, and the failure paths lower it again. Tapping a
 * row opens HotelDetailsActivity with that hotel's id.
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
import com.dorderex.travel.adapter.HotelAdapter;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.bean.HotelBean;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private TextView title;

	private PullToRefreshListView listView;
	ListView lv;
	ArrayList<HotelBean> list;

	/**
	 * Page number last asked for. sendData loads the first page without a page parameter, and each
	 * pull-up asks for the next number.
	 */
	int page = 1;

	private String urlStr;
	private int type;
	private int stateFlag;

	HotelAdapter adapter;

	private ImageView[] imageViewArray;
	private LinearLayout layout;
	private AutoScrollViewPager viewPager;
	/**
	 * Replaced by parseJson's result. Its size maps pager positions to indicator dots.
	 */
	private List<ImgBean> mImageUrl = Collections
			.synchronizedList(new ArrayList<ImgBean>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tourismdynamic);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.tv_title);
		listView = (PullToRefreshListView) findViewById(R.id.fragment_tourismdynamic_lv);

		lv = listView.getRefreshableView();

		// Added as a list header before setAdapter, so rows are shifted by the header positions in
		// onItemClick.
		View view = LayoutInflater.from(this).inflate(R.layout.scrollviewpager,
				null);
		lv.addHeaderView(view);
		adapter = new HotelAdapter(this);
		// Only pulling at the end triggers onRefresh, so a refresh here means loading the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listView.setOnRefreshListener(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The reply is handled on the main thread only after onCreate returns, so viewPager and
		// layout, looked up below, are set by the time parseJson runs.
		sendData();

		view.findViewById(R.id.ad_bannerFrame).setVisibility(View.GONE);

		viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_viewpage);

		layout = (LinearLayout) view.findViewById(R.id.layout);

		// The banner is half as tall as the window is wide; for example, a width of 1080 gives a
		// height of 540.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				MethodUtils.getWindowWidth(this) / 2);
		viewPager.setLayoutParams(viewPager_params);

		title.setText(getString(R.string.text_act_jiudian));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, HotelDetailsActivity.class);
		// Position 1 is treated as the banner header. Position 2 maps to list index 0, position 3
		// to index 1, and so on.
		if (position != 1) {
			intent.putExtra("id", list.get(position - 2).getId());
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request; a failed or unsent request rolls it back.
		page += 1;
		sendNextData();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed for every reply, whether from the first page or a
			// later one.
			MethodUtils.DismissDialog();
			// hotel is the first page, hotelNextData each further page; they must match the type
			// passed to RequestThread.
			if (msg.what == RequestThread.hotel) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(HotelActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(HotelActivity.this, err);
					}
					break;
				}
			}
			if (msg.what == RequestThread.hotelNextData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseNextJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 这一页没有拿到: 结束上拉, 页码退回, 下次上拉再请求它
					page -= 1;
					listView.onRefreshComplete();
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(HotelActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(HotelActivity.this, err);
					}
					break;
				}
			}
		};
	};

	private void sendData() {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);

			type = RequestThread.hotel;
			String HttpUrl = "";
			new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
					.start();

		} else {
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}

	private void sendNextData() {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);

			type = RequestThread.hotelNextData;
			String httpStr = "page=" + page;
			new RequestThread(type, RequestThread.GET, handler, httpStr, null)
					.start();

		} else {
			// 没有网络, 这一页没有请求: 结束上拉, 页码退回
			page -= 1;
			listView.onRefreshComplete();
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}

	public void parseJson(String ret) {
		try {
			JSONObject obj1 = new JSONObject(ret);
			JSONObject object2 = obj1.getJSONObject("data");
			// The pull state is ended before any further parsing, so a later JSON error still
			// leaves the list usable.
			listView.onRefreshComplete();

			// ImgBean parses the banner images from the whole response, not from "data".
			mImageUrl = ImgBean.parseJson(ret);

			if (mImageUrl != null && mImageUrl.size() != 0) {
				// Adds one indicator dot per image. The first dot gets lvyuan and the rest
				// baiyuan, matching what onPageSelected sets for page 0.
				imageViewArray = new ImageView[mImageUrl.size()];
				for (int i = 0; i < mImageUrl.size(); i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
					params.setMargins(5, 0, 5, 0);// 设置控件与控件之间的margin值

					// 创建一个imageview对象
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(params);
					imageViewArray[i] = imageView;

					if (i == 0) {
						imageViewArray[i]
								.setBackgroundResource(R.drawable.lvyuan);
					} else {
						imageViewArray[i]
								.setBackgroundResource(R.drawable.baiyuan);
					}
					// 把指示点添加到线性布局中显示
					layout.addView(imageViewArray[i]);
					// Sets up an infinite-loop pager that scrolls itself every 3000 ms, with a
					// scroll duration factor of 5.
					viewPager.setAdapter(
							new ImagePagerAdapter(getApplicationContext(),
									mImageUrl).setInfiniteLoop(true));
					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
					viewPager.setInterval(3000);
					viewPager.startAutoScroll();
					viewPager.setCurrentItem(0);
					viewPager.setAutoScrollDurationFactor(5);
				}
			} else {
				viewPager.setVisibility(View.GONE);
			}
			// If "hotel" is absent, getJSONArray throws and the catch skips the list update.
			JSONArray array = object2.getJSONArray("hotel");

			// An empty first page shows only the "loaded" toast, so list stays as it was, which is
			// null on the first load.
			if (array == null || array.length() <= 0) {
				Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
			} else {
				// A fresh list replaces any earlier rows, so this path always restarts from the
				// first page.
				list = new ArrayList<HotelBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HotelBean bean = new HotelBean();
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setImgurl(object.getString("img"));
					bean.setPrice(object.getString("price"));
					bean.setPhone(object.getString("phone"));
					list.add(bean);
				}
			}
			// The adapter is only handed a non-empty list; otherwise it keeps its current rows.
			if (list != null && !list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On later pages "data" is the hotel array itself, unlike the first page, where it is an
	 * object holding "hotel". New rows are appended to list. Any exception, including a JSON
	 * error, ends with the "no more data" toast.
	 */
	public void parseNextJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			listView.onRefreshComplete();
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);
				HotelBean bean = new HotelBean();
				bean.setId(object.getString("id"));
				bean.setName(object.getString("name"));
				bean.setImgurl(object.getString("img"));
				bean.setPrice(object.getString("price"));
				bean.setPhone(object.getString("phone"));
				list.add(bean);
			}
			if (list != null && !list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			MethodUtils.myToast(getApplicationContext(), "暂无更多数据!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the screen is in the foreground; onPause stops it.
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// With an infinite loop, position grows without bound, so position modulo the image
			// count picks the dot. For example, with 3 images, position 7 lights dot 1 and the
			// other dots get baiyuan.
			for (int i = 0; i < imageViewArray.length; i++) {
				imageViewArray[position % mImageUrl.size()]
						.setBackgroundResource(R.drawable.lvyuan);
				if (position % mImageUrl.size() != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
