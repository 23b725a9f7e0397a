/*
 * Shows a detail screen whose content and request type are chosen by the "stateFlag" intent extra:
 * 3 (the default) sends the monthCard request, 0 sends InfogetContent and 1 sends LinegetContent.
 * onCreate binds the views, then sendMonthCard builds a GET query with the user's coordinates and
 * starts a RequestThread whose reply comes back through the handler. On success, parseJson fills
 * the photo, sight and play lists, builds the indicator dots and auto-scrolling banner, and
 * invokingAdapter attaches the two lists. Two boolean flags record whether each list section is
 * expanded, and either its header row or its icon can toggle it.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.adapter.ScenicSpotAdapter;
import com.dorderex.travel.adapter.ToPlayAdapter;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.bean.ToPlayBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthCardActivity extends Activity implements View.OnClickListener{

	ImageView ivReturn;
	ImageView ivCommend;
	ImageView ivPlay;
	/**
	 * True while the recommended section is shown, so the first click on its header or icon hides
	 * it.
	 */
	boolean change = true;
	/**
	 * Same as change, but for the play section.
	 */
	boolean tChange = true;
	TextView tvtvTitledown;
	ListView lvCommend;
	String id;
	private String httpStr;
	WebView tvContent;
	LinearLayout llCommend;
	ListView lvPlay;
	/**
	 * Filled from the "sight" array in parseJson and handed to the lvCommend adapter; row clicks
	 * use their position as an index into this list.
	 */
	ArrayList<SportBean> list=new ArrayList<SportBean>();
	/**
	 * Stays null unless the reply holds a non-empty "play" array.
	 */
	ArrayList<ToPlayBean> listPlay;
	/**
	 * parseJson appends to this list and nothing here clears it.
	 */
	ArrayList<SportPhoto> listPhoto=new ArrayList<SportPhoto>();
	/**
	 * Holds one indicator dot per photo, at the same index as in listPhoto.
	 */
	private ImageView[] imageViewArray;
	int type;
	String qName;
	ToPlayAdapter playAdapter;
	String sid;
	View v;
	TextView tvTitle;
	TextView tvTime;
	private LinearLayout llPlay;
	RelativeLayout rlCommend;
	RelativeLayout rlToPlay;
	/**
	 * Read in onCreate and used later to pick the request, the title, the query string, the extras
	 * passed on clicks and the adapter variant.
	 */
	private int stateFlag;
	private AutoScrollViewPager viewPager;
	private LinearLayout layout;
	private ScrollView svSum;
	TextView tvCollection;
	TextView tvShare;
	/**
	 * Built while the activity is constructed, so it is tied to the main thread's looper and may
	 * touch views. The loading dialog is dismissed for every message, and only the three request
	 * types used by this screen are parsed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			if(msg.what==RequestThread.monthCard||msg.what==RequestThread.InfogetContent||msg.what==RequestThread.LinegetContent){
				switch(msg.arg1){
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// If the reply has no error text, a generic failure toast is shown instead.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(MonthCardActivity.this, "数据请求失败");
					else {
						MethodUtils.myToast(MonthCardActivity.this, err);
					}
					break;
				default:
						break;
				}
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_card);
		init();
		// Must be set before sendMonthCard, which branches on it.
		stateFlag = getIntent().getIntExtra("stateFlag", 3);
		sendMonthCard();
	}

	private void init() {
		ivReturn = (ImageView)findViewById(R.id.back);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTime = (TextView)findViewById(R.id.monthcard_details_content_up_rl_tvtimexiangxi);
		tvContent = (WebView) findViewById(R.id.monthcard_details_content_up_rl_tvccontent);
		svSum = (ScrollView)findViewById(R.id.monthcard_sum_scrollview);
		ivCommend = (ImageView)findViewById(R.id.monthcard_details_content__info_up_sportrecommend_ivtubiao);
		ivPlay = (ImageView)findViewById(R.id.monthcard_details_content_info_up_playtogether_tvtogether_yincang);
		llCommend = (LinearLayout)findViewById(R.id.monthcard_details_content_up_ll_jingdianjiancontent);
		// Starts the page at the top.
		svSum.smoothScrollTo(0, 0);
		llPlay = (LinearLayout) findViewById(R.id.monthcard_details_content_up_ll_toplay);
		lvCommend = (ListView)findViewById(R.id.monthcard_details_content_up_ll_jingdianjiancontent_lv);
		lvPlay = (ListView) findViewById(R.id.monthcard_details_content_up_ll_toplay_lv);
		rlToPlay = (RelativeLayout)findViewById(R.id.monthcard_details_content_info_up_playtogether);
		rlCommend = (RelativeLayout)findViewById(R.id.monthcard_details_content__info_up_sportrecommend);
		viewPager = (AutoScrollViewPager) findViewById(R.id.home_viewpage);
		layout = (LinearLayout) findViewById(R.id.layout);
		// Makes the banner height half the window width, a 2:1 shape; a window 1080 px wide gives
		// a 540 px tall pager.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, MethodUtils
				.getWindowWidth(this) / 2);
		viewPager.setLayoutParams(viewPager_params);
		// Runs before the last three TextViews are found, which works only because setListener
		// uses just the views bound above.
		setListener();
		tvtvTitledown = (TextView)findViewById(R.id.monthcard_details_content_up_rl_tvctitle);
		tvCollection = (TextView)findViewById(R.id.monthcard_details_content_up_rl_tvcollect);
		tvShare = (TextView)findViewById(R.id.monthcard_details_content_up_rl_tvshare);
	}

	private void setListener() {
		ivReturn.setOnClickListener(this);
		ivCommend.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		rlCommend.setOnClickListener(this);
		rlToPlay.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		lvCommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(MonthCardActivity.this, ScenicSpotDetail.class);
				// The "tag" extra is added only in card mode.
				if(stateFlag==3){
					intent.putExtra("tag", "monthcard");
				}
				// The clicked position indexes list directly, the same list invokingAdapter gives
				// to the adapter.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		lvPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(MonthCardActivity.this, ToPlayDetailActivity.class);
				intent.putExtra("id", listPlay.get(position).getId());
				intent.putExtra("isPlay", "isPlay");
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.monthcard_details_content__info_up_sportrecommend_ivtubiao:
			// The icon and the header row both flip the same flag, so either one toggles the
			// section. The yincang image is shown while the section is hidden.
			if(change){
				ivCommend.setImageResource(R.drawable.yincang);
				// Equivalent to !change.
				change = change?false:true;
				llCommend.setVisibility(View.GONE);
			}else{
				ivCommend.setImageResource(R.drawable.zhankai);
				change = change?false:true;
				llCommend.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.monthcard_details_content__info_up_sportrecommend:
			if(change){
				ivCommend.setImageResource(R.drawable.yincang);
				change = change?false:true;
				llCommend.setVisibility(View.GONE);
			}else{
				ivCommend.setImageResource(R.drawable.zhankai);
				change = change?false:true;
				llCommend.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.monthcard_details_content_info_up_playtogether:
			// Same toggle as the recommended section, but using tChange, ivPlay and llPlay.
			if(tChange){
				ivPlay.setImageResource(R.drawable.yincang);
				tChange = tChange?false:true;
				llPlay.setVisibility(View.GONE);
			}else{
				ivPlay.setImageResource(R.drawable.zhankai);
				tChange = tChange?false:true;
				llPlay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.monthcard_details_content_info_up_playtogether_tvtogether_yincang:
			if(tChange){
				ivPlay.setImageResource(R.drawable.yincang);
				tChange = tChange?false:true;
				llPlay.setVisibility(View.GONE);
			}else{
				ivPlay.setImageResource(R.drawable.zhankai);
				tChange = tChange?false:true;
				llPlay.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the title jumps the scroll view back to the top.
		case R.id.tv_title:
			svSum.scrollTo(0, 0);
			break;
		}
	}

	private void sendMonthCard() {
		if(MethodUtils.isHasNet(this)){
			// Card mode sends only coordinates, with a leading "?", for example
			// "?lng=120.1&lat=30.2". Modes 0 and 1 put the "id" extra first. Any other value sets
			// neither type nor httpStr.
			if(stateFlag==3){
				type=RequestThread.monthCard;
				Log.e("tag", "RequestThread.monthCard");
				tvTitle.setText("月季卡");
				httpStr = "?lng=" + UserInfo.getInstance().getLongitude() + "&lat="
						+UserInfo.getInstance().getLatitude();
			}else if(stateFlag==0){
				type=RequestThread.InfogetContent;
				Log.e("tag", "RequestThread.InfogetContent");
				httpStr = "id="+getIntent().getStringExtra("id")+"&lng=" + UserInfo.getInstance().getLongitude() + "&lat="
						+UserInfo.getInstance().getLatitude();
				tvTitle.setText("动态详情");
			}else if(stateFlag==1){
				type=RequestThread.LinegetContent;
				Log.e("tag", "RequestThread.LinegetContent");
				httpStr = "id="+getIntent().getStringExtra("id")+"&lng=" + UserInfo.getInstance().getLongitude() + "&lat="
						+UserInfo.getInstance().getLatitude();
				tvTitle.setText("线路详情");
			}
			// The handler dismisses this dialog when any message arrives.
			MethodUtils.LoadingDialog(this);
			new RequestThread(type,
					RequestThread.GET, handler, httpStr, null).start();
		}else{
			MethodUtils.myToast(this, "请检查网络连接");
		}
	}

	private void parseJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			// getString throws JSONException when a field is missing. That ends the whole parse in
			// the catch below, so none of the text views or list adapters are set.
			JSONObject obj2=obj.getJSONObject("data");
			String title = obj2.getString("title");
			String content = obj2.getString("content");
			String collection = obj2.getString("collection");
			String share = obj2.getString("share");
			String time = obj2.getString("last_modify_time");
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// optJSONArray returns null when the key is absent. With no photos, the banner is
			// hidden below.
			JSONArray arrayImg=obj2.optJSONArray("images");
			if(arrayImg!=null&&arrayImg.length()!=0){
				for(int i=0;i<arrayImg.length();i++){
					JSONObject jobj=arrayImg.getJSONObject(i);
					String img_Path=(String) jobj.get("img_path");
					SportPhoto sp=new SportPhoto(img_Path);
					listPhoto.add(sp);
				}
			}
			if(listPhoto!=null&&listPhoto.size()!=0){
				// 将点点加入到ViewGroup中
				imageViewArray = new ImageView[listPhoto.size()];
				for (int i = 0; i < listPhoto.size(); i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
					params.setMargins(5, 0, 5, 0);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(params);
					imageViewArray[i] = imageView;
					// Dot 0 starts green (lvyuan) to match the first page, and the rest start
					// white (baiyuan).
					if (i == 0) {// 默认选中第一张图片
						imageViewArray[i]
								.setBackgroundResource(R.drawable.lvyuan);
					} else {
						imageViewArray[i]
								.setBackgroundResource(R.drawable.baiyuan);
					}
					layout.addView(imageViewArray[i]);
					// 设置适配器
					ImagePagerAdapter ipa = new ImagePagerAdapter(this, 1,listPhoto);
					ipa.myPhoto(this,listPhoto);
					ipa.setInfiniteLoop(true);
					viewPager.setAdapter(ipa);
					// 设置ViewPage的滑动监听
					viewPager
							.setOnPageChangeListener(new MyOnPageChangeListener());
					// 设置自动播放
					viewPager.setInterval(3000);
					// The pager flips every 3000 ms, and a duration factor of 5 slows each slide
					// animation.
					viewPager.startAutoScroll();
					viewPager.setCurrentItem(0);// 设置当前的页面
					// 设置自动滚动动画的时长倍数
					viewPager.setAutoScrollDurationFactor(5);
				}
			}else{
				viewPager.setVisibility(View.GONE);
			}
			// Every sight entry needs id, name, img, price, goodsname and originalprice. Distance
			// is optional, and optString gives an empty string when it is missing.
			JSONArray array = obj2.optJSONArray("sight");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					SportBean bean = new SportBean();
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setImgUrl(object.getString("img"));
					bean.setPrice(object.getString("price"));
					bean.setGoodsname(object.getString("goodsname"));
					bean.setOriginalPrice(object.getString("originalprice"));
					bean.setDistance(object.optString("distance"));
					// Only card mode reads the "yuejika" field. Both branches add the bean.
					if (stateFlag==3) {
						bean.setYujika(object.optString("yuejika"));
						list.add(bean);
					}else{
						list.add(bean);
					}
				}
			}
			JSONArray arrayPlay = obj2.optJSONArray("play");
			// listPlay is created only when there is at least one play entry, so an empty array
			// leaves it null.
			if (arrayPlay != null&&arrayPlay.length()>0) {
				listPlay = new ArrayList<ToPlayBean>();
				for (int i = 0; i < arrayPlay.length(); i++) {
					JSONObject object = arrayPlay.getJSONObject(i);
					ToPlayBean bean = new ToPlayBean();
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
					// Line mode (1) does not read distance.
					if(stateFlag!=1){
						bean.setDistance(object.optString("distance"));
					}
					listPlay.add(bean);
				}
			}
			// Adapters are attached before the text fields are filled. Both steps are reached only
			// if every required field above parsed.
			invokingAdapter();
			tvtvTitledown.setText(title);
			tvCollection.setText(collection);
			tvShare.setText(share);
			tvContent.loadDataWithBaseURL(null, content, "text/html",
					"UTF-8", null);
			// This value is overwritten at once by the formatted date. The time is read as seconds
			// and multiplied by 1000 to get the milliseconds SimpleDateFormat expects, so
			// "1500000000" is formatted from 1500000000000.
			tvTime.setText(time);
			tvTime.setText(sdf.format(Long.parseLong(time)*1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void invokingAdapter() {
		// Card mode builds ScenicSpotAdapter with the extra argument 3. Both branches share the
		// same list.
		if(stateFlag==3){
			ScenicSpotAdapter ssa = new ScenicSpotAdapter(this,3);
			ssa.setHomeList(list);
			lvCommend.setAdapter(ssa);
		}else{
			ScenicSpotAdapter ssa = new ScenicSpotAdapter(this);
			ssa.setHomeList(list);
			lvCommend.setAdapter(ssa);
		}
		playAdapter = new ToPlayAdapter(this);
		Log.e("tag", "~~~~~~~~~~~~~~~~~");
		// listPlay is still null here when the reply had no play entries.
		playAdapter.setHomeList(listPlay);
		playAdapter.notifyDataSetChanged();
		lvPlay.setAdapter(playAdapter);
	}
	/* ************广告栏调用************ */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// The infinite-loop adapter reports positions past the photo count, so position %
			// listPhoto.size() maps them back. With 3 photos, position 7 gives 1, so dot 1 turns
			// green and every other dot is set white.
			for (int i = 0; i < imageViewArray.length; i++) {
				imageViewArray[position % listPhoto.size()]
						.setBackgroundResource(R.drawable.lvyuan);
				if (position % listPhoto.size() != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
