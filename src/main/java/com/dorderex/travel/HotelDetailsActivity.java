/*
 * Shows one hotel's details. onCreate reads the hotel id from the launching intent and wires the
 * views in init, then sendHotelData starts a RequestThread GET whose reply reaches handler on the
 * UI thread. On success, parseJson fills the text views and builds the photo banner with its dot
 * indicators. It also stores name, phone, lat and lng in fields, which the click handlers later
 * read for the map screen and the dial dialog. The change flag records whether the introduction
 * panel is open, and MyOnPageChangeListener keeps the dots in step with the banner.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailsActivity extends Activity implements View.OnClickListener {
	
	TextView tvTitle , tvPrice , tvAddress , tvContent , tvPhone , tvTraffic ,
		tvTitleDown , tvOrigianl , tvCollection , tvShare ,tvTagging ;
	ImageView ivYin  , ivReturn ;
	RelativeLayout rlYin , rlIntroduce , rlPhone , rlAdd ;
	ScrollView svHotel ;
	/**
	 * True while the introduction panel rlYin is shown. Both the arrow image and the whole
	 * introduction row flip it, so they stay in agreement.
	 */
	boolean change = false ;
	boolean tChange = false ;
	/**
	 * name, phone, lat and lng are filled by parseJson and read later by onClick for the map
	 * screen and the dial intent; id comes from the launching intent.
	 */
	String name , phone , id , lat , lng ;
	Intent intent ;
	int type  ;
	/**
	 * Kept in a field so the dialog buttons' listeners, which are created before the dialog
	 * itself, can dismiss it once it is built and shown.
	 */
	private AlertDialog ad ;
	
	// 图片轮播
	private AutoScrollViewPager viewPager;
	private ImageView[] imageViewArray;
	private LinearLayout layout;
	ArrayList<SportPhoto> listPhoto = new ArrayList<SportPhoto>() ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
		// id stays a string here: sendHotelData turns it into a number for the query, and
		// parseJson compares it as text with the id the server returns.
		id = getIntent().getStringExtra("id") ;
		init();
		sendHotelData() ;
	}

	private void init() {
		svHotel = (ScrollView)findViewById(R.id.hotel_sum_scrollview) ;
		tvTitle = (TextView)findViewById(R.id.tv_title) ;
		tvPrice = (TextView)findViewById(R.id.hotel_details_content_rl_tvprice) ;
		tvAddress = (TextView)findViewById(R.id.hotel_details_content_rl_tvaddress_content) ;
		tvContent = (TextView)findViewById(R.id.hotel_details_content_rl_rl_down_rl_hotelcontent_tvcontent) ;
		tvTagging = (TextView)findViewById(R.id.hotel_details_content_rl_rl_down_rl_hotelcontent_tvtagging) ;
		tvPhone = (TextView)findViewById(R.id.hotel_details_content_rl_tvphone_content) ;
		tvTraffic = (TextView)findViewById(R.id.hotel_details_content_rl_rl_down_rl_hotelcontent_tvtraffic) ;
		tvOrigianl = (TextView)findViewById(R.id.hotel_details_content_rl_tvoriginprice) ;
		tvOrigianl.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		ivYin = (ImageView)findViewById(R.id.hotel_details_content_rl_rl_down_tvhotelinfo_ivchanpinyincang) ;
		rlYin = (RelativeLayout)findViewById(R.id.hotel_details_content_rl_rl_down_rl_hotelcontent) ;
		ivReturn = (ImageView)findViewById(R.id.back) ;
		rlIntroduce = (RelativeLayout)findViewById(R.id.hotel_details_content_rl_rl_down) ;
		rlPhone = (RelativeLayout)findViewById(R.id.hotel_details_content_rl_rl_phone) ;
		viewPager = (AutoScrollViewPager)findViewById(R.id.home_viewpage);
		layout = (LinearLayout)findViewById(R.id.layout);
		rlAdd = (RelativeLayout)findViewById(R.id.hotel_details_content_rl_view_address_rl_rl) ;
		tvTitleDown = (TextView)findViewById(R.id.hotel_details_content_up_rl_tvctitle_tv) ;
		// The banner height is the window width divided by 2.5 and cast to int, so a
		// 1080-pixel-wide window gives a 432-pixel banner.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)((MethodUtils.getWindowWidth(HotelDetailsActivity.this))/2.5));
		viewPager.setLayoutParams(viewPager_params);
		tvCollection = (TextView)findViewById(R.id.hotel_details_content_up_rl_tvcollect) ;
		tvShare = (TextView)findViewById(R.id.hotel_details_content_rl_tvshare) ;
		setListener() ;
	}

	private void setListener() {
		ivYin.setOnClickListener(this); 
		ivReturn.setOnClickListener(this);
		rlIntroduce.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
	}
	
	private void sendHotelData() {
		// The loading dialog opened here is closed at the top of handleMessage, whatever the reply
		// turns out to be.
		MethodUtils.LoadingDialog(HotelDetailsActivity.this); 
		type = RequestThread.hotelDetail ;
		// The id extra must be a decimal integer string. Integer.valueOf throws
		// NumberFormatException otherwise, and a null extra fails as well.
		String httpStr = "id="+Integer.valueOf(id) ;
		new RequestThread(type, RequestThread.GET, handler ,
				httpStr ,null).start();
	}
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch views. RequestThread sends what as the
	 * request type, arg1 as success or failure, and obj as the payload.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			if (msg.what == RequestThread.hotelDetail) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 返回的是json数据
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:// 返回的是错误数据
					// When getErrText yields nothing usable, a generic request-failed toast is
					// shown; otherwise the server's own error text is shown.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)){
						MethodUtils.myToast(HotelDetailsActivity.this, "数据请求失败");
					}else{
						MethodUtils.myToast(HotelDetailsActivity.this, err);
					}
					break;
				}
			}
		};
	};
    /**
     * 开始解析 JSON
     * @param ret
     */
    private void parseJson(String ret) {
    	try {
			JSONObject obj = new JSONObject(ret) ;
			JSONObject obj2 = obj.getJSONObject("data") ;
			String sid = obj2.getString("id") ;
			// Details are shown only when the returned id matches the requested one as text; any
			// mismatch ends in an error toast and leaves the views empty.
			if (id.equals(sid)) {
				name = (String) obj2.get("name") ;
				String address = (String) obj2.get("address") ;
				String price = obj2.getString("price") ;
				phone = obj2.getString("phone") ;
				String tagging = obj2.getString("tagging") ;
				lat = obj2.getString("lat") ;
				lng = obj2.getString("lng") ;
				String content = obj2.getString("content") ;
				String collection = obj2.getString("collection") ;
				String share = obj2.getString("share") ;
				String traffic = obj2.getString("traffic") ;
				JSONArray arrayImg = obj2.getJSONArray("images") ;
				
				// Each image's img_path becomes a SportPhoto appended to listPhoto. With no images
				// the list stays empty and the banner is hidden below.
				if (arrayImg != null && arrayImg.length() != 0){
					for (int i = 0 ; i < arrayImg.length() ; i++){
						JSONObject jobj = arrayImg.getJSONObject(i) ;
						String img_Path = (String) jobj.get("img_path") ;
						SportPhoto sp = new SportPhoto(img_Path);
						listPhoto.add(sp);
					}
				} 
				if (listPhoto == null || listPhoto.size() == 0) {
					viewPager.setVisibility(View.GONE); 
				} else {
					// One 20-by-20 dot per photo, with 5-pixel side margins. The first dot starts
					// green and the rest white, matching the banner's starting item 0.
					imageViewArray = new ImageView[listPhoto.size()];
					for (int i = 0 ; i < listPhoto.size() ; i ++){
						//轮播图片
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
						params.setMargins(5, 0, 5, 0); 
						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(params); 
						imageViewArray[i] = imageView;
						if (i == 0) {
							imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
						} else {
							imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
						}
						layout.addView(imageViewArray[i]); 
						// The adapter is set to loop without end, so banner positions can run past
						// the photo count; MyOnPageChangeListener maps them back with a modulo.
						ImagePagerAdapter ipa = new ImagePagerAdapter(HotelDetailsActivity.this, 1, listPhoto) ;
						ipa.myPhoto(HotelDetailsActivity.this, listPhoto) ;
						ipa.setInfiniteLoop(true);
						viewPager.setAdapter(ipa);
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
						// The banner advances every 3000 ms. A duration factor of 5.0 makes the
						// scroll animation itself five times slower than the default.
						viewPager.setInterval(3000); // 设置时间间隔
						viewPager.startAutoScroll();
						viewPager.setCurrentItem(0);
						viewPager.setAutoScrollDurationFactor(5.0);
					}
				}
				
				// The top title is fixed text, while the hotel name goes into the second title
				// line.
				tvTitle.setText("酒店详情");  
				tvTitleDown.setText(name) ;
				tvCollection.setText(collection) ;
				tvShare.setText(share) ;
				
				tvAddress.setText(address) ;
				tvContent.setText(content) ;
				tvPhone.setText(phone) ;
				tvPrice.setText(price) ;
				tvOrigianl.setText(price) ;
				tvTagging.setText(tagging) ;
				tvTraffic.setText(traffic) ;
			}else{
				MethodUtils.myToast(HotelDetailsActivity.this, "传递的数据有错误") ;
			}
			 
		} catch (JSONException e) {
			e.printStackTrace();
			MethodUtils.myToast(HotelDetailsActivity.this, "数据请求失败");
		}
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.hotel_details_content_rl_rl_down_tvhotelinfo_ivchanpinyincang :
			// The arrow toggles the panel: when open, it shows the collapsed icon and hides rlYin;
			// when closed, it does the reverse. The ternary then flips change either way.
			if (change) {
				ivYin.setImageResource(R.drawable.yincang);
				change = !change ? true : false ;
				rlYin.setVisibility(View.GONE);
			}else {
				ivYin.setImageResource(R.drawable.zhankai);
				change = !change ? true : false ;
				rlYin.setVisibility(View.VISIBLE);
			}
			break;
		// A tap anywhere on the introduction row behaves exactly like a tap on the arrow.
		case R.id.hotel_details_content_rl_rl_down :
			if (change) {
				ivYin.setImageResource(R.drawable.yincang);
				change = !change ? true : false ;
				rlYin.setVisibility(View.GONE);
			}else {
				ivYin.setImageResource(R.drawable.zhankai);
				change = !change ? true : false ;
				rlYin.setVisibility(View.VISIBLE);
			}
			break ; 
		case R.id.back :
			finish(); 
			break ;
		case R.id.hotel_details_content_rl_view_address_rl_rl :  
			 // 地图详情
			intent = new Intent(this , SportLocation.class) ;
			intent.putExtra("lat", lat) ;
			intent.putExtra("lng", lng) ;
			intent.putExtra("name", name) ;
			startActivity(intent) ;
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break ; 
		case R.id.tv_title :  
			// Tapping the title jumps the page back to its top.
			svHotel.scrollTo(0, 0) ;
			break ;
		case R.id.hotel_details_content_rl_rl_phone :
            // A confirmation dialog comes before dialling the hotel phone. Confirm opens the
            // dialer and cancel shows a toast, and both close the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        View view = View.inflate(this, R.layout.dialog_layout, null);
	        TextView tvText = (TextView) view.findViewById(R.id.body);
	        tvText.setText("亲,您确定要拨打订房电话吗??? \n");
	        TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
	        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
	        TextView title = (TextView) view.findViewById(R.id.tvdialog) ;
	        title.setText("订酒店房间喽~~~~~~~~") ;
	        enter.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// ACTION_DIAL only opens the dialer with the number filled in and does not
	            	// place the call, so no call permission is needed.
	            	Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(i);
	    			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	                ad.dismiss();
	            }
	        }); 
	        cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Toast.makeText(HotelDetailsActivity.this, "取消", Toast.LENGTH_LONG).show();
	                ad.dismiss();
	            }
	        }); 
	        ad = builder.create();
	        // The custom view is set with zero padding on all sides, so the layout fills the
	        // dialog edge to edge.
	        ad.setView(view, 0, 0, 0, 0);
	        ad.show(); 
	        break ;
		default :
			break;
		}
	}
    
    /**
     * Lights the dot for the current photo. With 3 photos and looped position 7, 7 % 3 = 1, so dot
     * 1 turns green and dots 0 and 2 turn white.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViewArray.length ; i++) {
				imageViewArray[position %listPhoto.size() ].setBackgroundResource(R.drawable.lvyuan);
				if (position %listPhoto.size() != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		public void onPageScrollStateChanged(int arg0) { 
		}  
		public void onPageScrolled(int arg0, float arg1, int arg2) { 
		}
	}
    
    
    
}
